/*
 * RecyclerView adapter that shows categories as checkable rows, narrows them with a text filter
 * and keeps at most one category selected. The Filter computes matches from the full list, then
 * publishes the query and the matching list together; binding reads both to pick rows and bold the
 * matched text. Selection lives in a list owned by the caller, which the adapter clears and
 * refills from checkbox events, so the caller sees the current choice without a callback. Row
 * clicks and checkbox taps both end in the same onCheckedChanged logic.
 */
package com.elnoro.bbone.listings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.listings.modal.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Held by reference and mutated in place, so the caller's list always reflects the current
     * selection.
     */
    private final List<Category> selectedCategories;
    /**
     * Private copy used as the filter source; it never changes after construction.
     */
    private final List<Category> allCategories;
    private List<Category> filteredCategories;
    /**
     * Last published query; null until the first filter run, and when non-empty it turns on
     * highlighting in bind.
     */
    private String searchText;

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so the
     * query and the list travel together in one results object.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            List<Category> filteredList = new ArrayList<>();
            // A null or empty query restores every category in its original order.
            if (TextUtils.isEmpty(query)) {
                filteredList.addAll(allCategories);
            } else {
                // first add items that start with the search string
                List<Category> startItems = new ArrayList<>();
                List<Category> containItems = new ArrayList<>();
                // Matching is case-insensitive and prefix matches come first: query "ca" over
                // "Cafe", "Pet Care", "Auto" gives [Cafe, Pet Care]. The else-if keeps an item
                // from being added twice, and items with empty names never match.
                for (Category item : allCategories) {
                    String name = item.getCategoryName();
                    if (!TextUtils.isEmpty(name)
                            &&
                            name.toLowerCase(Locale.ENGLISH).startsWith(query.toString().toLowerCase(Locale.ENGLISH))) {
                        startItems.add(item);
                    } else if (!TextUtils.isEmpty(name)
                            &&
                            name.toLowerCase(Locale.ENGLISH).contains(query.toString().toLowerCase(Locale.ENGLISH))) {
                        containItems.add(item);
                    }
                }

                filteredList.addAll(startItems);
                filteredList.addAll(containItems);
            }

            FilterResults results = new FilterResults();
            results.values = new Object[]{query, filteredList};
            // The count is the array length checked in publishResults, not the number of matching
            // categories.
            results.count = 2;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            if (results.count == 2) {
                Object[] objects = (Object[]) results.values;
                searchText = (String) objects[0];
                filteredCategories = (List<Category>) objects[1];
                // The whole list was replaced, so every row is redrawn.
                notifyDataSetChanged();
            }
        }

    };

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategoryHolder(holder, position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Both lists are copied so filtering never alters the caller's list; the selection list is
     * shared, not copied.
     */
    public CategoryAdapter(List<Category> categories, List<Category> selectedCategories) {
        allCategories = new ArrayList<>(categories);
        filteredCategories = new ArrayList<>(categories);
        this.selectedCategories = selectedCategories;
    }

    public CategoryAdapter.CategoryViewHolder createItemViewHolder(ViewGroup parent,
                                                                   int viewType) {
        View view =
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.categories_list_item, parent, false);
        return new CategoryViewHolder(view);
    }

    public void bindCategoryHolder(CategoryAdapter.CategoryViewHolder holder, final int pos) {
        Category item = filteredCategories.get(pos);

        // unbind the callback
        holder.checkBox.setOnCheckedChangeListener(null);
        // set again the state
        holder.checkBox.setChecked(selectedCategories.contains(item));
        // assign back the callback
        holder.checkBox.setOnCheckedChangeListener(holder);
        String title = item.getCategoryName();
        // check for search matches
        if (!TextUtils.isEmpty(searchText)) title = highlightMatch(title, searchText);

        // Parsed as HTML so the <b> tags from highlightMatch render as bold.
        holder.titleView.setText(Html.fromHtml(title));
    }

    /**
     * Wraps every case-insensitive occurrence in bold while keeping the original letters: "Pet
     * Care" with "ca" becomes "Pet <b>Ca</b>re". Each pass drops text through the end of the
     * match, so the loop ends; bind only calls it with a non-empty match.
     */
    private static String highlightMatch(String item, String match) {
        String result = "";

        int searchIndex;
        while ((searchIndex = item.toLowerCase().indexOf(match.toLowerCase())) != -1) {
            result += item.substring(0, searchIndex);
            result += "<b>"
                    + item.substring(searchIndex, searchIndex + match.length())
                    + "</b>";
            item = item.substring(searchIndex + match.length());
        }

        return result + item;
    }

    @Override
    public int getItemCount() {
        return filteredCategories.size();
    }

    public Filter getFilter() {
        return filter;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder
            implements
            View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {

        private TextView titleView;
        private android.widget.CheckBox checkBox;
        private Context context;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.title);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            // Placeholder state; bind sets the real checked value before the row is shown.
            checkBox.setChecked(true);
            checkBox.setEnabled(true);
            // bind to get checkbox changes
            checkBox.setOnCheckedChangeListener(this);

            // A row tap toggles the box, which routes into onCheckedChanged like a direct tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            checkBox.toggle();
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // The layout position indexes the filtered list, the one the rows currently show.
            Category model = filteredCategories.get(getLayoutPosition());

            // there can be only one selected at once
            selectedCategories.clear();
            // Rebinding all rows unchecks the others; bind detaches the listener first, so this
            // does not recurse. Unchecking leaves the selection empty.
            notifyDataSetChanged();

            if (checked) selectedCategories.add(model);
            else selectedCategories.remove(model);
        }
    }
}

/*
 * Shows a checkable list of categories that a text query can narrow, with the matched text in
 * bold. The filter builds a new displayed list from the full copy taken at construction and
 * publishes it together with the query, which onBindViewHolder then uses for highlighting.
 * Checking or unchecking a row edits the caller's selection list, up to five entries. Each change
 * logs an event chosen by filterType and is reported to the CategoryCallback and the
 * ToggleListener. The listener is called without a null check, so setListener must run before any
 * row is toggled.
 */
package com.elnoro.bbone.findprospects.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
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
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.callbacks.ToggleListener;
import com.elnoro.bbone.findprospects.modal.Category;
import com.elnoro.bbone.findprospects.view.CategoryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryFilterAdapter extends RecyclerView.Adapter<CategoryFilterAdapter.CategoryViewHolder> {

    /**
     * Copy of the constructor list that the filter always starts from, so narrowing the view never
     * loses categories.
     */
    private final List<Category> allCategories;
    /**
     * Kept as the caller's own list, so adds and removes here are seen by the caller; contains and
     * remove depend on Category equality.
     */
    private final List<Category> selectedCategories;
    private final CategoryCallback categoryCallback;
    /**
     * Rows now shown; positions in onBindViewHolder and onCheckedChanged index into this list,
     * which publishResults replaces.
     */
    private List<Category> displayedCategories;
    /**
     * Last published constraint; null before any filtering, and empty or null turns highlighting
     * off.
     */
    private String query;
    /**
     * "dp_public" selects the public event names; any other value logs the private ones.
     */
    private final String filterType;
    private ToggleListener listener;

    public CategoryFilterAdapter(CategoryCallback categoryCallback, List<Category> categories,
                                 List<Category> selectedCategories, String filterType) {
        this.categoryCallback = categoryCallback;
        this.filterType = filterType;
        allCategories = new ArrayList<>(categories);
        displayedCategories = new ArrayList<>(categories);
        this.selectedCategories = selectedCategories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.categories_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Category category = displayedCategories.get(position);
        // The listener is detached first so that setting a recycled row's state is not taken as a
        // user toggle, which would add or remove a category or show the max dialog.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedCategories.contains(category));
        holder.checkBox.setOnCheckedChangeListener(holder);
        String categoryName = category.getCategoryName();
        if (!TextUtils.isEmpty(query)) {
            categoryName = highlightMatch(categoryName, query);
        }
        // The name goes through Html.fromHtml whether or not it was highlighted, so any markup in
        // a category name is rendered as HTML.
        holder.titleView.setText(Html.fromHtml(categoryName));
    }

    // Wraps every case-insensitive occurrence of the query in <b> tags
    private static String highlightMatch(String source, String query) {
        // The query must be non-empty: an empty one matches at index 0 and never shortens
        // formatted, which onBindViewHolder avoids through its isEmpty check.
        String formatted = source;
        String result = "";
        while (true) {
            // The match is found on lowercased text, but the text is cut from formatted, so the
            // original casing is kept: "Coffee Shop" with "sho" finds index 7, gives "Coffee
            // <b>Sho</b>", then "p" has no match and is appended.
            int matchIndex = formatted.toLowerCase().indexOf(query.toLowerCase());
            if (matchIndex == -1) {
                result = result + formatted;
                break;
            }
            result = result + formatted.substring(0, matchIndex);
            result = result + "<b>" + formatted.substring(matchIndex, matchIndex + query.length()) + "</b>";
            formatted = formatted.substring(matchIndex + query.length());
        }
        return result;
    }


    @Override
    public int getItemCount() {
        return displayedCategories.size();
    }

    // Categories starting with the query come first, then those containing it
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs off the UI thread in android.widget.Filter, so it only reads
            // allCategories and builds new lists, and adapter fields change only in
            // publishResults.
            List<Category> filteredList = new ArrayList<>();
            if (TextUtils.isEmpty(constraint)) {
                filteredList.addAll(allCategories);
            } else {
                List<Category> matchStartCategories = new ArrayList<>();
                List<Category> matchContainsTitles = new ArrayList<>();
                // Each category goes into at most one bucket, and empty names never match. For
                // query "ca", "Cafe" is a start match, "Auto Care" a contains match and "Bakery"
                // is dropped. Locale.ENGLISH keeps lowercasing the same on every device locale.
                for (Category category : allCategories) {
                    String text = category.getCategoryName();
                    if (!TextUtils.isEmpty(text)
                            && text.toLowerCase(Locale.ENGLISH).
                            startsWith(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                        matchStartCategories.add(category);
                    } else if (!TextUtils.isEmpty(text)
                            && text.toLowerCase(Locale.ENGLISH).
                            contains(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                        matchContainsTitles.add(category);
                    }
                }
                filteredList.addAll(matchStartCategories);
                filteredList.addAll(matchContainsTitles);
            }
            FilterResults results = new FilterResults();
            // The constraint travels with its list so both are applied together; count 2 marks
            // this pair shape and is not a row count.
            results.values = new Object[]{constraint, filteredList};
            results.count = 2;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count == 2) {
                Object[] valueAndList = ((Object[]) results.values);
                query = (String) valueAndList[0];
                displayedCategories = (List<Category>) valueAndList[1];
                notifyDataSetChanged();
            }
        }
    };

    public Filter getFilter() {
        return filter;
    }

    public void setListener(ToggleListener listener){
        this.listener = listener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {
        private TextView titleView;
        private CheckBox checkBox;
        private final Context context;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.title);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            checkBox.setChecked(true);
            checkBox.setEnabled(true);
            checkBox.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            checkBox.toggle();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position indexes displayedCategories, so a row toggled while filtered maps to
            // the category shown in it.
            Category category = displayedCategories.get(getLayoutPosition());
            // At five selections the box is reset to unchecked without a callback. If the category
            // was not selected, this was a sixth add: the dialog is shown and nothing changes. If
            // it was selected, the tap was an uncheck, and it goes on below to remove it, leaving
            // four.
            if (isMaxReached()) {
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(false);
                checkBox.setOnCheckedChangeListener(this);
                if (!selectedCategories.contains(category)) {
                    showMaxDialog();
                    return;
                }
            }
            if (isChecked) {

                if (filterType.equals("dp_public")){
                    DatabaseManager.getInstance().logEvent("", "FPPublicFilterCheckClicked");
                } else {
                    DatabaseManager.getInstance().logEvent("", "FPPrivateFilterCheckClicked");
                }

                selectedCategories.add(category);
            } else {
                if (filterType.equals("dp_public")) {
                    DatabaseManager.getInstance().logEvent("", "FPPublicFilterUnCheckClicked");
                } else {
                    DatabaseManager.getInstance().logEvent("", "FPPrivateFilterUnCheckClicked");
                }
                selectedCategories.remove(category);
            }
            // The callback learns whether anything remains selected, and the reset control is
            // enabled only while the list is non-empty.
            categoryCallback.onSelectionChanged(selectedCategories.size() > 0);
            listener.setResetEnabled(selectedCategories.size() != 0);
        }

        private void showMaxDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.max_categories_msg);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        public boolean isMaxReached() {
            // Using >= makes the limit fire on the attempt to add a sixth category.
            return selectedCategories.size() >= 5;
        }

    }

}

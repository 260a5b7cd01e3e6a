/*
 * Binds each search option of a tab to a row that shows its title and a summary of the current
 * choice. The summary is read from the shared data store at bind time, according to the option's
 * UI type. Taps go to the CountListener with the row's adapter position.
 */
package com.elnoro.bbone.findprospects.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.findprospects.callbacks.CountListener;
import com.elnoro.bbone.findprospects.modal.Category;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.SearchOption;
import com.elnoro.bbone.findprospects.modal.SearchOptionElementContent;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per search option of a tab: its title and what is chosen for it in the data store. A tap
 * on a row is reported with the row's position.
 */
public class SearchOptionsAdapter extends RecyclerView.Adapter<SearchOptionsAdapter.OptionViewHolder> {

    /**
     * Read at bind time, so a row shows a changed choice only after the adapter is told to rebind
     * it.
     */
    private final FPDataStore dataStore;
    private final List<SearchOption> searchOptions;
    private final CountListener listener;

    public SearchOptionsAdapter(FPDataStore dataStore, List<SearchOption> searchOptions, CountListener listener) {
        this.dataStore = dataStore;
        this.searchOptions = searchOptions;
        this.listener = listener;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fp_search_option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        SearchOption option = searchOptions.get(position);
        holder.titleView.setText(option.getTitle());
        holder.valueView.setText(selectionOf(option));
    }

    private String selectionOf(SearchOption option) {
        List<String> parts = new ArrayList<>();
        switch (option.getUiType()) {
            // Location shows the picked place's description and then the selected element's label.
            // Example: "Town" and "5 km" give "Town, 5 km". Either one may be missing.
            case LOCATION_TYPE:
                if (dataStore.getPrediction() != null) {
                    parts.add(dataStore.getPrediction().getDescription());
                }
                if (dataStore.getSelectedElement() != null) {
                    parts.add(dataStore.getSelectedElement().getLabel());
                }
                break;
            case CATEGORIES_TYPE:
                if (dataStore.getCategories() != null) {
                    for (Category category : dataStore.getCategories()) {
                        parts.add(category.getCategoryName());
                    }
                }
                break;
            // An empty or null query adds nothing, so the row shows an empty summary.
            case KEYWORD_TYPE:
                if (!TextUtils.isEmpty(dataStore.getQuery())) {
                    parts.add(dataStore.getQuery());
                }
                break;
            default:
                // Any other UI type looks up the checked contents stored under the option's type.
                // Example: a content titled "Open now" that is checked shows "Open now: yes". No
                // stored contents gives an empty summary.
                List<SearchOptionElementContent> contents = dataStore.getContents(option.getType());
                if (contents != null) {
                    for (SearchOptionElementContent content : contents) {
                        parts.add(content.getTitle() + (content.isChecked() ? ": yes" : ": no"));
                    }
                }
        }
        // Joins with ", "; with no parts the row's value is the empty string.
        return TextUtils.join(", ", parts);
    }

    @Override
    public int getItemCount() {
        return searchOptions.size();
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final TextView valueView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            valueView = (TextView) itemView.findViewById(R.id.value);
            // Each holder is its own click listener, so the position is read at click time rather
            // than fixed at creation.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed or
            // the data changed before layout; that value is passed on as it is.
            listener.onOptionClicked(getAdapterPosition());
        }
    }
}

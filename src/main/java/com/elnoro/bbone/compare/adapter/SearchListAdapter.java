/*
 * Lists search results with their name, website and a comma-joined address, each with a check box.
 * A box is checked exactly when its result is in the shared selected list. Tapping the row toggles
 * the box; checking adds the result to selected and unchecking removes it. At most maxSelection
 * results can be selected: a further check shows an alert and the box is reset. Binding detaches
 * the listener while restoring the check state, so rebinding never changes the selection.
 */
package com.elnoro.bbone.compare.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.modal.Address;
import com.elnoro.bbone.compare.modal.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter {
    public List<SearchResult> items;
    public Context context;
    public List<SearchResult> selected;
    /**
     * Limit on selected.size(). With 4 already chosen a fifth check is accepted, and with 5 chosen
     * a sixth is refused.
     */
    private int maxSelection = 5;

    public SearchListAdapter(Context context, List<SearchResult> items) {
        this.context = context;
        this.items = items;
        selected = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public SearchViewHolder createSearchHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_compare_search_list, parent, false);
        return new SearchViewHolder(v);
    }

    public void bindSearch(SearchViewHolder holder, int position) {

        holder.nameView.setText(items.get(position).name);
        holder.websiteView.setText(items.get(position).website);
        // Empty lines are skipped, and a comma is added only between non-empty parts. For example,
        // line1 "", line2 "B" and line3 "C" give "B,C". The address object must be non-null.
        StringBuilder sb = new StringBuilder();

        final Address address = items.get(position).address;
        if (!TextUtils.isEmpty(address.getLine1()))
        {
            sb.append(address.getLine1());
        }

        if (!TextUtils.isEmpty(address.getLine2()))
        {
            if(!TextUtils.isEmpty(sb.toString())){
                sb.append(",");
            }
            sb.append(address.getLine2());
        }
        if (!TextUtils.isEmpty(address.getLine3()))
        {
            if(!TextUtils.isEmpty(sb.toString())){
                sb.append(",");
            }
            sb.append(address.getLine3());
        }
        holder.addressView.setText(sb);
        // A recycled row shows this result's own check state; the listener is detached so the
        // selection is left as it is.
        holder.checkBox.setOnCheckedChangeListener(null);
        // contains matches by SearchResult.equals, the same way remove matches when a box is
        // unchecked.
        holder.checkBox.setChecked(selected.contains(items.get(position)));
        holder.checkBox.setOnCheckedChangeListener(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearch((SearchViewHolder) holder, position);
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private final TextView nameView;
        private final TextView websiteView;
        private final TextView addressView;
        private final CheckBox checkBox;

        public SearchViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox2);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            websiteView = (TextView) itemView.findViewById(R.id.tvWebsite);
            addressView = (TextView) itemView.findViewById(R.id.tvAddress);
            itemView.setOnClickListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // Refuses only when the list is full and this box is still unchecked, so unchecking
            // still works at the limit. Otherwise toggle fires onCheckedChanged, which updates
            // selected.
            if (selected.size() >= maxSelection && !checkBox.isChecked()) {
                new AlertDialog.Builder(context).setMessage(".......").create().show();
            } else {
                checkBox.toggle();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A direct tap on the check box skips onClick, so the limit is enforced again here.
            // The box is flipped back with the listener detached, so the revert does not run this
            // method a second time.
            if (selected.size() >= maxSelection && isChecked) {
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(!isChecked);
                checkBox.setOnCheckedChangeListener(this);
                new AlertDialog.Builder(context).setMessage(".......").create().show();
            } else if (isChecked) {
                // getLayoutPosition indexes items, so the added object is the one shown in this
                // row.
                selected.add(items.get(getLayoutPosition()));
            } else {
                selected.remove(items.get(getLayoutPosition()));
            }

        }
    }
}

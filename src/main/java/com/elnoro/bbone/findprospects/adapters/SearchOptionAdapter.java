/*
 * Shows each element of a SearchOption as a row with a checkbox and a switch, using only the
 * element's first content. Selection lives in selectedContents, keyed by content hint. Checking a
 * row stores its content. Unchecking removes it and turns the switch off. The switch state is kept
 * on the stored content through setChecked, and turning the switch on also checks the row. Each
 * change logs an event chosen by filterType, and checkbox changes tell the ToggleListener whether
 * anything is selected, so setListener must be called first.
 */
package com.elnoro.bbone.findprospects.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.callbacks.ToggleListener;
import com.elnoro.bbone.findprospects.modal.SearchOption;
import com.elnoro.bbone.findprospects.modal.SearchOptionElement;
import com.elnoro.bbone.findprospects.modal.SearchOptionElementContent;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.utils.Theme;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchOptionAdapter extends RecyclerView.Adapter<SearchOptionAdapter.SearchOptionViewHolder> {

    private SearchOption searchOption;
    private final String filterType;
    private ToggleListener listener;
    /**
     * Keyed by hint, so contents sharing a hint occupy one slot and the last one put replaces the
     * earlier.
     */
    private HashMap<String, SearchOptionElementContent> selectedContents = new HashMap<>();


    public SearchOptionAdapter(Context context, SearchOption searchOption,
                               ArrayList<SearchOptionElementContent> selected, String filterType) {
        this.searchOption = searchOption;
        this.filterType = filterType;
        // Seeds the selection from the given contents; when two of them share a hint, the later
        // one is the one kept.
        for (SearchOptionElementContent content : selected) {
            selectedContents.put(content.getHint(), content);
        }
    }

    public void setListener(ToggleListener listener){
        this.listener = listener;
    }

    /**
     * Returns the live map, so the caller sees every later check, uncheck and switch change.
     */
    public HashMap<String, SearchOptionElementContent> getSelectedContents() {
        return selectedContents;
    }

    @Override
    public SearchOptionAdapter.SearchOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fp_all_common_listitem, parent, false);
        return new SearchOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchOptionAdapter.SearchOptionViewHolder holder, int position) {
        SearchOptionElement option = searchOption.getElements().getElements().get(position);
        // Each element must have at least one content; only the first is shown and tracked.
        final SearchOptionElementContent content =  option.getContents().get(0);
        String title = content.getTitle();
        // This may be the object passed to the constructor rather than content, which is why the
        // switch state is read from it.
        final SearchOptionElementContent selectedContent = selectedContents.get(content.getHint());

        holder.titleView.setText(title);
        // Both listeners are detached before the states are set, so the listeners left on a
        // recycled row, which refer to another position's content, do not fire.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.switchView.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedContent != null);
        holder.switchView.setChecked(selectedContent != null ? selectedContent.isChecked() : false);

        // Built on each bind so that it refers to this position's content and holder.
        final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){

                    if (filterType.equals("dp_public")){
                        DatabaseManager.getInstance().logEvent("","FPPublicSwitchOnClicked");
                    } else {
                        DatabaseManager.getInstance().logEvent("","FPPrivateSwitchOnClicked");
                    }

                } else {
                    if (filterType.equals("dp_public")){
                        DatabaseManager.getInstance().logEvent("","FPPublicSwitchOffClicked");
                    } else {
                        DatabaseManager.getInstance().logEvent("","FPPrivateSwitchOffClicked");
                    }

                }
                // Turning the switch on also selects the row
                if (isChecked && !holder.checkBox.isChecked()) {
                    // Turning the switch on while unchecked runs the checkbox listener first,
                    // which puts content into the map. That order is what lets the lookup below
                    // find an entry and store true on it.
                    holder.checkBox.setChecked(isChecked);
                }
                // Turning the switch off leaves the row selected and only sets the stored
                // content's flag to false.
                SearchOptionElementContent selectedContent = selectedContents.get(content.getHint());
                if (selectedContent != null) {
                    selectedContent.setChecked(isChecked);
                }
            }
        };
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (filterType.equals("dp_public")){
                        DatabaseManager.getInstance().logEvent("","FPPublicFilterCheckClicked");
                    } else {
                        DatabaseManager.getInstance().logEvent("","FPPrivateFilterCheckClicked");
                    }

                    selectedContents.put(content.getHint(), content);
                } else {
                    if (filterType.equals("dp_public")){
                        DatabaseManager.getInstance().logEvent("","FPPublicFilterUnCheckClicked");
                    } else {
                        DatabaseManager.getInstance().logEvent("","FPPrivateFilterUnCheckClicked");
                    }
                    // The removed content's flag is cleared, so a later selection does not start
                    // with the switch on.
                    SearchOptionElementContent selectedContent = selectedContents.remove(content.getHint());
                    // Detaching the switch listener stops the forced switch-off from logging a
                    // switch event or running the switch logic.
                    holder.switchView.setOnCheckedChangeListener(null);
                    if (selectedContent != null) {
                        selectedContent.setChecked(isChecked);
                    }
                    holder.switchView.setChecked(false);
                    holder.switchView.setOnCheckedChangeListener(switchListener);
                }
                // The reset control is enabled only while at least one row is selected.
                listener.setResetEnabled(selectedContents.size() != 0);
            }
        });
        holder.switchView.setOnCheckedChangeListener(switchListener);
    }

    @Override
    public int getItemCount() {
        // One row per element, in the order getElements returns them.
        return searchOption.getElements().getElements().size();
    }

    public class SearchOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckBox checkBox;
        private TextView titleView;
        public SwitchCompat switchView;

        public SearchOptionViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            titleView = (TextView) itemView.findViewById(R.id.title);
            switchView = (SwitchCompat) itemView.findViewById(R.id.switchCompat);
            itemView.setOnClickListener(this);
            Theme theme = SessionManager.getInstance().getTheme();
            // ColorStateList uses the first state set that matches, so the first color applies to
            // an unchecked switch and the second to a checked one.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked},
            };
            int[] thumbColors = new int[]{
                    Color.WHITE,
                    theme.getAccentColor(),
            };
            int[] grayColors = new int[]{
                    Color.GRAY,
                    theme.getAccentColor(),
            };
            // The checked track uses the accent color passed through ColorUtils.withAlpha with
            // 0.5f.
            int[] trackColors = new int[]{
                    Color.LTGRAY,
                    ColorUtils.withAlpha(theme.getAccentColor(), 0.5f),
            };
            Drawable thumbdDrawable = DrawableCompat.wrap(switchView.getThumbDrawable());
            DrawableCompat.setTintList(thumbdDrawable, new ColorStateList(states, thumbColors));

            Drawable trackDrawable = DrawableCompat.wrap(switchView.getTrackDrawable());
            DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));
        }

        @Override
        public void onClick(View view) {
            // A tap anywhere on the row flips the checkbox, which runs the same checkbox listener
            // as touching the box itself.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

}

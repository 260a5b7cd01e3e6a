/*
 * Shows search-result prospects that can be checked for adding to a list. Checked rows collect in
 * selectedProspects, up to twenty. saveSelection moves them into savedProspects. Rows that are
 * saved or flagged by getBbAdded show a selected icon instead of a checkbox and ignore taps. Each
 * check change logs an event and reports the new count to the FindProspectsView. setProspects
 * resets both the selected and saved sets.
 */
package com.elnoro.bbone.findprospects.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.callbacks.FindProspectsView;
import com.elnoro.bbone.findprospects.modal.fpSettings.ProspectListing;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.utils.Theme;

import java.util.ArrayList;
import java.util.List;

public class ProspectSelectionAdapter extends RecyclerView.Adapter<ProspectSelectionAdapter.ProspectViewHolder> {

    private final FindProspectsView listener;
    /**
     * Held as given, not copied; positions from getLayoutPosition index into it.
     */
    private List<ProspectListing> prospects;
    /**
     * Prospects checked but not yet saved; contains and remove depend on ProspectListing equality.
     */
    private List<ProspectListing> selectedProspects;
    /**
     * Grows with each saveSelection and is emptied only by setProspects.
     */
    private List<ProspectListing> savedProspects;

    public ProspectSelectionAdapter(FindProspectsView listener, List<ProspectListing> prospects) {
        this.listener = listener;
        this.prospects = prospects;
        selectedProspects = new ArrayList<>();
        savedProspects = new ArrayList<>();
    }

    @Override
    public ProspectSelectionAdapter.ProspectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.addtolist_list_item, parent, false);
        return new ProspectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProspectSelectionAdapter.ProspectViewHolder holder, int position) {
        holder.bind(prospects.get(position));
    }

    @Override
    public int getItemCount() {
        return prospects.size();
    }

    /**
     * Replacing the list drops both the current and saved selections and reports a count of 0, so
     * the title never shows a count for rows that are gone.
     */
    public void setProspects(List<ProspectListing> newProspects) {
        selectedProspects.clear();
        savedProspects.clear();
        this.prospects = newProspects;
        listener.showSelectedCount(selectedProspects.size());
    }

    /**
     * Returns the live list, so changes made through it affect what rows show as checked.
     */
    public List<ProspectListing> getSelectedProspects() {
        return selectedProspects;
    }

    /**
     * Checked rows become saved, and on redraw they show the icon with the checkbox hidden. No
     * count is reported to the listener here.
     */
    public void saveSelection() {
        savedProspects.addAll(selectedProspects);
        selectedProspects.clear();
        notifyDataSetChanged();
    }

    public boolean hasSelection() {
        return selectedProspects.size() > 0;
    }

    public class ProspectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {
        private final CheckBox checkBox;
        private final ImageView selectedIcon;
        private final TextView titleView;
        private final TextView addressView;
        private final Context context;

        public ProspectViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            itemView.setOnClickListener(this);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBoxAddlist);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selectedIV);
            // Each holder reads the session theme once, so the icon keeps the accent color it had
            // when the row was created.
            Theme theme = SessionManager.getInstance().getTheme();
            selectedIcon.setColorFilter(theme.getAccentColor());
            titleView = (TextView) itemView.findViewById(R.id.tvHeaderTitle);
            addressView = (TextView) itemView.findViewById(R.id.addressTV);
            // The row's Context must implement OnCreateContextMenuListener, or this cast throws
            // when the row is created.
            itemView.setOnCreateContextMenuListener((View.OnCreateContextMenuListener) itemView
                    .getContext());
        }

        public void bind(ProspectListing prospect) {
            // Saved or already added prospects show the selected icon instead of the checkbox
            boolean isSelected = savedProspects.contains(prospect);
            if (prospect.getBbAdded()) {
                isSelected = true;
            }
            selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            checkBox.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
            titleView.setText(prospect.getBusinessName());
            // Street, locality, region and postal code are joined when present, for example "1
            // Main St", "Springfield", "IL", "62701" gives "1 Main St, Springfield, IL 62701".
            StringBuffer addrBuf = new StringBuffer();
            if (!TextUtils.isEmpty(prospect.getStreetAddress())) {
                addrBuf.append(prospect.getStreetAddress() + ", ");
            }
            if (!TextUtils.isEmpty(prospect.getLocality())) {
                addrBuf.append(prospect.getLocality() + ", ");
            }
            if (!TextUtils.isEmpty(prospect.getRegion())) {
                addrBuf.append(prospect.getRegion());
            }
            if (!TextUtils.isEmpty(prospect.getPostalCode())) {
                addrBuf.append(" " + prospect.getPostalCode());
            }
            addressView.setText(addrBuf.toString());

            // The listener is detached so that restoring a recycled row's checked state does not
            // log an event or change the selection.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedProspects.contains(prospect));
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            ProspectListing prospect = prospects.get(getLayoutPosition());
            // Saved or already added rows ignore taps; otherwise the toggle goes through
            // onCheckedChanged, so a tap and a checkbox touch take the same path.
            if (!savedProspects.contains(prospect) && !prospect.getBbAdded()) {
                checkBox.toggle();
            }
        }

        private void showMaxDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.maxProspectsSelection);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dismiss listener also calls dismiss, so any way of closing the dialog ends in
            // the same dismissal.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        public boolean isMaxReached() {
            // Using >= makes the limit fire on the attempt to add a twenty-first prospect.
            return selectedProspects.size() >= 20;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ProspectListing prospect = prospects.get(getLayoutPosition());
            // At twenty selections the box is reset to unchecked without a callback. A new
            // prospect gets the dialog and nothing else, while an already selected one goes on to
            // be removed, so unchecking still works at the limit.
            if (isMaxReached()) {
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(false);
                checkBox.setOnCheckedChangeListener(this);
                if (!selectedProspects.contains(prospect)) {
                    showMaxDialog();
                    return;
                }
            }

            if (isChecked) {
                DatabaseManager.getInstance().logEvent("", "FPSearchResultsCheck");
                selectedProspects.add(prospect);
            } else {
                selectedProspects.remove(prospect);
                DatabaseManager.getInstance().logEvent("", "FPSearchResultsUncheck");
            }

            // Called after every change so the title follows the checked count.
            listener.showSelectedCount(selectedProspects.size());
        }
    }
}

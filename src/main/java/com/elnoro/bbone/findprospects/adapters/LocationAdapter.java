/*
 * Lists place predictions to pick a location from, optionally headed by a "Current Location" row
 * and always ended by a footer row that uses the powered-by-Google layout. Adapter positions map
 * to predictions by subtracting one when the current-location row is shown. A tap records the
 * choice in the adapter, offers it to the PredictionFilter, clears it if refused, and redraws
 * every row so that only the chosen row shows the selected icon.
 */
package com.elnoro.bbone.findprospects.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.findprospects.callbacks.PredictionFilter;
import com.elnoro.bbone.findprospects.modal.location.Prediction;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    private static final String TAG = LocationAdapter.class.getSimpleName();
    private final PredictionFilter listener;
    /**
     * The constructor replaces this list with the caller's, so setPredictions and clearPredictions
     * change the caller's list in place.
     */
    private List<Prediction> predictions = new ArrayList<>();
    private boolean showCurrentLocation;
    private Prediction selected;
    private boolean currentLocationSelected;

    public LocationAdapter(List<Prediction> predictions, PredictionFilter
            listener, boolean showCurrentLocation, boolean currentLocationSelected) {
        this.predictions = predictions;
        this.listener = listener;
        this.showCurrentLocation = showCurrentLocation;
        this.currentLocationSelected = currentLocationSelected;
    }

    /**
     * Does not notify the adapter, so the caller must refresh the view afterwards.
     */
    public void setPredictions(List<Prediction> predictions) {
        clearPredictions();
        this.predictions.addAll(predictions);
    }

    public void clearPredictions() {
        this.predictions.clear();
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // View types match getItemViewType: 1 is the current-location row, 3 the footer, and
        // anything else a prediction row.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.current_loc_lay, parent, false);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.discover_poweredbygoogle, parent, false);
        } else {
            view = inflater.inflate(R.layout.loc_item_lay, parent, false);
        }
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        if (position == 0 && showCurrentLocation) {
            holder.titleView.setText("Current Location");
            if (currentLocationSelected) {
                holder.selectedIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
        } else if (position == getItemCount() - 1) {
            // Powered By Google
        } else {
            // With the current-location row and three predictions there are five rows: positions 1
            // to 3 map to predictions 0 to 2, and position 4 is the footer.
            int offset = 0;
            if (showCurrentLocation) {
                offset = 1;
            }
            holder.titleView.setText(predictions.get(position - offset).getDescription());
            // Predictions are compared by id, so the mark survives a refreshed list of new objects
            // as long as the ids match.
            if (selected != null) {
                holder.selectedIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                holder.selectedIcon.setVisibility(predictions.get(position - offset)
                        .getId().equals(selected.getId())
                                ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasCurrentLocation()) {
            return 1;
        } else if (position == getItemCount() - 1) {
            return 3;
        }
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Predictions plus the footer, plus one more when the current-location row is shown, so an
        // empty result still has one or two rows.
        return predictions.size() + (showCurrentLocation ? 2 : 1);
    }

    public boolean hasCurrentLocation() {
        return showCurrentLocation;
    }

    public void setSelected(Prediction selected) {
        this.selected = selected;
    }

    public void setCurrentLocationSelected(boolean currentLocationSelected) {
        this.currentLocationSelected = currentLocationSelected;
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private final ImageView selectedIcon;

        public LocationViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(android.R.id.text1);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selectedIV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A footer tap changes nothing, but if a selection already exists it is
                    // offered to the listener again and the rows are redrawn.
                    int layoutPos = getLayoutPosition();
                    if (showCurrentLocation && layoutPos == 0) {
                        currentLocationSelected = true;
                        // The current-location choice is a new Prediction carrying only the
                        // description, marked by currentLocationSelected being true.
                        selected = new Prediction();
                        selected.setDescription("Current Location");
                    } else if (layoutPos != getItemCount() - 1) {
                        currentLocationSelected = false;
                        int offset = 0;
                        if (showCurrentLocation) {
                            offset = 1;
                        }
                        int pos = layoutPos - offset;
                        selected = predictions.get(pos);
                    }
                    if (selected != null) {
                        // The listener may reject the selection
                        if (listener != null && !listener.accept(selected, currentLocationSelected)) {
                            // A refusal clears both the prediction and the flag, so no row keeps
                            // its icon after the redraw.
                            selected = null;
                            currentLocationSelected = false;
                        }
                        // Every row is redrawn because the previously marked row, wherever it is,
                        // must hide its icon.
                        notifyDataSetChanged();
                    }
                }

            });
        }
    }

}

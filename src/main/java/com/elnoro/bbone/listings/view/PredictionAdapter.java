/*
 * Lists place predictions followed by one extra footer row with its own layout, and tracks which
 * prediction the user tapped. The row count is predictions.size() + 1, and the last position gets
 * view type 3, which inflates the footer layout and skips binding; the rest use type 2. Tapping a
 * prediction row stores it as the selection, tells the listener and rebinds every row, so only the
 * row whose id matches shows the selected icon.
 */
package com.elnoro.bbone.listings.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.findprospects.modal.location.Prediction;

import java.util.ArrayList;
import java.util.List;

/**
 * The Adapter provides the prediction list.
 */
public class PredictionAdapter extends RecyclerView.Adapter {
	/**
	 * The constructor replaces this with the list it is given, keeping that same list object.
	 */
	private List<Prediction> predictions = new ArrayList<>();
	private OnPredictionSelectedListener listener;
	/**
	 * Null until the first tap on a prediction; while null every icon is hidden.
	 */
	private Prediction selectedPrediction;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPrediction((PredictionViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPredictionViewHolder(parent, viewType);
	}
	/**
	 * Constructor
	 * @param predictions List of prediction items
	 * @param listener Prediction listener
	 */
	public PredictionAdapter(List<Prediction> predictions, OnPredictionSelectedListener listener) {
		this.predictions = predictions;
		this.listener = listener;
	}
	/* Creates new views (invoked by the layout manager).*/
	public PredictionViewHolder createPredictionViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view;
			if(viewType==3)
			{
				view = inflater.inflate(R.layout.discover_poweredbygoogle,
						parent, false);
			}
			else {
				view = inflater.inflate(R.layout.loc_item_lay, parent, false);
			}
			return new PredictionViewHolder(view);
	}

	/* Replaces the contents of a view/(invoked by the layout manager).*/
	public void bindPrediction(PredictionViewHolder holder, int position) {
		// The footer row has no text or icon to fill. For example, with 4 predictions the count is
		// 5, so position 4 is the footer.
		if(position!= getItemCount()-1) {
			holder.titleText.setText(predictions.get(position).getDescription());
			if (selectedPrediction != null) {
				holder.selectedIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
				// Compared by id, so a prediction from a newer list with the same id still shows
				// as selected.
				holder.selectedIcon.setVisibility(predictions.get(position).getId().equals(selectedPrediction.getId()) ? View.VISIBLE : View.INVISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.INVISIBLE);
			}
		}
	}
	@Override
	public int getItemCount() {
		return predictions.size()+1;
	}
	@Override
	public int getItemViewType(int position) {
		// createPredictionViewHolder picks the footer layout when this returns 3.
		return (position == getItemCount()-1 ) ? 3 : 2;
	}


	class PredictionViewHolder extends RecyclerView.ViewHolder {
		private final ImageView selectedIcon;
		private TextView titleText;
		public PredictionViewHolder(View view) {
			super(view);
			titleText = (TextView) view.findViewById(android.R.id.text1);
			selectedIcon = (ImageView) view.findViewById(R.id.selectedIV);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the footer stores nothing and calls no listener, but the list is
					// still redrawn.
					int position = getLayoutPosition();
					if (position!= getItemCount()-1) {
						selectedPrediction = predictions.get(position);
						listener.onPredictionSelected(selectedPrediction);
					}
					notifyDataSetChanged();
				}
			});
		}
		}
	interface OnPredictionSelectedListener {
		void onPredictionSelected(Prediction prediction);
	}
}

/*
 * Shows a list of competitors with their score, name and address, and shows a selector image only
 * on the row at the selected index. Tapping a row logs an event, then sets result code 100 with
 * the row position as the "position" extra and finishes the activity. The context given to the
 * constructor must therefore be an Activity, because onClick casts it.
 */
package com.elnoro.bbone.compare.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.modal.Competitor;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.utils.AppUtils;

import java.util.List;

public class CompetitorListAdapter extends RecyclerView.Adapter
{

    /**
     * Index of the row that shows the selector. It is set only in the constructor, so tapping a
     * row does not move it; the tap closes the screen instead.
     */
    private int selectedPosition;
    private List<Competitor> competitors;
    private Context context;

    public CompetitorListAdapter(Context context, List<Competitor> items, int selected)
    {

        super();
        competitors = items;
        selectedPosition = selected;
        this.context = context;
    }

    public CompetitorViewHolder createCompetitorHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_compare_competitorslist, parent, false);
        return new CompetitorViewHolder(v);

    }

    public void bindCompetitor(CompetitorViewHolder holder, int position)
    {

        Competitor competitor = competitors.get(position);
        // Concatenating with "" turns the numeric score into text, and a null name is shown as the
        // text "null".
        holder.scoreView.setText(competitor.getScore() + "");
        holder.nameView.setText(competitor.getName() + "");
        // Both branches set visibility because holders are recycled. A row that showed the
        // selector for one position must hide it again when bound to another. INVISIBLE keeps the
        // image's space, so row layouts stay aligned.
        if (selectedPosition == position) {
            holder.selectorView.setVisibility(View.VISIBLE);
        }else{
            holder.selectorView.setVisibility(View.INVISIBLE);
        }
        holder.scoreView.setTextColor(AppUtils.parseColor(competitor.getScoreColor(), false));


        // Each competitor is expected to carry a non-null address object here.
        holder.addressView.setText(competitor.getAddress().getFullAddress());


    }

    @Override
    public int getItemCount()
    {
        return competitors.size();

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createCompetitorHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindCompetitor((CompetitorViewHolder) holder, position);
    }

    public class CompetitorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView scoreView;
        public TextView nameView;
        public TextView addressView;
        private final ImageView selectorView;
        private final View dividerLine;

        public CompetitorViewHolder(View itemView) {
            super(itemView);
            scoreView = (TextView) itemView.findViewById(R.id.tvCompetitorScore);
            nameView = (TextView) itemView.findViewById(R.id.tvCompetitorName);
            addressView = (TextView) itemView.findViewById(R.id.tvCompetitorAddress);
            selectorView = (ImageView) itemView.findViewById(R.id.ivSelector);
            dividerLine = itemView.findViewById(R.id.view_line);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the row's index in the current layout, so it indexes the same
            // competitors list that the caller passed in.
            final Competitor competitor = competitors.get(getLayoutPosition());
            DatabaseManager.getInstance().logEvent("", "ChooseOtherCompetitorSelected");
            // The caller reads the chosen index back from the "position" extra, under result code
            // 100.
            Intent intent = new Intent();
            intent.putExtra("position", getLayoutPosition());
            ((Activity) context).setResult(100, intent);
            ((Activity) context).finish();

        }
    }
}

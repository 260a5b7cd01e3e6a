/*
 * Shows each measure section as a header with its name, above a nested list of its elements drawn
 * by a new InnerCompareAdapter. Every bind hands the current selected and secondary indices,
 * competitors, listing and section key to that inner adapter. After changing any of them,
 * refresh() redraws every section with the new values. Tapping a header shows the section's
 * description when it is non-empty.
 */
package com.elnoro.bbone.compare.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.modal.Competitor;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.measure.model.MeasureSection;
import com.elnoro.bbone.utils.AppUtils;

import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter
{

    /**
     * Only the adapter from the most recent bind is kept here; each row's RecyclerView holds its
     * own.
     */
    private InnerCompareAdapter innerAdapter;
    private Context context;
    private List<MeasureSection> sections;
    private List<Competitor> competitors;
    /**
     * selectedIndex and secondaryIndex are copied into each inner adapter at bind time, so a
     * change shows only after a rebind such as refresh().
     */
    private int selectedIndex = 0;
    private BBListing listing;
    private int secondaryIndex = 1;

    public SectionAdapter(Context context, List<MeasureSection> items)
    {
        sections = items;
        this.context = context;
    }

    public void refresh()
    {
        // Rebinds every row, which builds new inner adapters from the current indices, competitors
        // and listing.
        notifyDataSetChanged();
    }

    public SectionViewHolder createSectionHolder(ViewGroup parent, int viewType)
    {
        SectionViewHolder holder;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_compare, parent, false);
        holder = new SectionViewHolder(v);
        // The layout manager is set once per holder, while the adapter is replaced on every bind.
        holder.innerList.setLayoutManager(new LinearLayoutManager(context));
        return holder;
    }

    public void bindSection(SectionViewHolder holder, int position)
    {

        holder.titleView.setText(sections.get(position).getName());
        // A new inner adapter per bind gives each row its own section's elements and key, and
        // resets the keys that InnerCompareAdapter keeps between calls.
        innerAdapter = new InnerCompareAdapter(sections.get(position).getElements(), context);
        innerAdapter.setElementIndex(getSelectedIndex());
        innerAdapter.setSecondIndex(getSecondaryIndex());
        innerAdapter.setCompetitors(getCompetitors());
        innerAdapter.setListing(getListing());
        innerAdapter.setSectionKey(sections.get(position).getKey());
        // With nested scrolling off, the inner list scrolls together with the outer list.
        holder.innerList.setNestedScrollingEnabled(false);
        holder.innerList.setAdapter(innerAdapter);
        // A "DEFAULT" header type, matched case-insensitively, uses the section's own header
        // colour. Any other type uses a fixed colour string.
        if ("DEFAULT".equalsIgnoreCase(sections.get(position).getHeaderUiType()))
        {
            holder.headerLayout.setBackgroundColor(AppUtils.parseColor(sections.get(position).getSectionHeaderColor(), false));
        }
        else
        {
            holder.headerLayout.setBackgroundColor(AppUtils.parseColor("243@^243@^243", false));
        }

        holder.headerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position captured at bind time selects the section whose description is
                // shown.
                MeasureSection section = sections.get(position);
                if (section.getDescription() != null && section.getDescription().length() > 0)
                {
                    AppUtils.showInfoDialog(context, section.getName(), section.getDescription());
                }
            }
        });

    }


    public void setCompetitors(List<Competitor> competitors)
    {
        this.competitors = competitors;
    }

    public List<Competitor> getCompetitors()
    {
        return competitors;
    }

    @Override
    public int getItemCount()
    {
        return sections.size();
    }


    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public int getSecondaryIndex()
    {
        return secondaryIndex;
    }

    public void setSecondaryIndex(int secondaryIndex)
    {
        this.secondaryIndex = secondaryIndex;
    }


    public BBListing getListing()
    {
        return listing;
    }

    public void setListing(BBListing listing)
    {
        this.listing = listing;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createSectionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindSection((SectionViewHolder) holder, position);
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public RecyclerView innerList;
        public LinearLayout headerLayout;

        public SectionViewHolder(View itemView)
        {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvHeaderTitle);
            innerList = (RecyclerView) itemView.findViewById(R.id.rcvInnerCompare);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.llSectionHeader);
            // Tells RecyclerView that the inner list's size does not depend on its adapter's
            // contents.
            innerList.setHasFixedSize(true);
        }
    }
}

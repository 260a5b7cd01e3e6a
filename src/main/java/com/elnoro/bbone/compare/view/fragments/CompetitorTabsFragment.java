/*
 * Shows the competitor search screen: a ViewPager filled by ComparePagerAdapter, with a TabLayout
 * bound to it. onCreate reads the listing from the "selectedListing" argument, and onViewCreated
 * later hands it to the adapter, so that lifecycle order is required.
 */
package com.elnoro.bbone.compare.view.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.adapter.ComparePagerAdapter;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.view.fragment.ProgressFragment;

/**
 * Competitor Fragment with Area, Phone,Website tabs
 */

public class CompetitorTabsFragment extends ProgressFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String selectedListing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() must not be null here; if the key is missing, a null listing is passed on
        // to the adapter.
        selectedListing = getArguments().getString("selectedListing");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.compitatot_search_lay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // The child fragment manager is used because the pager's pages are fragments nested inside
        // this one.
        viewPager.setAdapter(new ComparePagerAdapter(getChildFragmentManager(), selectedListing));
        // Keeps up to three pages on each side of the visible one alive, so switching tabs does
        // not recreate neighbouring page fragments or lose what was typed in them.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(viewPager);
        SessionManager.getInstance().getUserSettings().getFpPreferences();
        tabLayout.setTabTextColors(Color.parseColor("#7f7f7f"), (getResources().getColor(R.color.colorPrimaryDark)));
    }
}

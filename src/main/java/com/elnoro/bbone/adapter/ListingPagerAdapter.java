package com.elnoro.bbone.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elnoro.bbone.features.FeatureManager;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.signin.model.FeatureGroup;
import com.elnoro.bbone.signin.model.FeatureItem;

import java.util.List;

public class ListingPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Source that contains all the features for the Pager
     */
    private final FeatureManager source;

    /**
     * Data Structure to hold Features
     */
    private final List<FeatureGroup> sections;

    /**
     * Array containing Feature Fragment
     */
    private Fragment fragments[];

    private BBListing listing;
    private final FragmentManager fragmentManager;

    /**
     * Constructor
     *
     * @param fm     The fragment manager to which adapter will attach itself
     * @param source The source that contains all the features to display
     */
    public ListingPagerAdapter(FragmentManager fm, FeatureManager source) {
        super(fm);
        this.fragmentManager = fm;
        this.source = source;
        sections = source.getFeatures();
        // One cache slot per section; the section count is fixed at construction.
        fragments = new Fragment[sections.size()];
    }

    /**
     * @param position Fragment Position that needs to show in the Pager
     * @return Fragment that matches the position specified
     */
    @Override
    public Fragment getItem(int position) {
        // Only the first feature of a section decides its fragment; an empty section throws.
        FeatureItem item = sections.get(position).getFeatures().get(0);
        // Fragments are created once per position and then reused until the pages are rebuilt.
        if (fragments[position] == null) {
            // The feature's fragment entry is a fully qualified fragment class name.
            String className = source.getFragmentClassName(item.getType());
            fragments[position] = createFragment(className);
        }
        return fragments[position];
    }

    /**
     * Create Fragment Based on Class Name
     *
     * @param className Name of the Class that will used to create an Object Using Reflection
     * @return New Fragment Object
     */
    public Fragment createFragment(String className) {
        Fragment fragment = null;
        try {
            // Reflection needs a public no-argument constructor; any failure returns a null
            // fragment.
            Class<?> fragmentClass = Class.forName(className);
            fragment = (Fragment) fragmentClass.newInstance();
            Bundle args = new Bundle();
            // The listing must be set before a fragment is first created; a later setListing
            // reaches the pages when notifyDataSetChanged rebuilds them.
            args.putSerializable("selectedListing", listing);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so the cached fragments go
        // and each page is made anew with the current listing.
        fragments = new Fragment[sections.size()];
        return POSITION_NONE;
    }

    /**
     * @param position Feature section position
     * @return Title of the Feature Section
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return sections.get(position).getTitle();
    }

    public void setListing(BBListing listing) {
        this.listing = listing;
    }
}

/*
 * Supplies one SearchParametersFragment per search mode. The presenter gives the count, the mode
 * and the title for each position. getItem packs into the fragment's arguments the mode, the
 * presenter's data store passed through copy(), and the option list for that mode. instantiateItem
 * and destroyItem keep a map of the pages currently alive, which getFragment reads.
 */
package com.elnoro.bbone.findprospects.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.elnoro.bbone.findprospects.modal.SearchOption;
import com.elnoro.bbone.findprospects.modal.SearchOptionsResponse;
import com.elnoro.bbone.findprospects.presenter.SearchPresenter;
import com.elnoro.bbone.findprospects.view.fragment.SearchParametersFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One search tab per mode in the fp settings ("dp_public", "dp_private"), titled from the settings.
 * Each tab gets its own copy of the data store, so its location and filters are its own, and the
 * public or private option list.
 */
public class FPPagerAdapter extends FragmentStatePagerAdapter {

    private final SearchPresenter presenter;
    private final SearchOptionsResponse searchOptions;
    /**
     * Only pages that instantiateItem added and destroyItem has not yet removed are held here, so
     * getFragment returns null for a page that is not currently alive.
     */
    private final SparseArray<SearchParametersFragment> fragments = new SparseArray<>();

    public FPPagerAdapter(FragmentManager fm, SearchPresenter presenter, SearchOptionsResponse searchOptions) {
        super(fm);
        this.presenter = presenter;
        this.searchOptions = searchOptions;
    }

    @Override
    public Fragment getItem(int position) {
        String mode = presenter.getPreference(position);
        // Any mode other than "dp_private", null included, gets the primary option list.
        List<SearchOption> options = "dp_private".equals(mode)
                ? searchOptions.getSecondaryOptions() : searchOptions.getOptions();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_fp_datastore", presenter.getDataStore().copy());
        bundle.putString("extra_fp_mode", mode);
        // Wrapped in a new ArrayList because putParcelableArrayList takes an ArrayList; the list
        // holds the same SearchOption objects.
        bundle.putParcelableArrayList("extra_search_parameters", new ArrayList<>(options));
        SearchParametersFragment fragment = new SearchParametersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Records the page's fragment, also when the fragment manager restored it instead of getItem
     * making it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // The cast holds because getItem only creates SearchParametersFragment instances.
        fragments.put(position, (SearchParametersFragment) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped from the map so it holds no destroyed fragment; getFragment then returns null
        // for this position until the page is built again.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public SearchParametersFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count, the mode from getPreference and the title from getPreferenceValue must all be
        // indexed the same way by the presenter.
        return presenter.getPreferenceCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return presenter.getPreferenceValue(position);
    }
}

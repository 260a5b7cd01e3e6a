/*
 * Builds a three-page pager of region, website and phone comparison fragments. All three are
 * created once in the constructor and receive the same listing id under the "listing_id" argument
 * key. Page titles are picked by position to match the order of the pages array.
 */
package com.elnoro.bbone.compare.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elnoro.bbone.compare.view.fragments.PhoneFragment;
import com.elnoro.bbone.compare.view.fragments.RegionFragment;
import com.elnoro.bbone.compare.view.fragments.WebsiteFragment;

public class ComparePagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Order is fixed as 0 region, 1 website, 2 phone, and getItem, getCount and getPageTitle all
     * rely on it.
     */
    private Fragment pages[];

    public ComparePagerAdapter(FragmentManager fm,String listingId)
    {
        super(fm);
        Fragment regionFragment = new RegionFragment();
        Fragment websiteFragment = new WebsiteFragment();
        Fragment phoneFragment = new PhoneFragment();
        Bundle bundle = new Bundle();
        // The same Bundle object is set as the arguments of all three fragments.
        bundle.putString("listing_id", listingId);
        regionFragment.setArguments(bundle);
        websiteFragment.setArguments(bundle);
        phoneFragment.setArguments(bundle);
        pages = new Fragment[] {regionFragment,websiteFragment,phoneFragment};
    }

    @Override
    public Fragment getItem(int position)
    {
        return pages[position];
    }

    @Override
    public int getCount()
    {
        return pages.length;
    }
    
    @Override
	public CharSequence getPageTitle(int position)
    {
    	// Any position other than 0 or 1 gets "Phone", which matches index 2 of pages.
    	return position == 0 ? "Region" : position == 1 ? "Website" : "Phone";
    }

}

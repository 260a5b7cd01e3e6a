/*
 * Lets the user add a competitor through two tabs, search and manual entry. Each tab is backed by
 * one fragment that is created with the activity and reused on every switch, and the listing id
 * from the intent is handed to whichever fragment the selected tab shows.
 */
package com.elnoro.bbone.compare.view.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.app.Fragment;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.view.fragments.CompetitorTabsFragment;
import com.elnoro.bbone.compare.view.fragments.ManualCompetitorFragment;
import com.elnoro.bbone.view.activities.BaseActivity;

public class CompetatorAddActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private Fragment[] fragments = new Fragment[]{new CompetitorTabsFragment(), new ManualCompetitorFragment()};
    private Tab searchTab, manualTab;
    private TabLayout tabLayout;
    String selectedListing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.competatoraddactivity);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The launching intent must carry extras holding selectedListing; with no extras,
        // getExtras() returns null and this line throws.
        selectedListing = getIntent().getExtras().getString("selectedListing");
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        searchTab = tabLayout.newTab();
        manualTab = tabLayout.newTab();
        tabLayout.addTab(searchTab.setText(getString(R.string.search)));
        tabLayout.addTab(manualTab.setText(getString(R.string.manual)));
        tabLayout.addOnTabSelectedListener(this);
        // Called by hand because the first tab was already selected when it was added, before this
        // listener was registered, so no callback arrived for it.
        onTabSelected(searchTab);
    }

    @Override
    public void onTabSelected(Tab tab) {

        Fragment fragment = null;

        if (tab == searchTab) {
            fragment = fragments[0];
        } else if (tab == manualTab) {
            fragment = fragments[1];
        }

        // The arguments are set again on every switch, so the shown fragment always gets the
        // current listing id.
        Bundle bundle = new Bundle();
        bundle.putString("selectedListing", selectedListing);
        fragment.setArguments(bundle);

        // replace swaps whatever fragment is in the container, and commit runs the change
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).commit();
    }

    @Override
    public void onTabUnselected(Tab tab) {

    }

    @Override
    public void onTabReselected(Tab tab) {

    }

    @Override
    protected void onDestroy() {
        // Unregistered before destroy so the tab layout no longer calls into this activity.
        tabLayout.removeOnTabSelectedListener(this);
        super.onDestroy();
    }
}

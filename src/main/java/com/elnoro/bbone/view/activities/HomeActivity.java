/*
 * Shows the feature pages for one listing, using the groups FeatureManager reads from the session.
 * A listing in the "LISTING" extra is shown at once; otherwise loading shows the progress dialog,
 * and onListingSelected later hides it and builds the pager. Pages report their state through
 * onPageStateChanged, which drives the refresh, email and add menu items. Page switches pause and
 * resume FragmentLifecycle pages.
 */
package com.elnoro.bbone.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.elnoro.bbone.R;
import com.elnoro.bbone.adapter.ListingPagerAdapter;
import com.elnoro.bbone.callbacks.FilterListener;
import com.elnoro.bbone.callbacks.ListingAction;
import com.elnoro.bbone.callbacks.ListingView;
import com.elnoro.bbone.email.view.activity.EmailActivity;
import com.elnoro.bbone.features.FeatureManager;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.measure.listener.FragmentLifecycle;
import com.elnoro.bbone.signin.model.FeatureGroup;

import java.util.List;

/**
 * One listing's feature tabs (Measure, Compare, More), built from the session's platform groups.
 * The listing comes in the "LISTING" extra, or is fetched by its "SelectedList" id.
 */
public class HomeActivity extends BaseActivity implements ListingView, FilterListener,
        ViewPager.OnPageChangeListener {

    /**
     * The page shown; its index follows ListingAction's order.
     */
    public int activePage;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private FeatureManager featureManager;

    private ListingPagerAdapter pagerAdapter;

    private List<FeatureGroup> features;

    private BBListing listing;

    /**
     * These copy the last state a page reported; all are false until a page reports.
     */
    private boolean hasContent, hasEdit, canRefresh;

    /**
     * The page reported with that state, kept apart from activePage.
     */
    private int menuPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The up arrow shows only when the caller sets "EnableHome".
        getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("EnableHome", false));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The page listener is added before any adapter exists, so onPageSelected can only run
        // once onListingSelected has set pagerAdapter.
        viewPager.addOnPageChangeListener(this);
        featureManager = new FeatureManager(this);
        // The groups are kept so the email action can take the report type of the group at
        // activePage.
        features = featureManager.getFeatures();

        BBListing given = getIntent().getParcelableExtra("LISTING");
        if (given != null) {
            onListingSelected(given);
        } else {
            // When no listing was passed, the "SelectedList" id is loaded instead.
            loadListing();
        }
    }

    private void loadListing() {
        // Also used by the refresh item. onListingSelected hides this progress again.
        showProgress();
        featureManager.openListing(getIntent().getStringExtra("SelectedList"));
    }

    /**
     * Builds the pages for the listing; the listing must be set before the adapter creates them.
     * The listing also goes back to the list screen as the result.
     */
    @Override
    public void onListingSelected(BBListing listing) {
        hideProgress();
        this.listing = listing;
        // A new adapter each time, so a refresh rebuilds every page from the new listing.
        pagerAdapter = new ListingPagerAdapter(getSupportFragmentManager(), featureManager);
        pagerAdapter.setListing(listing);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // activePage survives a refresh, so the same tab stays open; false skips the scroll
        // animation.
        viewPager.setCurrentItem(activePage, false);
        // The cast picks the Parcelable putExtra overload, so the caller gets the loaded or
        // refreshed listing under "update prospect".
        setResult(RESULT_OK, new Intent().putExtra("update prospect", (Parcelable) listing));
    }

    /**
     * Called by the page shown with its state: the page, whether it shows content, whether it
     * can add, and whether it can refresh. The menu follows it.
     */
    @Override
    public void onPageStateChanged(boolean showTitle, boolean hasContent, int page, boolean hasEdit,
                                 boolean canRefresh) {
        this.menuPage = page;
        this.hasContent = hasContent;
        this.hasEdit = hasEdit;
        this.canRefresh = canRefresh;
        // Makes the system call onPrepareOptionsMenu again with the new flags.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refresh shows only when the page allows it, and email only when it has content.
        menu.findItem(R.id.refresh).setVisible(canRefresh);
        menu.findItem(R.id.composeEmail).setVisible(hasContent);
        // Add needs both the page's edit flag and the Compare page; for example, hasEdit reported
        // by the Measure page keeps it hidden.
        menu.findItem(R.id.add).setVisible(hasEdit && menuPage == ListingAction.COMPARE.ordinal());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            loadListing();
            return true;
        } else if (item.getItemId() == R.id.composeEmail) {
            Intent intent = new Intent(this, EmailActivity.class);
            // The cast picks the Serializable overload, so BBListing must also be Serializable or
            // this throws ClassCastException.
            intent.putExtra("selectedListing", (java.io.Serializable) listing);
            // The report type comes from the first feature of the group at activePage.
            intent.putExtra("report_type", features.get(activePage).getFeatures().get(0).getType());
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected(int position) {
        // The page being left is paused before activePage moves, so only one page is active at a
        // time.
        Fragment left = pagerAdapter.getItem(activePage);
        if (left instanceof FragmentLifecycle) {
            ((FragmentLifecycle) left).onPauseFragment();
        }
        activePage = position;
        Fragment shown = pagerAdapter.getItem(position);
        if (shown instanceof FragmentLifecycle) {
            ((FragmentLifecycle) shown).onResumeFragment();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

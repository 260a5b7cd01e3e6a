package com.elnoro.bbone.findprospects.view;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.adapters.FPPagerAdapter;
import com.elnoro.bbone.findprospects.callbacks.SearchOptionsView;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.SearchOptionsResponse;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsMeta;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsPayload;
import com.elnoro.bbone.findprospects.presenter.SearchPresenter;
import com.elnoro.bbone.utils.DialogUtils;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.view.activities.BaseActivity;

import java.text.DecimalFormat;

/**
 * Hosts the public and private search tabs and shows the total prospects count; search options,
 * counts and errors arrive from SearchPresenter through the SearchOptionsView callbacks.
 */
public class FindProspectsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, SearchOptionsView {

    //tablayout for public private tabs
    private TabLayout tabLayout;
    //viewpager to inflate values
    private ViewPager viewPager;

    //this shows the total prospects count
    private TextView prospectsCountTextView;

    private DecimalFormat decimalFormat;
    //container view to show prospects layout
    private View prospectsLayout;
    //no network layout, shown when device is not connected or a technical issue occurs
    private View noNetworkContainer;
    private TextView noNetworkMessage, tryAgainTextView;

    private FPPagerAdapter pagerAdapter;

    /**
     * Loading dialog for the first search-options fetch and for each retry; the options, error and
     * retry paths all dismiss it.
     */
    private ProgressDialog loadingDialog;

    private SearchPresenter presenter;
    private FPDataStore dataStore;
    private ProgressBar progressBar;

    /**
     * A fresh start fetches search options under a loading dialog. After recreation the presenter
     * is rebuilt from the saved data store and the tabs are redrawn with no new fetch.
     */
    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        setContentView(R.layout.activity_findprospects);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.find_prospects));
        tabLayout = (TabLayout) findViewById(R.id.fp_tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        progressBar = (ProgressBar) findViewById(R.id.contntProgressBar);
        prospectsCountTextView = (TextView) findViewById(R.id.prospects_count_textview);
        prospectsLayout = findViewById(R.id.totprospectsLay);
        noNetworkContainer = findViewById(R.id.nwContainer);
        noNetworkContainer.setVisibility(View.GONE);
        noNetworkMessage = (TextView) findViewById(R.id.noNwMsgTV);
        tryAgainTextView = (TextView) findViewById(R.id.tvTryAgain);
        progressBar.setVisibility(View.GONE);
        prospectsCountTextView.setOnClickListener(this);
        tryAgainTextView.setOnClickListener(this);

        SessionManager sessionManager = SessionManager.getInstance();
        tabLayout.setBackgroundColor(sessionManager.getTheme().getPrimaryColor());
        boolean isLight = sessionManager.getTheme().hasLightText();
        tabLayout.setTabTextColors(Color.parseColor("#7f7f7f"), isLight ? Color.WHITE : Color.BLACK);

        viewPager.addOnPageChangeListener(this);
        if (instanceState == null) {
            dataStore = new FPDataStore();
            dataStore.setSettings(SessionManager.getInstance().getProspectSettings());
            loadingDialog = DialogUtils.showLoading(this);
            presenter = new SearchPresenter(this, dataStore, null,null);
            presenter.initialize();
        } else {
            // The store is read back under the same key onSaveInstanceState writes, and its search
            // options go straight to the pager.
            dataStore = instanceState.getParcelable("FPDATASTORE");
            presenter = new SearchPresenter(this, dataStore,null,null);
            showSearchOptions(dataStore.getSearchOptions());
        }
        // Built once and reused for every count shown on this screen.
        decimalFormat = new DecimalFormat("#,##,###");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the presenter's store rather than the field, so whatever the presenter holds now
        // is what survives recreation.
        outState.putParcelable("FPDATASTORE", presenter.getDataStore());
        super.onSaveInstanceState(outState);
    }



    /**
     * just update the UI with the received Search Options
     */
    @Override
    public void showSearchOptions(SearchOptionsResponse searchOptions) {
        // Runs on both the fetched and the restored path, so no loading dialog is left open once
        // options are shown.
        DialogUtils.dismissProgress(loadingDialog);
        //TODO: make sure there are search options
        pagerAdapter = new FPPagerAdapter(getSupportFragmentManager(), presenter, searchOptions);
        viewPager.setAdapter(pagerAdapter);

        // Tab titles come from the adapter, so this call must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // A single page, or none, needs no tab strip.
        if (pagerAdapter.getCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter passes its error codes (666 no network, 777 error) here, and the error page
     * shows them.
     *
     * @param errorCode - error code
     */
    @Override
    public void showError(int errorCode) {
        showPage(errorCode);
    }

    /**
     * when user changes any value in the filter popup and click done
     * prospects layout is visivble, total prospects count is set
     *
     * @param payload     - the listings the search returned, with their meta
     * @param hasLocation - true when a location is chosen, which shows the prospects count
     */
    @Override
    public void showListings(ListingsPayload payload, boolean hasLocation) {
        hideProgress();
        ListingsMeta meta = payload.getMeta();
        // A missing meta or a total of zero or less shows "-" instead of a number.
        if (meta != null && meta.getTotalListingsFound() > 0) {
            prospectsCountTextView.setText(decimalFormat.format(meta.getTotalListingsFound()));
        } else {
            prospectsCountTextView.setText("-");
        }
        if (hasLocation) {
            prospectsLayout.setVisibility(View.VISIBLE);
        } else {
            prospectsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * showPage() when there is no network or a technical issue
     */

    @Override
    public void showPage(int errorCode) {
        DialogUtils.dismissProgress(loadingDialog);
        noNetworkContainer.setVisibility(View.VISIBLE);
        if (errorCode == 666) {
            noNetworkMessage.setText(R.string.no_netwrk_msg);
        } else if (errorCode == 777) {
            noNetworkMessage.setText(R.string.technical_issue_err);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    /**
     * each time user changes from public/private tabs/viewpager
     * unpdate the tablayout and show prospects layout right from the datastore
     *
     * @param position position of the viewpager
     */
    @Override
    public void onPageSelected(int position) {
        // The count and the layout visibility follow the page now shown, read from that page's own
        // presenter and not from the activity's presenter.
        SearchPresenter pagePresenter = pagerAdapter.getFragment(position).getPresenter();
        if (pagePresenter != null && pagePresenter.getTotalListingsFound() > 0) {
            prospectsCountTextView.setText(decimalFormat.format(pagePresenter.getTotalListingsFound()));
        } else {
            prospectsCountTextView.setText("-");
        }
        if (pagePresenter != null && pagePresenter.hasLocation()) {
            prospectsLayout.setVisibility(View.VISIBLE);
        } else {
            prospectsLayout.setVisibility(View.GONE);
        }

        // Page 0 is logged as public and every other page as private.
        if (position == 0) {
            DatabaseManager.getInstance().logEvent("", "FindProspectsPublicClicked");
        } else {
            DatabaseManager.getInstance().logEvent("", "FindProspectsPrivateClicked");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        if (view == prospectsCountTextView) {
            DatabaseManager.getInstance().logEvent("", "FPTotalProspectsClicked");
            // Opens the prospects list for whichever tab is current.
            pagerAdapter.getFragment(viewPager.getCurrentItem()).confirmSearch();
        } else if (view == tryAgainTextView) {
            // Hides the error, then replaces any open dialog before fetching again, so at most one
            // loading dialog is tracked.
            noNetworkContainer.setVisibility(View.GONE);
            DialogUtils.dismissProgress(loadingDialog);
            loadingDialog = DialogUtils.showLoading(this);
            //call presenter initialize to update search options
            presenter.initialize();
        }
    }
}

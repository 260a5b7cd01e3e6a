/*
 * Shows prospect search results 200 per page, lets the user select rows and adds the selection to
 * a list. onCreate takes a data store and a mode from the intent, picks search options by mode,
 * builds a SearchPresenter and requests page 1. The presenter answers through the
 * FindProspectsView callbacks: showListings fills the list and the paging footer, showPage reports
 * failures, showSelectedCount drives the title and the add menu item, and showAddToListResult
 * closes the add flow. The current page changes only when a response arrives, not when a page is
 * requested, so the arrows always step from the last page shown.
 */
package com.elnoro.bbone.findprospects.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.adapters.ProspectSelectionAdapter;
import com.elnoro.bbone.findprospects.callbacks.FindProspectsView;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.modal.SearchOption;
import com.elnoro.bbone.findprospects.modal.SearchOptionsResponse;
import com.elnoro.bbone.findprospects.modal.SearchPaging;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsMeta;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsPayload;
import com.elnoro.bbone.findprospects.modal.fpSettings.ProspectListing;
import com.elnoro.bbone.findprospects.presenter.SearchPresenter;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.utils.Theme;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.elnoro.bbone.view.activities.BaseActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddToListActivity extends BaseActivity implements
        View.OnClickListener, FindProspectsView {


    private RecyclerView recyclerView;
    private ProspectSelectionAdapter adapter;
    /**
     * 1-based page number, set from the response metadata in showListings rather than from the
     * page that was requested.
     */
    private int page = 1;
    /**
     * Null until the first listings arrive; showPage uses that to choose between a toast and the
     * full-screen error view.
     */
    private ListingsMeta pageInfo;
    private LinearLayout footer;
    private TextView countTv;
    private View networkContainer;
    private TextView noNetworkMsg;
    private TextView tryAgain;
    private FPDataStore dataStore;
    /**
     * Expected to be "dp_public" or "dp_private"; any other value leaves the search options null.
     */
    private String mode;
    private ImageView previousImg;
    private ImageView nextImg;
    private SearchPresenter presenter;
    /**
     * Assigned in onCreateOptionsMenu and enabled or disabled by showSelectedCount.
     */
    private MenuItem addItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtolist_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Theme theme = SessionManager.getInstance().getTheme();

        networkContainer = findViewById(R.id.nwContainer);
        networkContainer.setVisibility(View.GONE);
        noNetworkMsg = (TextView) findViewById(R.id.noNwMsgTV);
        tryAgain = (TextView) findViewById(R.id.tvTryAgain);
        footer = (LinearLayout) findViewById(R.id.footerlayout);
        dataStore = getIntent().getParcelableExtra("extra_fp_datastore");
        mode = getIntent().getStringExtra("extra_fp_mode");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_addToList);
        countTv = (TextView) findViewById(R.id.countTv);
        tryAgain.setOnClickListener(this);
        previousImg = (ImageView) findViewById(R.id.previous_img);
        previousImg.setOnClickListener(this);
        // Both arrows start disabled; showListings enables them once the page metadata shows
        // neighbouring pages.
        previousImg.setEnabled(false);
        previousImg.setColorFilter(theme.getIconColor(), PorterDuff.Mode.SRC_ATOP);
        nextImg = (ImageView) findViewById(R.id.next_img);
        nextImg.setOnClickListener(this);
        nextImg.setColorFilter(theme.getIconColor(), PorterDuff.Mode.SRC_ATOP);
        nextImg.setEnabled(false);
        ViewCompat.setAlpha(nextImg, 0.3f);
        // Public mode uses the primary options and private mode the secondary ones; any other mode
        // passes null.
        List<SearchOption> options = null;
        if(mode.equals("dp_public")) {
            options = dataStore.getSearchOptions().getOptions();
        }else if(mode.equals("dp_private")){
            options = dataStore.getSearchOptions().getSecondaryOptions();
        }
        presenter = new SearchPresenter(this, dataStore, mode, options);
        // The page size of 200 must match the 200 used for the range arithmetic in showListings.
        presenter.searchProspects(page, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous_img:
                DatabaseManager.getInstance().logEvent("", "FPSearchResultsPreviousArrowClicked");
                // With rows selected, moving to another page first asks for confirmation; with
                // none, the neighbouring page is requested at once.
                if (adapter.hasSelection()) {
                    confirmPageChange(page - 1, 200);
                }
                else {
                    presenter.searchProspects(page - 1, 200);
                }
                break;
            case R.id.next_img:
                DatabaseManager.getInstance().logEvent("", "FPSearchResultsRightArrowClicked");
                if (adapter.hasSelection()) {
                    confirmPageChange(page + 1, 200);
                }
                else {
                    presenter.searchProspects(page + 1, 200);
                }
                break;
            case R.id.tvTryAgain:
                // Hides the error view and asks for the same page again.
                networkContainer.setVisibility(View.GONE);
                presenter.searchProspects(page, 200);
                break;
            default:
                break;
        }
    }

    /**
     * The parameters shadow the page field; the field stays unchanged until showListings runs, and
     * Cancel only dismisses, so the page and selection are kept.
     */
    private void confirmPageChange(final int page, final int pageSize) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.your_selection_discarded);
        dialogBuilder.setPositiveButton(R.string.continuee,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.searchProspects(page, pageSize);
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_to_list, menu);
        addItem = menu.findItem(R.id.addtolist);
        // Stays disabled until showSelectedCount reports at least one selected prospect.
        addItem.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addtolist) {
            DatabaseManager.getInstance().logEvent("", "FPAddToListClicked");
            // Sends the adapter's selected prospects; the outcome arrives in showAddToListResult.
            presenter.addListings(adapter.getSelectedProspects());
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void showSearchOptions(SearchOptionsResponse searchOptionsResponse) {

    }

    @Override
    public void showError(int errorCode) {

    }

    @Override
    public void showListings(ListingsPayload payload, boolean hasLocation) {

        List<ProspectListing> prospectList = payload.getListings();

        // Sorts the payload's own list in place by business name, using String.compareTo, which is
        // case-sensitive, so "acme" sorts after "Zeta".
        Collections.sort(prospectList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return  compareByBusinessName((ProspectListing)o1, (ProspectListing)o2);
            }
            public int compareByBusinessName(ProspectListing psl, ProspectListing psl2) {
                return psl.getBusinessName().compareTo(psl2.getBusinessName());
            }
        });

        // The adapter and layout manager are created once; later pages only swap the adapter's
        // data.
        if (adapter == null) {
            adapter = new ProspectSelectionAdapter(this, prospectList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setProspects(prospectList);
            adapter.notifyDataSetChanged();
        }
        pageInfo = payload.getMeta();
        page = pageInfo.getCurrentPage();
        // Example: page 3 with 450 found gives from 401 and to 600, clamped to 450, so the text
        // reads "401 - 450 of 450", previous is enabled because from > 1, and next is disabled
        // because to equals the total.
        int from = (page - 1) * 200 + 1;
        int to = (page - 1) * 200 + 200;
        // With 0 found on page 1, to is clamped to 0, giving "1 - 0 of 0" with both arrows
        // disabled.
        if (to > pageInfo.getTotalListingsFound()) {
            to =  pageInfo.getTotalListingsFound();
        }
        countTv.setText(from + " - " + to + " of " + pageInfo.getTotalListingsFound());
        if (from > 1) {
            previousImg.setEnabled(true);
            ViewCompat.setAlpha(previousImg, 1f);
        }
        else {
            previousImg.setEnabled(false);
            ViewCompat.setAlpha(previousImg, 0.3f);
        }
        if (to < pageInfo.getTotalListingsFound()) {
            nextImg.setEnabled(true);
            ViewCompat.setAlpha(nextImg, 1f);
        }
        else {
            nextImg.setEnabled(false);
            ViewCompat.setAlpha(nextImg, 0.3f);
        }
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPage(int errCode) {
        hideProgress();
        // Once a page has been shown, errors appear as a toast over the existing list; code 666
        // means no network, and any other code shows the technical-issue text.
        if (pageInfo != null) {
            Toast.makeText(this, errCode == 666 ? R.string.no_netwrk_msg: R.string.technical_issue_err, Toast.LENGTH_SHORT).show();
        } else {
            // Before any page has loaded, the full-screen error view with Try Again is shown;
            // codes other than 666 and 777 leave its message text as it was.
            networkContainer.setVisibility(View.VISIBLE);
            if (errCode == 666) {
                noNetworkMsg.setText(R.string.no_netwrk_msg);
            }else if (errCode == 777) {
                noNetworkMsg.setText(R.string.technical_issue_err);
            }
        }
    }

    @Override
    public void showSelectedCount(int count) {
        // Example: 3 selected gives the title "3 selected"; 0 restores the search-result title and
        // disables the add item.
        if (count > 0) {
            setTitle(count + " selected");
        }
        else {
            setTitle(R.string.searchresult);
        }
        addItem.setEnabled(count > 0);
    }

    @Override
    public void showAddToListResult(final SearchPaging result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message comes from the server result; what the buttons do depends on whether status
        // equals 1.
        builder.setMessage(result.getMessage());
        builder.setPositiveButton(R.string.view_prospects, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // For status 1, opens ListingActivity with the LISTINGS_UPDATED action; CLEAR_TOP
                // with SINGLE_TOP hands the intent to an existing instance on the stack instead of
                // creating a new one. For any other status the button only closes the dialog.
                if (result.getStatus() == 1) {
                    Intent intent = new Intent(AddToListActivity.this, ListingActivity.class);
                    intent.setAction("com.elnoro.bbone.LISTINGS_UPDATED");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    AddToListActivity.this.startActivity(intent);
                }
            }
        });
        // The second button exists only for status 1: it keeps the user on this screen, saves the
        // adapter's selection and resets the title and add item to the zero-count state.
        if (result.getStatus() == 1) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    adapter.saveSelection();
                    showSelectedCount(0);
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}

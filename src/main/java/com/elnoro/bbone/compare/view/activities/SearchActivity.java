/*
 * Runs one competitor search for a listing, lists the hits, then adds the ones the user checks.
 * The search kind and its terms come from the intent; CompetitorService sends the request, and
 * this activity is the callback for it and for each add. Replies are told apart by request tag.
 * Once hits arrive the search menu item appears, and choosing it sends one add per checked hit,
 * counts the replies in pendingAdds and closes the screen after the last, showing a failure
 * message first if any add failed.
 */
package com.elnoro.bbone.compare.view.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.adapter.SearchListAdapter;
import com.elnoro.bbone.compare.modal.Competitor;
import com.elnoro.bbone.compare.service.CompetitorService;
import com.elnoro.bbone.compare.modal.SearchResponse;
import com.elnoro.bbone.compare.modal.SearchResult;
import com.elnoro.bbone.model.BaseResponse;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.view.activities.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class SearchActivity extends BaseActivity implements ResponseCallback<String> {

    private List<SearchResult> results;
    private SearchListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private String listingId, where, what, phone, website;
    private CompetitorService competitorService;
    private ProgressBar progressBar;
    private int searchType;
    /**
     * Kept from onCreateOptionsMenu and made visible only when a search returns hits.
     */
    private MenuItem searchMenuItem;
    /**
     * Number of add replies still awaited; set when the adds are sent and lowered by onAdded.
     */
    private int pendingAdds;
    /**
     * Holds the latest add failure message and stays null while every add so far has succeeded.
     */
    private String addFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchactivity);
        setTitle(getString(R.string.search_results));
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.contntProgressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_search);
        progressBar.setVisibility(View.VISIBLE);

        listingId = getIntent().getStringExtra("listing_id");
        // Without EXTRA_ST the search is by what and where.
        searchType = getIntent().getIntExtra("EXTRA_ST", 1);
        what = getIntent().getStringExtra("EXTRA_REGION_WHAT");
        where = getIntent().getStringExtra("EXTRA_REGION_WHERE");
        website = getIntent().getStringExtra("EXTRA_WEBSITE");
        phone = getIntent().getStringExtra("EXTRA_PHONE");

        competitorService = new CompetitorService();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        //hit search request
        if (searchType == 1) {
            competitorService.searchCompetitors(listingId, searchType, this, what, where);
        } else {
            // Types other than 1 send a single value: the website for type 2 and the phone for any
            // other type.
            competitorService.searchCompetitors(listingId, searchType, this, searchType == 2 ? website : phone);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search_activity, menu);
        searchMenuItem = menu.findItem(R.id.search);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // Each checked result is added as a competitor of the listing; onAdded counts the
            // replies.
            pendingAdds = adapter.selected.size();
            for (SearchResult result : adapter.selected) {
                progressBar.setVisibility(View.VISIBLE);
                Competitor competitor = new Competitor();
                competitor.setName(result.name);
                competitor.setPhone(result.phone);
                competitor.setWebsite(result.website);
                competitor.setAddress(result.address);
                // Each add uses this activity as its callback, tagged COMPETITION_ADD, which
                // onSuccess and onError route to onAdded.
                competitorService.addCompetitor(listingId, competitor, this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {

        // Hidden for every reply, the search's and each add's.
        progressBar.setVisibility(View.GONE);

        if (response.requestTag == RequestTag.COMPETITION_ADD) {
            // A status of 200 counts as success; any other status passes the server's message on
            // as the failure.
            BaseResponse reply = new Gson().fromJson(response.data, BaseResponse.class);
            onAdded(reply.getStatus() == 200 ? null : reply.getMessage());
            return;
        }

        // Type 1 shows the hits without checking the reply status, while types 2 and 3 check it.
        if (searchType == 1) {
            Gson gson = new GsonBuilder().create();
            SearchResponse bizResponse = gson.fromJson(response.data, SearchResponse.class);

            results = bizResponse.items;
            adapter = new SearchListAdapter(SearchActivity.this, results);
            recyclerView.setAdapter(adapter);

        } else if (searchType == 2 || searchType == 3) {

            Gson gson = new GsonBuilder().create();
            SearchResponse bizResponse = gson.fromJson(response.data, SearchResponse.class);

            results = bizResponse.items;
            // The status arrives as a string and must hold an integer, or parseInt throws
            // NumberFormatException.
            if (Integer.parseInt(bizResponse.status) == 200) {

                adapter = new SearchListAdapter(SearchActivity.this, results);
                recyclerView.setAdapter(adapter);
            } else {

                //show the response message and close on OK
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(bizResponse.message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SearchActivity.this.finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        // Checked after either branch, so the menu item appears whenever the parsed reply held any
        // hits.
        if (results != null && !results.isEmpty()) {
            searchMenuItem.setVisible(true);
        }
    }


    @Override
    public void onError(RequestTag requestTag, VolleyError error) {

        Logger.debug("" + requestTag, error.toString());
        progressBar.setVisibility(View.GONE);
        // A failed add counts as a reply like any other, so the countdown still reaches zero; a
        // failed search ends the screen after a message.
        if (requestTag == RequestTag.COMPETITION_ADD) {
            onAdded(getString(R.string.competitor_add_failed));
        } else {
            showMessageAndFinish(getString(R.string.search_failed));
        }
    }

    /**
     * Called once per add reply with its failure message, or null. After the last one the
     * activity closes, first showing a failure if there was one.
     */
    private void onAdded(String failure) {
        if (failure != null) {
            addFailure = failure;
        }
        // The count is lowered before the check, and the call that brings it to zero or below
        // finishes the screen.
        if (--pendingAdds > 0) {
            return;
        }
        // When several adds fail, only the last failure message is shown.
        if (addFailure != null) {
            showMessageAndFinish(addFailure);
        } else {
            finish();
        }
    }

    /**
     * Shows the message with an empty title through ColorUtils.showConfirm, whose click listener
     * closes the screen.
     */
    private void showMessageAndFinish(String message) {
        ColorUtils.showConfirm(this, "", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }
}

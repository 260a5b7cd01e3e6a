/*
 * Shows the measure sections of one listing in a vertical RecyclerView and keeps the activity
 * title and page state in step with them. onViewCreated reads the listing from the arguments,
 * wires the adapter to the shared mSections list and starts a load through MeasurePresenter; a
 * swipe refresh loads again. The success and failure callbacks choose which of pbLoader, llMeasure
 * and tvNoMeasure is visible and then call onResumeFragment, which sets the title from the scroll
 * state and reports to HomeActivity. Push events arriving as local broadcasts change the listing's
 * score in place and redraw without a new request.
 */
package com.elnoro.bbone.measure.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.callbacks.ListingAction;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.measure.adapter.MeasureAdapter;
import com.elnoro.bbone.measure.listener.FragmentLifecycle;
import com.elnoro.bbone.measure.listener.MeasureListener;
import com.elnoro.bbone.measure.model.MeasureResponse;
import com.elnoro.bbone.measure.model.MeasureSection;
import com.elnoro.bbone.measure.presenter.MeasurePresenter;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.elnoro.bbone.view.fragment.ProgressFragment;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureFragment extends ProgressFragment
        implements SwipeRefreshLayout.OnRefreshListener, FragmentLifecycle, MeasureListener {

    /**
     * Comes from the "selectedListing" argument and may be replaced by the response's listing;
     * while it is null, no load starts, and refresh and push events do nothing.
     */
    private BBListing selectedListing;
    private MeasureResponse mMeasure;
    private MeasurePresenter measurePresenter;
    private static final String TAG = MeasureFragment.class.getSimpleName();
    private Handler handler;
    private RecyclerView measureRecyclerView;
    private LinearLayout llMeasure;
    private TextView tvNoMeasure;
    private ProgressBar pbLoader;
    private LinearLayoutManager layoutManager;
    /**
     * Set only by the scroll listener; true once the first card's header has scrolled out, which
     * makes the listing name the activity title.
     */
    private boolean isMeasureHeaderMovedUp;
    /**
     * Running sum of every vertical scroll delta, used as the list's scroll offset; downward
     * scrolls add to it and upward scrolls bring it back towards zero.
     */
    private int dyTotal;

    private MeasureAdapter measureAdapter;
    /**
     * The same list object given to the adapter; it is filled in place, so notifyDataSetChanged
     * shows new sections without a new adapter.
     */
    private ArrayList<MeasureSection> mSections;
    private SwipeRefreshLayout mSwipeRefreshLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies to the whole activity window: content is laid out as if the system bars were
        // shown, so it does not jump when they appear or hide.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_measure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before connectToServices below, which needs the listing id.
        if (getArguments() != null) {
            selectedListing = (BBListing) getArguments().getSerializable("selectedListing");
        }

        measureRecyclerView = (RecyclerView) view.findViewById(R.id.measureRecyclerView);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        llMeasure = (LinearLayout) view.findViewById(R.id.llMeasure);
        tvNoMeasure = (TextView) view.findViewById(R.id.tvNoMeasure);

        mSwipeRefreshLay = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLay.setOnRefreshListener(this);

        // The fragment is its own listener, so replies arrive in
        // onMeasureInfoDownloadedSuccessfully or onMeasureInfoDownloadFailure.
        measurePresenter = new MeasurePresenter(this);
        mSections = new ArrayList<>();
        measureAdapter = new MeasureAdapter(getContext(), mSections);
        measureAdapter.setListing(selectedListing);

        layoutManager = new LinearLayoutManager(getContext());
        measureRecyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        measureRecyclerView.setLayoutManager(layoutManager);
        measureRecyclerView.setAdapter(measureAdapter);

        handler = new Handler();
        measureRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                dyTotal = dyTotal + dy;

                // Only checked near the top, when item 0 or 1 is the first fully visible item;
                // further down, the title keeps its last state.
                if ((layoutManager.findFirstCompletelyVisibleItemPosition() == 1) || (layoutManager.findFirstCompletelyVisibleItemPosition() == 0)) {
                    // Relies on the first child being a CardView holding a LinearLayout that holds
                    // another LinearLayout; any other structure makes these casts throw.
                    CardView cardMeasure = (CardView) recyclerView.getChildAt(0);

                    if (cardMeasure != null){
                        LinearLayout llMeasure = (LinearLayout) cardMeasure.getChildAt(0);
                        LinearLayout llScoreMain = (LinearLayout) llMeasure.getChildAt(0);
                        TextView tvName = (TextView) llScoreMain.getChildAt(1);
                        int appbarHeight = llScoreMain.getHeight();
                        int llToolbarHeight = llMeasure.getPaddingTop();
                        int margin = cardMeasure.getPaddingTop();

                        // The threshold is the header row height plus the two top paddings: 120 +
                        // 16 + 8 = 144, so a dyTotal of 100 clears the title and 150 shows the
                        // listing name.
                        if ((appbarHeight + llToolbarHeight + margin) >= dyTotal) {
                            isMeasureHeaderMovedUp = false;
                            getActivity().setTitle(null);
                        } else {
                            isMeasureHeaderMovedUp = true;
                            getActivity().setTitle(selectedListing.listingName);
                        }
                    }
                }
            }
        });

        // Starts the first load; the receiver registered next is removed in onDestroy.
        connectToServices();
        IntentFilter broadcastEventFilter = new IntentFilter("PUSHER_BROADCAST_EVENT_LISTING_GENERATION_PERC");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, broadcastEventFilter);
    }

    @Override
    public void onMeasureInfoDownloadedSuccessfully(MeasureResponse measureResponse) {
        mMeasure = measureResponse;
        // The listing from the response, when present, replaces selectedListing, so
        // onResumeFragment keeps it in the adapter.
        if (mMeasure.getListing() != null) {
            selectedListing = mMeasure.getListing();
            measureAdapter.setListing(mMeasure.getListing());
        }

        // Clearing first keeps sections from an earlier load or refresh from piling up.
        mSections.clear();
        mSections.addAll(mMeasure.getVisibleSections());

        measureAdapter.notifyDataSetChanged();
        // Leaves only the content visible, which onResumeFragment reads through isShown when it
        // reports the page state.
        llMeasure.setVisibility(View.VISIBLE);
        pbLoader.setVisibility(View.GONE);
        tvNoMeasure.setVisibility(View.GONE);

        mSwipeRefreshLay.setRefreshing(false);
        // Called so the title and HomeActivity's page state catch up with the new view state.
        onResumeFragment();
    }

    public void onMeasureInfoDownloadFailure(Exception error) {
        // The error is not inspected; every failure, network or parse, gives the same empty-state
        // text.
        pbLoader.setVisibility(View.GONE);
        llMeasure.setVisibility(View.GONE);
        tvNoMeasure.setVisibility(View.VISIBLE);
        // Also stops the spinner when the failure followed a swipe refresh.
        mSwipeRefreshLay.setRefreshing(false);
        onResumeFragment();
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {
        Logger.info(TAG, "onResumeFragment()");
        // Skipped when detached. The last call's second argument is true only when neither
        // tvNoMeasure nor pbLoader is shown, so it is false while loading or after a failure.
        if (getActivity() != null) {
            // The title follows the last scroll state: none while the header is in view, the
            // listing name once it has scrolled away.
            if (!isMeasureHeaderMovedUp) {
                ((HomeActivity) getActivity()).setTitle(null);
            } else {
                ((HomeActivity) getActivity()).setTitle(selectedListing.listingName);
            }

            // selectedListing already holds any listing from the response.
            if (selectedListing != null){
                measureAdapter.setListing(selectedListing);
                measureAdapter.notifyDataSetChanged();
            }

            ((HomeActivity) getActivity()).onPageStateChanged(true, !(tvNoMeasure.isShown() || pbLoader.isShown()), ListingAction.MEASURE.ordinal(), false, true);
        }
    }

    private void connectToServices() {
        // Returns with the views as the layout left them when there is no listing or no id.
        if (selectedListing == null || selectedListing.id == null) {
            return;
        }

        // The loader shows alone until one of the two callbacks swaps the views.
        pbLoader.setVisibility(View.VISIBLE);
        llMeasure.setVisibility(View.GONE);
        tvNoMeasure.setVisibility(View.GONE);

        measurePresenter.loadMeasure(selectedListing.id);
    }


    @Override
    public void onRefresh() {
        // Without a listing there is nothing to reload, as in connectToServices.
        if (selectedListing == null) {
            mSwipeRefreshLay.setRefreshing(false);
            return;
        }
        // Logs the event and sends "GSK" before reloading.
        DatabaseManager.getInstance().logEvent(selectedListing.id, "MeasureRefreshClicked");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("GSK"));
        // Unlike connectToServices, this keeps the content visible during the reload; only the
        // swipe spinner shows progress.
        measurePresenter.loadMeasure(selectedListing.id);
    }

    // /////////////////////
    // /* REFRESH BROADCAST EVENT RECEIVER */
    // /////////////////////

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // LocalBroadcastManager delivers on the main thread, so the adapter can be updated
        // directly here.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a listing no event can be about it.
            if (intent.getAction().equals("PUSHER_BROADCAST_EVENT_LISTING_GENERATION_PERC") && selectedListing != null) {
                String channelName = intent.getStringExtra("PUSHER_ONEVENT_CHANNEL");
                String eventName = intent.getStringExtra("PUSHER_ONEVENT_EVENT");
                String eventData = intent.getStringExtra("PUSHER_ONEVENT_DATA");
                Log.d("Pusher", "Measure_broadcastReceiver___EVENT_LISTING_GENERATED__" + "channel:" + channelName + " event:" + eventName + " data:" + eventData);
                refreshGeneratedListing(channelName, eventName, eventData);
            }
        }
    };

    private void refreshGeneratedListing(String channel, String event, String data) {
        Logger.debug(TAG, "MEASURE refreshGeneratedListing");
        try {
            // Keeps the text from the first "{" to the last "}" inclusive, so text around the
            // object is dropped: x{"a":1}y becomes {"a":1}.
            String validData = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);

            // Every backslash is removed so escaped quotes parse, e.g. {\"perc\":100} becomes
            // {"perc":100}; backslashes that belong to the data are removed too.
            JSONObject eventData = new JSONObject(validData.replace("\\", ""));
            if (eventData != null) {
                // optString gives an empty string and optInt gives 0 when a key is missing, so an
                // absent perc never equals 100.
                String listing_id = eventData.optString("listing_id");
                int perc = eventData.optInt("perc");
                JSONObject listing = eventData.optJSONObject("listing");
                // Events carrying a listing update the score; events without one can mark the
                // listing as pending.
                if (eventData.has("listing")) {

                    // Needs status 200 and perc 100 together: status 200 with perc 80 changes
                    // nothing.
                    if ((listing.optInt("status") == HttpURLConnection.HTTP_OK) && perc == 100) {
                        if (selectedListing.id.equals(listing_id)) {
                            String eventDataScore = listing.optString("criticality_score");
                            String eventDataColor = listing.optString("color");
                            // The listing object is changed in place, so the adapter and anything
                            // else holding it see the new score.
                            selectedListing.score = eventDataScore;
                            selectedListing.scoreColor = eventDataColor;
                            if (measureAdapter != null) {
                                measureAdapter.setListing(selectedListing);
                                measureAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // Events for other listings are ignored.
                    if (!selectedListing.id.equals(listing_id)) {
                        return;
                    }

                    Log.d(TAG, "refreshGeneratedListing......generateStatus:" + selectedListing.generateStatus);

                    // The score check makes this run once: after it sets "P", repeated events skip
                    // both the update and the redraw.
                    if (selectedListing.generateStatus.equalsIgnoreCase("0") && !selectedListing.score.equals("P")) {
                        selectedListing.canRegenerate = 1;
                        selectedListing.generateStatus = "0";
                        selectedListing.score = "P";
                        selectedListing.scoreColor = "215@^216@^220";

                        if (measureAdapter != null) {
                            measureAdapter.setListing(selectedListing);
                            measureAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // /////////////////////
    // /* ON DESTROY */
    // /////////////////////

    @Override
    public void onDetach() {
        super.onDetach();
        measurePresenter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onViewCreated.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        // onDestroy runs before onDetach, which nulls the presenter, so it is still set here;
        // cancellation goes by the MEASURE tag.
        measurePresenter.cancelMeasure();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Redraws with the current listing and sections when the activity started with request
        // code 2 returns RESULT_OK; no data is read from the result.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            measureAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows a side-by-side comparison between the selected business listing and one competitor, with a
 * list of measure sections below that the shared SectionAdapter draws for both. onCreate reads the
 * listing and builds the presenter, onCreateView wires the views and starts the first load, and
 * the CompareView callbacks fill mCompetitors and mSections, where entry 0 is always the business.
 * A competitor picker started with request code 100 changes competitorIndex, and pull-to-refresh
 * reloads the same data. A local broadcast carrying listing generation progress updates the
 * business score card while the fragment exists, from registration in onCreateView until
 * onDestroy.
 */
package com.elnoro.bbone.compare.view.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.adapter.SectionAdapter;
import com.elnoro.bbone.compare.contract.CompareView;
import com.elnoro.bbone.compare.modal.Address;
import com.elnoro.bbone.compare.modal.Competitor;
import com.elnoro.bbone.compare.modal.CompetitorListResult;
import com.elnoro.bbone.compare.presenter.ComparePresenter;
import com.elnoro.bbone.compare.view.activities.CompetatorAddActivity;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.utils.ListingTracker;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.callbacks.ListingAction;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.measure.listener.FragmentLifecycle;
import com.elnoro.bbone.measure.model.MeasureSection;
import com.elnoro.bbone.view.activities.CompetitorsListActivity;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.elnoro.bbone.view.fragment.ProgressFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompareFragment extends ProgressFragment implements AppBarLayout.OnOffsetChangedListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener , CompareView, FragmentLifecycle {

    private static final String TAG = CompareFragment.class.getSimpleName();

    /**
     * Built in onCreate so it exists before onCreateView calls connectToServices; detached and set
     * to null in onDestroy.
     */
    private ComparePresenter presenter;


    private Handler handler;

    private AppBarLayout appBarLayout;
    /**
     * Read from the app bar's layout params on each expandToolbar call; kept only as a field.
     */
    private AppBarLayout.Behavior behavior;
    private CoordinatorLayout coordinatorLayout;

    private TextView tvCompetitorCriticality;
    private TextView tvCompetitorName;
    private TextView tvCompetitorAddress;

    private TextView tvListingCriticality;
    private TextView tvListingName;
    private TextView tvListingAddress;

    private RelativeLayout rlCompetitorView;
    private RelativeLayout rlListingView;

    private RecyclerView recyclerView;

    private RelativeLayout rlChooseCompetitors;

    private LinearLayout llCompetators;

    private ProgressBar pbLoader;

    private BBListing selectedListing;


    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null until the first successful load. Index 0 is the business, later entries are
     * competitors.
     */
    private List<Competitor> mCompetitors;
    /**
     * The same list instance is handed to SectionAdapter in onCreateView, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<MeasureSection> mSections;

    private SectionAdapter mAdapter;

    private TextView tvCompetitor;
    private TextView tvBusiness;
    private TextView tvNoCompetitors;


    private ImageView ivCompetitorCornerMarker;
    private ImageView ivListingCornerMarker;

    /**
     * Slots left for new competitors, derived in onDataBindComapreView; onResumeFragment only
     * offers adding while this is above zero.
     */
    private int addCompetitorCount;
    /**
     * Upper bound on list entries reported by the server, business included.
     */
    private int maxCount;
    /**
     * The business is always entry 0 of the loaded competitor list. competitorIndex starts at 1,
     * the first real competitor, and changes through the competitor picker result; a load with
     * fewer entries sets it back to 1.
     */
    private int businessIndex = 0, competitorIndex = 1;

    /**
     * Receives the pushed progress events that onCreateView registers for through
     * LocalBroadcastManager and passes the channel, event and payload strings on.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("PUSHER_BROADCAST_EVENT_LISTING_GENERATION_PERC")) {
                String channelName = intent.getStringExtra("PUSHER_ONEVENT_CHANNEL");
                String eventName = intent.getStringExtra("PUSHER_ONEVENT_EVENT");
                String msg = intent.getStringExtra("PUSHER_ONEVENT_DATA");
                refreshGeneratedListing(channelName, eventName, msg);

            }
        }
    };


    /**
     * Parses the pushed payload twice. The first pass updates the business card when generation is
     * finished, or marks it pending when no listing object is present yet. The second pass reports
     * the listing id to ListingTracker for every message and applies the finished score again.
     * Only the business entry at businessIndex is matched against listing_id, so competitor scores
     * are never changed here.
     */
    private void refreshGeneratedListing(String channelName, String eventName, String msg) {
        Logger.debug(TAG, "COMAPRE refreshGeneratedListing");

        try{
            // Keep only the JSON object part of the pushed message
            msg = msg.substring (msg.indexOf ("{"), msg.lastIndexOf("}") + 1);

            // Backslashes are stripped first so escaped quotes inside the pushed text become plain
            // JSON.
            JSONObject dataObject = new JSONObject (msg.replace ("\\", ""));
            if (dataObject != null) {
                String listingId = dataObject.optString("listing_id");
                int perc = dataObject.optInt("perc");
                JSONObject listingJSON = dataObject.optJSONObject ("listing");
                if(dataObject.has("listing")){
                    // A score is applied only when the listing reports status 200 and progress has
                    // reached 100; progress below 100 leaves the card unchanged.
                    if ((listingJSON.optInt ("status") == 200) && (perc == 100)){
                        if(mCompetitors != null) {
                            Competitor competitor = mCompetitors.get(businessIndex);
                            if(competitor != null && String.valueOf(competitor.getId()).equals(listingId)){
                                String score = listingJSON.optString ("criticality_score");
                                String scoreColor = listingJSON.optString ("color");
                                competitor.setScore(score);
                                competitor.setScoreColor(scoreColor);
                                setListingDataToView(competitor);
                            }
                        }
                    }
                } else {
                    // No listing yet: show the score as pending
                    if(mCompetitors != null) {
                        Competitor competitor = mCompetitors.get(businessIndex);
                        if(competitor != null && String.valueOf(competitor.getId()).equals(listingId)){
                            // The guard redraws only on the first pending message, so repeated
                            // progress events for the same listing do not rebind the card each
                            // time.
                            if(!"P".equals(competitor.getScore())) {
                                competitor.setScore("P");
                                // A fixed neutral colour string in the same form as the server's
                                // colour field, passed on to ColorUtils.getColor.
                                competitor.setScoreColor("215@^216@^220");
                                setListingDataToView(competitor);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        try{
            msg = msg.substring (msg.indexOf ("{"), msg.lastIndexOf("}") + 1);

            JSONObject dataObject = new JSONObject (msg.replace ("\\", ""));
            if (dataObject != null) {
                String listingId = dataObject.optString("listing_id");
                int perc = dataObject.optInt("perc");
                // Runs for every parsed message, whatever the progress value.
                ListingTracker.trackListing(listingId);
                if(perc == 100) {
                    JSONObject listingJSON = dataObject.optJSONObject("listing");
                    if (listingJSON != null && listingJSON.optInt("status") == 200) {
                        if(mCompetitors != null) {
                            Competitor competitor = mCompetitors.get(businessIndex);
                            if(competitor != null && String.valueOf(competitor.getId()).equals(listingId)){
                                String score = listingJSON.optString("criticality_score");
                                String scoreColor = listingJSON.optString("color");
                                competitor.setScore(score);
                                competitor.setScoreColor(scoreColor);
                                setListingDataToView(competitor);

                            }
                        }
                    }
                }

                Logger.info ("PUSHER DATA-1", dataObject.toString ());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listing arrives as a Serializable argument; without arguments selectedListing stays
        // null and connectToServices loads nothing.
        if(getArguments() != null)
            selectedListing = (BBListing) getArguments().getSerializable("selectedListing");

        setHasOptionsMenu(true);

        presenter = new ComparePresenter(this);
    }



    /**
     * Expands the app bar by sending the behavior a strong upward fling (velocity -10000). It does
     * nothing if the layout params carry no behavior.
     */
    public void expandToolbar() {
        behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout
                .getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0,
                    -10000, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            Intent competatorAdd = new Intent(getActivity(), CompetatorAddActivity.class);
            // The add screen gets the listing id, the number of free slots and the overall
            // maximum, both taken from the last load.
            competatorAdd.putExtra("selectedListing",selectedListing.id);
            competatorAdd.putExtra("maxCompetatorCount",addCompetitorCount);
            competatorAdd.putExtra("competators_max_count",maxCount);
            startActivity(competatorAdd);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_compare, container, false);
        // Layout-stable flag keeps the content laid out as if system bars were shown, so the
        // layout does not jump when they change.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        appBarLayout = (AppBarLayout)view.findViewById (R.id.appbar);
        coordinatorLayout = (CoordinatorLayout)view.findViewById (R.id.coordinatorLayout);

        appBarLayout.addOnOffsetChangedListener (this);

        tvCompetitorCriticality = (TextView)view.findViewById (R.id.tvCompetitorCriticality);
        tvCompetitorName = (TextView)view.findViewById (R.id.tvCompetitorName);
        tvCompetitorAddress = (TextView)view.findViewById (R.id.tvCompetitorAddress);

        tvListingCriticality = (TextView)view.findViewById (R.id.tvListingCriticality);
        tvListingName = (TextView)view.findViewById (R.id.tvListingName);
        tvListingAddress = (TextView)view.findViewById (R.id.tvListingAddress);

        tvCompetitor = (TextView)view.findViewById (R.id.tvCompetitor);
        tvBusiness = (TextView)view.findViewById (R.id.tvBusiness);

        tvNoCompetitors = (TextView)view.findViewById (R.id.tvNoCompetitors);

        rlCompetitorView = (RelativeLayout) view.findViewById (R.id.rlCompetitorView);
        rlListingView = (RelativeLayout) view.findViewById (R.id.rlListingView);

        rlChooseCompetitors = (RelativeLayout) view.findViewById (R.id.rlChooseCompetitors);

        recyclerView = (RecyclerView) view.findViewById (R.id.recyclerView);

        llCompetators = (LinearLayout) view.findViewById (R.id.llCompetators);

        pbLoader = (ProgressBar) view.findViewById (R.id.pbLoader);

        ivCompetitorCornerMarker = (ImageView) view.findViewById ( R.id.ivCompetitorCornerMarker);
        ivListingCornerMarker = (ImageView) view.findViewById ( R.id.ivListingCornerMarker);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(CompareFragment.this);

        // To modify the colors
        ivListingCornerMarker.setColorFilter (Color.parseColor ("#20B4FA"));
        ivCompetitorCornerMarker.setColorFilter (Color.parseColor ("#FA9607"));

        // Created before the adapter so SectionAdapter and this fragment share one list.
        mSections = new ArrayList<> ();

        rlChooseCompetitors.setOnClickListener (this);

        LinearLayoutManager linearLayoutManager  = new LinearLayoutManager(getContext ());
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator ();

        // Setting item animator
        recyclerView.setItemAnimator(itemAnimator);

        // Setting layout Manager
        linearLayoutManager.setOrientation (LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager (linearLayoutManager);
        // Nested scrolling is switched on only from Lollipop upward, letting the list drive the
        // collapsing app bar there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setNestedScrollingEnabled (true);
        }

        // Setting Adapter with data
        mAdapter = new SectionAdapter(getContext (), mSections );
        // The adapter is bound to the listing from the arguments before any data arrives; rows
        // appear after the first load refreshes it.
        mAdapter.setListing(selectedListing);
        recyclerView.setAdapter (mAdapter);

        // Starts the first load now that the loader and content views exist to be toggled.
        connectToServices ();

        IntentFilter intentFilter = new IntentFilter("PUSHER_BROADCAST_EVENT_LISTING_GENERATION_PERC");
        LocalBroadcastManager.getInstance (getContext ()).registerReceiver(broadcastReceiver,intentFilter);
        // Created here but never posted to.
        handler = new Handler();
        return view;
    }

    /**
     * Hides the business and competitor names in the bar; used when the app bar is fully expanded
     * and the cards already show them.
     */
    private void setBarMenuGone(){
        tvBusiness.setVisibility (View.GONE);
        tvCompetitor.setVisibility (View.GONE);
    }

    private void setBarMenuVisible(){
        tvBusiness.setVisibility (View.VISIBLE);
        tvCompetitor.setVisibility (View.VISIBLE);
    }

    @Override
    public void onDataBindComapreView(CompetitorListResult result) {
        mSwipeRefreshLayout.setRefreshing(false);

        mCompetitors = result.getCompetitors();
        maxCount = result.getCompetitorMaxCount();
        addCompetitorCount = maxCount  - mCompetitors.size() - 1 ;
        pbLoader.setVisibility (View.GONE);

        // One entry means only the business itself, so the no-competitors message is shown instead
        // of the cards.
        if(mCompetitors != null && mCompetitors.size() > 1) {

            tvNoCompetitors.setVisibility (View.GONE);

            llCompetators.setVisibility (View.VISIBLE);
            rlChooseCompetitors.setVisibility (View.VISIBLE);

            // A previous pick may point past a shorter new list; for example competitorIndex 3
            // with a list of size 3 falls back to 1.
            if (competitorIndex >= mCompetitors.size()) {
                competitorIndex = 1;
            }
            setListingDataToView (mCompetitors.get (businessIndex));
            setCompetitorDataToView (mCompetitors.get (competitorIndex));
        } else {
            llCompetators.setVisibility (View.GONE);
            tvNoCompetitors.setVisibility (View.VISIBLE);
            // getResources needs the fragment attached, so the text is set only while isAdded is
            // true.
            if(isAdded()) {
                tvNoCompetitors.setText(getResources().getString(R.string.no_competitors_available));
            }
        }

        mSections.clear();
        mSections.addAll(result.getSections());
        if(mSections != null && mSections.size() > 0) {
            // Adapter indexes match the competitor list: the primary is the business and the
            // secondary is the competitor shown in the top card.
            mAdapter.setSelectedIndex(businessIndex);
            mAdapter.setSecondaryIndex(competitorIndex);
            mAdapter.setCompetitors(mCompetitors);
            mAdapter.refresh();
        }

        // Requires the host to be HomeActivity. Title and menu state are refreshed only while the
        // compare page is the active one.
        if(((HomeActivity)getActivity()).activePage == ListingAction.COMPARE.ordinal()) {
            onResumeFragment();
        }
    }

    /**
     * Fills the competitor card and also copies its name into the collapsed bar label, so both
     * views change together.
     */
    private void setCompetitorDataToView(Competitor competitor){
        tvCompetitorName.setText (competitor.getName ());
        tvCompetitorCriticality.setText ("" + competitor.getScore ());
        tvCompetitorCriticality.setTextColor (ColorUtils.getColor (competitor.getScoreColor (), false));
        tvCompetitorAddress.setText (competitor.getAddress ().getFullAddress ());
        // Fixed background colour string for the competitor card, decoded by ColorUtils.getColor.
        rlCompetitorView.setBackgroundColor (ColorUtils.getColor ("254@^250@^241", false));
        tvCompetitor.setText (competitor.getName ());
    }

    /**
     * Business counterpart of setCompetitorDataToView; it is also called from the broadcast
     * handler and after the listing is edited.
     */
    private void setListingDataToView(Competitor competitor){
        tvListingName.setText (competitor.getName ());
        tvListingCriticality.setText ("" + competitor.getScore());
        tvListingCriticality.setTextColor (ColorUtils.getColor (competitor.getScoreColor(), false));
        tvListingAddress.setText (competitor.getAddress ().getFullAddress ());
        rlListingView.setBackgroundColor (ColorUtils.getColor ("242@^251@^255", false));
        tvBusiness.setText (competitor.getName ());
    }

    @Override
    public void onDataBindErrorView(VolleyError error) {
        mSwipeRefreshLayout.setRefreshing(false);
        pbLoader.setVisibility(View.GONE);
        tvNoCompetitors.setVisibility(View.VISIBLE);
        onResumeFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {

            case R.id.rlChooseCompetitors:
                DatabaseManager.getInstance().logEvent(selectedListing.id, "ChooseOtherCompetitorClicked");
                Intent competatorIntent = new Intent (getActivity (), CompetitorsListActivity.class);
                // The cast requires the loaded list to be an ArrayList; the picker gets the whole
                // list, business included, and the current index.
                competatorIntent.putParcelableArrayListExtra ("competitors", (ArrayList<? extends Parcelable>) mCompetitors);
                competatorIntent.putExtra ("position", competitorIndex);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult (competatorIntent, 100);
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume ();
        // Paired with the removal in onPause, so offset callbacks do not reach the views while the
        // fragment is paused.
        appBarLayout.addOnOffsetChangedListener (this);
    }

    @Override
    public void onPause() {
        super.onPause ();
        appBarLayout.removeOnOffsetChangedListener (this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Log.d (TAG, "onOffsetChanged......" + verticalOffset + " isEnabled:"+ mSwipeRefreshLayout.isEnabled ());
        if (verticalOffset == 0) {
            setBarMenuGone ();
            mSwipeRefreshLayout.setEnabled (true);
        }
        else {
            setBarMenuVisible ();
            if(!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setEnabled (false);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreateView, so pushed events no longer touch
        // the views.
        LocalBroadcastManager.getInstance (getContext ()).unregisterReceiver(broadcastReceiver);
        presenter.detach();
        presenter = null;
    }

    @Override
    public void onPauseFragment() {
        Logger.verbose (TAG, "onPauseFragment()");
    }

    @Override
    public void onResumeFragment() {
        Logger.verbose (TAG, "onResumeFragment()");

        if(getActivity() != null) {
            ((HomeActivity) getActivity()).setTitle(selectedListing.listingName);
            ((HomeActivity) getActivity()).onPageStateChanged (true, !tvNoCompetitors.isShown() && !pbLoader.isShown(), ListingAction.COMPARE.ordinal(), addCompetitorCount > 0, true);


            if(mCompetitors != null && mCompetitors.get (businessIndex) !=  null){
                setListingDataToView (mCompetitors.get (businessIndex));
            }
        }
    }

    /**
     * Loads only when the listing has an id. It shows the loader and hides both content and empty
     * message; the two CompareView callbacks above hide the loader again.
     */
    void connectToServices(){

        if(selectedListing != null && selectedListing.id != null) {
            pbLoader.setVisibility (View.VISIBLE);
            llCompetators.setVisibility (View.GONE);
            tvNoCompetitors.setVisibility (View.GONE);
            presenter.loadCompetitors (selectedListing.id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 100) {
            if(data != null) {
                // The picker's position is shifted by one so that position 0 maps to index 1, the
                // first entry after the business; for example position 2 gives index 3. Without
                // data the previous index stays.
                competitorIndex = data.getIntExtra("position", 0) + 1;
            }
            // The list is scrolled to the top and the toolbar expanded so the newly chosen
            // competitor's card and first rows are in view.
            setCompetitorDataToView(mCompetitors.get(competitorIndex));
            if (mSections != null && mSections.size() > 0) {
                mAdapter.setSecondaryIndex(competitorIndex);
                mAdapter.refresh();
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                expandToolbar();
            }
        }

        // On an OK result for request code 2, the business entry takes the name, first address
        // line, score and colour from selectedListing, and its card is redrawn.
        if(requestCode == 2 && resultCode == Activity.RESULT_OK) {
            mCompetitors.get(businessIndex).setName(selectedListing.listingName);
            Address addr = new Address();
            addr.setAddressLine(selectedListing.addresses.get(0));
            mCompetitors.get(businessIndex).setAddress(addr);
            mCompetitors.get(businessIndex).setName(selectedListing.listingName);
            mCompetitors.get(businessIndex).setScore(selectedListing.score);
            mCompetitors.get(businessIndex).setScoreColor(selectedListing.scoreColor);
            setListingDataToView(mCompetitors.get(businessIndex));
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadCompetitors (selectedListing.id);
        DatabaseManager.getInstance().logEvent(selectedListing.id, "CompareRefreshClicked");
    }
}

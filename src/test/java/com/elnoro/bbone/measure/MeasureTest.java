/*
 * Tests of the Measure page in HomeActivity. openHome runs openList first so the app is signed in
 * and subscribed, then builds HomeActivity from the given extras. Some tests load the page from
 * the server; others pass JSON straight to MeasureDownloader.onSuccess, whose MeasurePresenter
 * hands the parsed MeasureResponse or the parse error to a MeasureListener, either the page's
 * MeasureFragment or a test stub. Row 0 of the measure list is a header carrying the listing's
 * name, and later rows are report sections.
 */
package com.elnoro.bbone.measure;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.adapter.ListingPagerAdapter;
import com.elnoro.bbone.listings.ListingsSupport;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.measure.listener.MeasureListener;
import com.elnoro.bbone.measure.model.MeasureResponse;
import com.elnoro.bbone.measure.network.MeasureDownloader;
import com.elnoro.bbone.measure.presenter.MeasurePresenter;
import com.elnoro.bbone.measure.view.fragment.MeasureFragment;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeasureTest {

    private static HomeActivity openHome(Intent intent) throws Exception {
        // Only the sign-in and subscription side effects are needed; the list activity it returns
        // is ignored.
        ListingsSupport.openList();
        // setClass sets the target on the caller's intent, so tests pass plain intents holding
        // just extras.
        return Robolectric.buildActivity(HomeActivity.class, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
    }

    @Test
    public void openedByIdAloneShowsTheSummaryOfTheListingFromTheServer() throws Exception {
        // Only an id is passed, so the name in the header can only come from the server's reply.
        HomeActivity home = openHome(new Intent().putExtra("SelectedList", "1001"));
        waitUntil(() -> home.findViewById(R.id.measureRecyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.measureRecyclerView)).getAdapter().getItemCount() == 3);
        RecyclerView measure = (RecyclerView) home.findViewById(R.id.measureRecyclerView);
        // A count of three does not mean holders are laid out, so position 1 is waited for before
        // reading.
        waitUntil(() -> measure.findViewHolderForAdapterPosition(1) != null);
        TextView header = (TextView) measure.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sectionHeader);
        assertEquals("Harbor Bakery", header.getText().toString());
        TextView section = (TextView) measure.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sectionHeader);
        assertEquals("Business details", section.getText().toString());
    }

    /** The text of the header of the measure row at POSITION, once laid out. */
    private static String header(RecyclerView measure, int position) throws Exception {
        waitUntil(() -> measure.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) measure.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sectionHeader)).getText().toString();
    }

    @Test
    public void theHeaderFollowsTheListingOfEachReply() throws Exception {
        BBListing stale = new BBListing();
        stale.id = "1001";
        stale.listingName = "Harbor Bakery (before)";
        stale.phone = "603-555-0111";
        // The parcelled listing carries an outdated name, and the header must show the server's
        // name instead, so the reply replaces the listing that was passed in.
        HomeActivity home = openHome(new Intent().putExtra("LISTING", (Parcelable) stale).putExtra("SelectedList", "1001"));
        waitUntil(() -> home.findViewById(R.id.measureRecyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.measureRecyclerView)).getAdapter().getItemCount() == 3);
        RecyclerView measure = (RecyclerView) home.findViewById(R.id.measureRecyclerView);
        assertEquals("Harbor Bakery", header(measure, 0));

        // A listing with no phone or site, and values that have no view of their own.
        MeasureFragment fragment = null;
        // Ends with the last attached MeasureFragment, which is the one whose presenter receives
        // the injected reply.
        for (Fragment shown : home.getSupportFragmentManager().getFragments()) {
            fragment = shown instanceof MeasureFragment ? (MeasureFragment) shown : fragment;
        }
        // Passes a reply straight to the page: its listing has a new name and no phone or site,
        // and it has one section holding an html value and an image value.
        new MeasureDownloader(new MeasurePresenter(fragment)).onSuccess(new ApiResponse<>(RequestTag.MEASURE, null,
                "{\"status\":200,\"listing\":{\"id\":\"1001\",\"listing_name\":\"Quay Bakery\",\"address\":[\"12 Quay Street\"]},"
                + "\"sections\":[{\"key\":\"a\",\"name\":\"Reviews\",\"elements\":["
                + "{\"key\":\"h\",\"name\":\"Notes\",\"element_values\":[{\"value\":\"<b>ok</b>\",\"value_uitype\":\"html\"}]},"
                + "{\"key\":\"i\",\"name\":\"Badge\",\"element_values\":[{\"value_uitype\":\"image\",\"image_name\":\"\"}]}]}]}"));
        // Two rows: the header and the single section in the reply.
        waitUntil(() -> measure.getAdapter().getItemCount() == 2);
        assertEquals("Quay Bakery", header(measure, 0));
        // With no phone or site in the reply, the header row holds a single element view.
        assertEquals(1, ((LinearLayout) measure.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.elementsContainer)).getChildCount());
        assertEquals("Reviews", header(measure, 1));
    }

    @Test
    public void aPageWithoutAListingIgnoresRefreshAndLiveEvents() throws Exception {
        HomeActivity home = openHome(new Intent().putExtra("SelectedList", "1001"));
        // Added with no arguments, this fragment has no listing to load.
        MeasureFragment bare = new MeasureFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bare).commitNow();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) bare.getView().findViewById(R.id.activity_main_swipe_refresh_layout);
        // Refreshing is turned on by hand so the assertion shows that onRefresh switches it off
        // instead of loading.
        swipe.setRefreshing(true);
        bare.onRefresh();
        assertFalse(swipe.isRefreshing());
        // sendBroadcastSync delivers the progress event at once; the test passes as long as
        // handling it without a listing does not throw.
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent("PUSHER_BROADCAST_EVENT_LISTING_GENERATION_PERC")
                .putExtra("PUSHER_ONEVENT_DATA", "{\"listing_id\":\"1002\",\"perc\":25}"));
    }

    @Test
    public void pagesRebuiltForAnotherListingShowThatListing() throws Exception {
        HomeActivity home = openHome(new Intent().putExtra("SelectedList", "1001"));
        waitUntil(() -> "Harbor Bakery".equals(header(home)));
        // Giving the pager adapter another listing and notifying it rebuilds the pages, and the
        // wait expects the header to follow the new listing.
        ListingPagerAdapter pages = (ListingPagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter();
        pages.setListing(new Gson().fromJson(ListingsSupport.stored("Summit Plumbing"), BBListing.class));
        pages.notifyDataSetChanged();
        waitUntil(() -> "Summit Plumbing".equals(header(home)));
    }

    /** The Measure page's first header (the listing's name), or null before it shows. */
    private static String header(HomeActivity home) {
        RecyclerView measure = (RecyclerView) home.findViewById(R.id.measureRecyclerView);
        // The page or its first row may not exist yet; returning null lets the waits above keep
        // polling instead of throwing.
        RecyclerView.ViewHolder first = measure == null ? null : measure.findViewHolderForAdapterPosition(0);
        return first == null ? null : ((TextView) first.itemView.findViewById(R.id.sectionHeader)).getText().toString();
    }

    @Test
    public void aFailedLoadShowsTheMessageNotTheSpinner() throws Exception {
        BBListing other = new BBListing();
        other.id = "1026";
        other.listingName = "Harbor Kayaks";
        // The test expects the measure load for this listing to fail.
        HomeActivity home = openHome(new Intent().putExtra("LISTING", (Parcelable) other).putExtra("SelectedList", "1026"));
        // After the failure the no-measure message shows and the loader must be hidden.
        waitUntil(() -> home.findViewById(R.id.tvNoMeasure) != null && home.findViewById(R.id.tvNoMeasure).isShown());
        assertFalse(home.findViewById(R.id.pbLoader).isShown());
    }

    @Test
    public void summaryKeepsSectionsWithContentAndReportsABadReply() {
        // One-element arrays let the anonymous listener hand results back to the test.
        final MeasureResponse[] parsed = new MeasureResponse[1];
        final Exception[] failed = new Exception[1];
        MeasureDownloader downloader = new MeasureDownloader(new MeasurePresenter(new MeasureListener() {
            @Override
            public void onMeasureInfoDownloadedSuccessfully(MeasureResponse response) {
                parsed[0] = response;
            }

            @Override
            public void onMeasureInfoDownloadFailure(Exception error) {
                failed[0] = error;
            }
        }));
        // Of the two sections, one has elements with a value and the other only detail_elements;
        // the test expects just one visible section, holding the 4.5 rating.
        downloader.onSuccess(new ApiResponse<>(RequestTag.MEASURE, null, "{\"status\":200,\"sections\":["
                + "{\"key\":\"a\",\"name\":\"Reviews\",\"elements\":[{\"key\":\"r\",\"name\":\"Rating\","
                + "\"element_values\":[{\"value\":\"4.5\",\"value_uitype\":\"text\"}]}]},"
                + "{\"key\":\"b\",\"name\":\"Notes\",\"detail_elements\":[{\"title\":\"t\",\"value\":\"v\"}]}]}"));
        assertEquals(1, parsed[0].getVisibleSections().size());
        assertEquals("4.5", parsed[0].getVisibleSections().get(0).elements.get(0).getElementValues().get(0).getValue());

        // A body that is not JSON reaches onMeasureInfoDownloadFailure instead of escaping from
        // onSuccess.
        downloader.onSuccess(new ApiResponse<>(RequestTag.MEASURE, null, "<html>"));
        assertTrue(failed[0] != null);
    }
}

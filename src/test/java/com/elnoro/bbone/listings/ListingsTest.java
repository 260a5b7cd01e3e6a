/*
 * Robolectric tests of the prospect list: paging, search and refresh, opening a prospect, the
 * offline message with retry, and a failure that arrives after its fragment is gone. Each test
 * starts from ListingsSupport.openList, and counts are checked against the BackendServer seed data
 * rather than hard-coded totals. Tests that go offline bring the network back themselves, one by
 * restoring the saved default SSLSocketFactory and the other through SignInSupport.startOnline.
 */
package com.elnoro.bbone.listings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.elnoro.bbone.listings.view.ListingsFragment;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.signin.SignInSupport;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.android.volley.RequestQueue;
import com.elnoro.stub.BackendServer;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static com.elnoro.bbone.listings.ListingsSupport.list;
import static com.elnoro.bbone.listings.ListingsSupport.name;
import static com.elnoro.bbone.listings.ListingsSupport.openList;
import static com.elnoro.bbone.listings.ListingsSupport.row;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListingsTest {

    /**
     * Counts the seeded listings whose owner is "501", the same user as in REP_CHANNEL; this is
     * the number the title shows and the size the list reaches once fully paged. A listing without
     * an owner entry makes the call fail.
     */
    private static int repListings() throws Exception {
        int count = 0;
        for (JsonElement listing : BackendServer.start().seed("listings").getAsJsonArray("listings")) {
            count += "501".equals(listing.getAsJsonObject().get("owner").getAsString()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void firstPageThenTheNextAsTheUserScrolls() throws Exception {
        ListingActivity activity = openList();
        RecyclerView list = list(activity);
        int total = repListings();
        assertEquals("Prospects(" + total + ")", activity.getTitle().toString());
        // The first page holds 21 rows, so row 20 is the last one loaded before paging.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("Harbor Bakery", name(row(activity, 0)));

        // Scrolling to the last row of the first page is what the wait below relies on to bring in
        // the rest; the adapter's count then grows until it matches every listing counted from the
        // seed.
        row(activity, 20);
        waitUntil(() -> list.getAdapter().getItemCount() == total);
        // Row 24 lies beyond the first page, so its name shows the second page was appended in
        // order.
        assertEquals("Main Street Barber", name(row(activity, 24)));
    }

    @Test
    public void searchKeepsItsNameOnRefresh() throws Exception {
        ListingActivity activity = openList();
        MenuItem searchItem = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.searchListings);
        searchItem.expandActionView();
        ((SearchView) searchItem.getActionView()).setQuery("bakery", true);
        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 2);
        // The fragment now in the container is the search one, and getBusinessName returns the
        // query it was given.
        ListingsFragment search = (ListingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.listingContainer);
        assertEquals("bakery", search.getBusinessName());
        assertEquals(2, list(activity).getAdapter().getItemCount());

        // The current adapter is kept because onRefresh sets a new one; reference inequality is
        // the sign the refresh finished, and the unchanged count and second row show it searched
        // with the same name.
        RecyclerView.Adapter first = list(activity).getAdapter();
        search.onRefresh();
        waitUntil(() -> list(activity).getAdapter() != first);
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("Birch Lane Bakery", name(row(activity, 1)));
    }

    @Test
    public void rowTapOpensTheProspectWithItsTabs() throws Exception {
        ListingActivity activity = openList();
        row(activity, 1).performClick();
        // The tap starts HomeActivity for a result, carrying the listing id and the EnableHome
        // flag; that same intent is then used to build the tab screen.
        Intent home = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1002", home.getStringExtra("SelectedList"));
        assertTrue(home.getBooleanExtra("EnableHome", false));

        HomeActivity tabs = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The measure list exists only once its page is created, and three items mean the report
        // has loaded.
        waitUntil(() -> tabs.findViewById(R.id.measureRecyclerView) != null
                && ((RecyclerView) tabs.findViewById(R.id.measureRecyclerView)).getAdapter().getItemCount() == 3);
        assertTrue(tabs.findViewById(R.id.llMeasure).isShown());
    }

    @Test
    public void offlineShowsTheMessageAndATapRetries() throws Exception {
        // Kept so the network can be restored later by setting it back as the default factory.
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        ListingActivity activity = openList();
        SignInSupport.offline();
        // A new fragment sends a fresh list request, which fails while offline and shows the
        // message.
        ListingsSupport.showFragment(activity, false, null);
        TextView message = (TextView) activity.findViewById(R.id.noNwMsgTV);
        waitUntil(message::isShown);
        assertEquals(activity.getString(R.string.no_netwrk_msg), message.getText().toString());

        HttpsURLConnection.setDefaultSSLSocketFactory(online);
        // Tapping the message retries; a successful load sets an adapter and hides layout_error.
        message.performClick();
        waitUntil(() -> list(activity).getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_error).getVisibility());
    }

    @Test
    public void aFailureAfterTheListHasClosedIsDropped() throws Exception {
        ListingActivity activity = openList();
        SignInSupport.offline();
        boolean[] failed = new boolean[1];
        // Flags when the list request finishes, which here is a failure because the app is
        // offline; the OR keeps the flag set once any matching event has arrived.
        RequestManager.getInstance().getRequestQueue().addRequestEventListener((request, event) ->
                failed[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/listing/list"));
        ListingsFragment closed = ListingsSupport.showFragment(activity, false, null);
        // Removing the fragment right after adding it means the failed response reaches a fragment
        // that is no longer attached.
        activity.getSupportFragmentManager().beginTransaction().remove(closed).commitNow();
        waitUntil(() -> failed[0]);
        // The test requires that the latest dialog is not left showing once the late failure has
        // arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Brings the network back after this test switched it off.
        SignInSupport.startOnline();
    }
}

/*
 * Drives the compare fragment against the BackendServer's seed. It covers the first render, a
 * failed load, refresh, choosing another competitor, section info and web link-outs, live score
 * pushes, and the add menu item. Tests that edit the seed do it inside try/finally and undo the
 * edit, because other tests assert on the seeded values. Nested lists are reached through cell, in
 * three steps: a section row, its inner list of elements, then one child of an element's
 * availability row.
 */
package com.elnoro.bbone.compare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.view.activities.ComapreWebActivity;
import com.elnoro.bbone.view.activities.CompetitorsListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.elnoro.bbone.listings.ListingsSupport.row;
import static com.elnoro.bbone.signin.SignInSupport.dialogMessage;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Compare tab: the prospect against one competitor, section by section. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest extends CompareSession {

    @Test
    public void tabShowsTheProspectTheFirstCompetitorAndTheSections() throws Exception {
        openCompare("1001");
        assertEquals("Harbor Bakery", text(R.id.tvListingName));
        assertEquals("72", text(R.id.tvListingCriticality));
        assertEquals("12 Quay Street, Portsmouth, NH 03801", text(R.id.tvListingAddress));
        assertEquals("Quayside Loaves", text(R.id.tvCompetitorName));
        assertEquals("64", text(R.id.tvCompetitorCriticality));
        // The outer list holds one row per section, and each section row holds its own inner list
        // of elements.
        RecyclerView sections = (RecyclerView) view(R.id.recyclerView);
        assertEquals(3, sections.getAdapter().getItemCount());
        RecyclerView elements = (RecyclerView) row(sections, 0).findViewById(R.id.rcvInnerCompare);
        assertEquals(3, elements.getAdapter().getItemCount());
    }

    /** Lakeside Dental (1003) is gone from the server once its row shows: the reply's status is 404. */
    @Test
    public void statusOtherThan200EndsTheSpinnerWithAMessage() throws Exception {
        // Index 2 of the seed is the listing the third row shows. Changing its id after the list
        // has loaded leaves that row asking for 1003, which the server no longer holds.
        JsonObject gone = server.seed("listings").getAsJsonArray("listings").get(2).getAsJsonObject();
        gone.addProperty("id", "1003-deleted");
        try {
            // Opened by position, because openCompare looks up the name by id and cannot find 1003
            // now.
            openCompareAt(2);
        } finally {
            // Restored in finally, so a failed open still leaves the seed as the other tests
            // expect.
            gone.addProperty("id", "1003");
        }
        assertFalse(shown(R.id.pbLoader));
        assertTrue(shown(R.id.tvNoCompetitors));
        assertEquals(compare.getString(R.string.compare_load_failed), text(R.id.tvNoCompetitors));
    }

    @Test
    public void swipeRefreshReloadsTheComparison() throws Exception {
        openCompare("1003");
        // Listing 1003 starts with no competitors, so the tab shows the empty message.
        assertEquals(compare.getString(R.string.no_competitors_available), text(R.id.tvNoCompetitors));
        JsonArray competitors = server.seed("compare").getAsJsonObject("comparisons").getAsJsonArray("1003");
        // Adding a directory id to 1003's comparison list gives the refresh one competitor to pick
        // up.
        competitors.add("c-302");
        try {
            compare.onRefresh();
            // onRefresh reloads asynchronously, so the test waits for the competitor card to
            // appear.
            waitUntil(() -> shown(R.id.llCompetators));
            assertEquals("Capital Drains", text(R.id.tvCompetitorName));
        } finally {
            // JsonArray.remove matches by equals, so a new primitive with the same string removes
            // the added entry.
            competitors.remove(new JsonPrimitive("c-302"));
        }
    }

    @Test
    public void choosingAnotherCompetitorSwitchesTheCardAndTheValues() throws Exception {
        openCompare("1001");
        // Before the switch, the current competitor's Google cell is a link.
        assertTrue(googleCell(2).hasOnClickListeners());
        view(R.id.rlChooseCompetitors).performClick();
        // The chooser is started for a result. Its intent builds the list activity, and
        // receiveResult below hands the list's result back to home, as the system would after the
        // list finishes.
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        Activity list = Robolectric.buildActivity(CompetitorsListActivity.class, chooser.intent).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvCompetitors);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The selector mark sits on the first row, which is the competitor shown now.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.ivSelector).getVisibility());
        row(rows, 1).performClick();
        // Tapping a row sets the result and finishes the list.
        assertTrue(list.isFinishing());
        shadowOf(home).receiveResult(chooser.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Crumb and Crust", text(R.id.tvCompetitorName));
        // Crumb and Crust is not on Google: its cell is no link.
        assertFalse(googleCell(2).hasOnClickListeners());

        // Crumb and Crust is dropped on the server: the refresh goes back to the first competitor.
        JsonArray competitors = server.seed("compare").getAsJsonObject("comparisons").getAsJsonArray("1001");
        // c-202 is the chosen competitor's directory id. It is appended back in finally.
        competitors.remove(new JsonPrimitive("c-202"));
        try {
            compare.onRefresh();
            // The refresh is asynchronous, so the test waits for the card to change back.
            waitUntil(() -> "Quayside Loaves".equals(text(R.id.tvCompetitorName)));
        } finally {
            competitors.add("c-202");
        }
    }

    @Test
    public void sectionInfoAndLinkOuts() throws Exception {
        openCompare("1001");
        RecyclerView sections = (RecyclerView) view(R.id.recyclerView);
        // Tapping the header opens the section's info dialog, and dialogMessage reads its text.
        row(sections, 0).findViewById(R.id.llSectionHeader).performClick();
        assertTrue(dialogMessage().startsWith("Whether each business is found"));
        // Cell 0 is the prospect's Google value. Tapping it starts the in-app web screen with the
        // address in the url extra.
        googleCell(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(ComapreWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://google.example/biz/1001", web.getStringExtra("url"));
        Activity page = Robolectric.buildActivity(ComapreWebActivity.class, web).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.wvCompare);
        assertEquals("http://google.example/biz/1001", shadowOf(webView).getLastLoadedUrl());
        // A lazy image after the page has loaded leaves it usable; a phone link without a
        // dialler app does nothing.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The page load is finished first and a resource load follows. The loop below checks that
        // no ProgressDialog is left showing after both.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        client.onLoadResource(webView, "http://google.example/biz/lazy.png");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent. A true return below therefore shows the tel: link is consumed
        // without failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:603-555-0101"));
        // The accuracy section's key is registered: its marks open nothing and show no border.
        assertFalse(cell(row(sections, 1), 0, 0).hasOnClickListeners());
        // getCreatedFromResId gives the resource the drawable came from, so the mark is compared
        // by resource rather than by pixels.
        assertEquals(R.drawable.listed_, shadowOf(((ImageView) cell(row(sections, 1), 0, 0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pushedGenerationUpdatesTheProspectScore() throws Exception {
        openCompare("1001");
        // A payload with its quotes escaped, and one holding only a percentage, both leave the
        // score cell showing P. Only the third payload, which carries a listing object with status
        // 200, sets a score.
        push("{\\\"listing_id\\\":\\\"1001\\\",\\\"perc\\\":40}");
        assertEquals("P", text(R.id.tvListingCriticality));
        push("{\"listing_id\":\"1001\",\"perc\":100}");
        assertEquals("P", text(R.id.tvListingCriticality));
        push("{\"listing_id\":\"1001\",\"perc\":100,\"listing\":{\"status\":200,"
                + "\"criticality_score\":\"91\",\"color\":\"76@^175@^80\"}}");
        assertEquals("91", text(R.id.tvListingCriticality));
    }

    @Test
    public void addItemShowsOnlyWhileTheQuotaLeavesRoom() throws Exception {
        // openCompare rebuilds home each time, so each check reads the menu of the listing just
        // opened. Listing 1002 has no room left in its quota and 1001 has.
        openCompare("1002");
        assertFalse(addItemShown());
        openCompare("1001");
        assertTrue(addItemShown());
    }

    /** Prepares the host's menu as it stands with the Compare tab up. */
    private boolean addItemShown() {
        // A fresh RoboMenu is used on each call. Create runs before prepare, because prepare works
        // on the items that create added.
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.add).isVisible();
    }

    private void push(String data) {
        // The action, channel, event and data extras must match what the app's push receiver
        // listens for. The channel names sales rep 501.
        Intent event = new Intent("PUSHER_BROADCAST_EVENT_LISTING_GENERATION_PERC")
                .putExtra("PUSHER_ONEVENT_CHANNEL", "LIVE_PUSHER_CHANNEL_USER_501")
                .putExtra("PUSHER_ONEVENT_EVENT", "listing_generation_perc")
                .putExtra("PUSHER_ONEVENT_DATA", data);
        // LocalBroadcastManager delivers through a handler on the main looper, so idling it runs
        // the receiver before the caller asserts.
        LocalBroadcastManager.getInstance(BBOneApplication.getInstance()).sendBroadcast(event);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The value cell of the Google element: 0 the prospect, 2 the competitor (1 is a divider). */
    private View googleCell(int child) throws Exception {
        return cell(row((RecyclerView) view(R.id.recyclerView), 0), 0, child);
    }

    private static View cell(View section, int element, int child) throws Exception {
        // Goes from the section view to its inner element list, then to the element row at that
        // index. The child index then picks a cell in that row's availability layout.
        View row = row((RecyclerView) section.findViewById(R.id.rcvInnerCompare), element);
        return ((ViewGroup) row.findViewById(R.id.llResourceAvaliablities)).getChildAt(child);
    }
}

/*
 * Exercises the find-prospects tabs end to end on the signed-in session from FpSession. Most tests
 * open the tabs and choose a place with searchPlace. They then open an option's editor with
 * tap(N), drive it, and hand its result back with returnResult, which waits until the count
 * changes or a failure shows. Option rows are addressed by index: 0 location, 1 categories, 2
 * business name, 4 a list option. Tests that alter the BackendServer seed or the session's filter
 * put the old value back in a finally block, so the change does not outlast the test.
 */
package com.elnoro.bbone.findprospects;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.findprospects.modal.ResultsResponse;
import com.elnoro.bbone.findprospects.modal.SearchOptionElementContent;
import com.elnoro.bbone.findprospects.view.AllCommonFpActivity;
import com.elnoro.bbone.findprospects.view.BusinessActivity;
import com.elnoro.bbone.findprospects.view.CategoriesActivity;
import com.elnoro.bbone.findprospects.view.LocationActivity;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.stub.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find-prospects jobs from FindProspectsActivity, opened from the prospect list's menu. */
@RunWith(RobolectricTestRunner.class)
public class FindProspectsTest extends FpSession {

    @Test
    public void screenLoadsTheTabsAndTheirOptions() throws Exception {
        openTabs();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.fp_tablayout);
        assertEquals("All Businesses", tabs.getTabAt(0).getText().toString());
        assertEquals("My Prospects", tabs.getTabAt(1).getText().toString());
        // Sales volume and technologies are left out.
        assertEquals(5, options().getAdapter().getItemCount());
    }

    @Test
    public void searchedPlaceGivesTheTotalCount() throws Exception {
        openTabs();
        searchPlace("Port", 1);
        // For "Port", place row 1 gives 25 prospects, and the count shows that total as text.
        assertEquals("25", count());
    }

    @Test
    public void currentLocationGivesTheTotalCount() throws Exception {
        // The simulated fix is set first, so the location screen's current-location choice has a
        // position to use.
        deviceAtConcord();
        openTabs();

        ShadowActivity.IntentForResult toLocation = tap(0);
        LocationActivity location = open(LocationActivity.class, toLocation.intent).get();
        waitUntil(() -> true);
        location.findViewById(R.id.llCurrentLocation).performClick();
        shadowOf(location).clickMenuItem(R.id.submit);
        returnResult(toLocation, location);
        // Current location gives 5 prospects, against 25 for the searched place.
        assertEquals("5", count());
    }

    @Test
    public void listOptionSwitchedOnRecountsTheTotal() throws Exception {
        openTabs();
        searchPlace("Port", 1);
        // Row 4 opens a list option's editor in AllCommonFpActivity.
        ShadowActivity.IntentForResult toList = tap(4);
        AllCommonFpActivity list = open(AllCommonFpActivity.class, toList.intent).get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcvFPSubItem);
        // Row 0 is checked and then its switch is turned on; after done, the recount drops the
        // total from 25 to 12.
        tapRow(rows, 0);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchCompat).performClick();
        shadowOf(list).clickMenuItem(R.id.done);
        returnResult(toList, list);
        assertEquals("12", count());
    }

    @Test
    public void categoryFilterRecountsTheTotal() throws Exception {
        openTabs();
        searchPlace("Port", 1);
        pickFirstCategory();
        // The first category narrows the 25 prospects to 3.
        assertEquals("3", count());
    }

    @Test
    public void atMostFiveCategories() throws Exception {
        openTabs();
        searchPlace("Port", 1);
        CategoriesActivity categories = open(CategoriesActivity.class, tap(1).intent).get();
        final RecyclerView rows = (RecyclerView) categories.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter() != null);
        // Six taps against a limit of five: the sixth shows the limit message and is not added, so
        // done returns five categories.
        for (int i = 0; i < 6; i++) {
            tapRow(rows, i);
        }
        assertEquals(categories.getString(R.string.max_categories_msg), FpSession.latestDialogMessage());
        shadowOf(categories).clickMenuItem(R.id.done);
        assertEquals(5, shadowOf(categories).getResultIntent().getParcelableArrayListExtra("extra_categories").size());
    }

    @Test
    public void businessNameReachesTheSearch() throws Exception {
        openTabs();
        searchPlace("Port", 1);
        // Before a name is set, the name editor gets no business-name extra; nameBowStreet then
        // taps the row again to open it.
        assertNull(tap(2).intent.getStringExtra("extra_business_name"));
        nameBowStreet();
        // Bow Street combined with the place gives 2 prospects.
        assertEquals("2", count());
    }

    @Test
    public void optionsWaitForALocation() throws Exception {
        openTabs();
        // Tapping the categories row before any location is chosen is refused with a toast, and no
        // editor opens.
        tapRow(options(), 1);
        assertEquals(screen.getString(R.string.please_select_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeWithoutProspectsSaysSo() throws Exception {
        openTabs();
        // Place row 2 has no prospects, so the count shows "-" and a dialog explains why.
        searchPlace("Port", 2);
        assertEquals("-", count());
        assertEquals(screen.getString(R.string.no_prospects_found_msg), FpSession.latestDialogMessage());
    }

    @Test
    public void deselectedListRowComesBackSwitchedOff() throws Exception {
        openTabs();
        searchPlace("Port", 1);
        AllCommonFpActivity list = open(AllCommonFpActivity.class, tap(4).intent).get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcvFPSubItem);
        // Row 1 switched on, Reset, checked again; row 0 switched on, unchecked and checked again.
        tapRow(rows, 1);
        row(rows, 1).findViewById(R.id.switchCompat).performClick();
        list.findViewById(R.id.llReset).performClick();
        tapRow(rows, 1);
        tapRow(rows, 0);
        row(rows, 0).findViewById(R.id.switchCompat).performClick();
        tapRow(rows, 0);
        tapRow(rows, 0);
        shadowOf(list).clickMenuItem(R.id.done);
        ArrayList<SearchOptionElementContent> chosen = shadowOf(list).getResultIntent().getParcelableArrayListExtra("extra_search_option_data");
        // Both rows that were touched come back in the result, and neither reports isChecked. A
        // switch turned on earlier does not survive Reset or an uncheck.
        assertEquals(2, chosen.size());
        for (SearchOptionElementContent content : chosen) {
            assertFalse(content.isChecked());
        }
    }

    @Test
    public void resetWithoutCategoriesForTheTab() throws Exception {
        openTabs();
        searchPlace("Port", 1);
        pickFirstCategory();
        // The filter held for the session now has no categories for this tab.
        ResultsResponse held = SessionManager.getInstance().getProspectFilter();
        // This filter has only zero counts and no categories. Reset must still be enabled when the
        // editor opens and must turn disabled after one press.
        SessionManager.getInstance().setProspectFilter(new Gson().fromJson(
                "{\"results\":{\"meta\":{\"public_count\":0,\"private_count\":0}}}", ResultsResponse.class));
        try {
            CategoriesActivity categories = open(CategoriesActivity.class, tap(1).intent).get();
            View reset = categories.findViewById(R.id.llReset);
            assertTrue(reset.isEnabled());
            reset.performClick();
            assertFalse(reset.isEnabled());
        } finally {
            SessionManager.getInstance().setProspectFilter(held);
        }
    }

    @Test
    public void optionWithoutElementsStillLoads() throws Exception {
        // The third public search parameter loses its elements array, and the tab must still list
        // five options; finally restores the array.
        JsonObject name = BackendServer.start().seed("findprospects").getAsJsonObject("search_parameters")
                .getAsJsonArray("public").get(2).getAsJsonObject();
        JsonElement elements = name.remove("elements");
        try {
            openTabs();
            assertEquals(5, options().getAdapter().getItemCount());
        } finally {
            name.add("elements", elements);
        }
    }

    @Test
    public void unreadableSearchReplyIsReportedAsAFailure() throws Exception {
        JsonObject seed = BackendServer.start().seed("findprospects");
        JsonArray prospects = seed.getAsJsonArray("prospects");
        // deepCopy leaves the seed's own array untouched, so it can be restored; each copied
        // prospect loses yp_cid.
        JsonArray withoutCid = prospects.deepCopy();
        for (JsonElement prospect : withoutCid) {
            prospect.getAsJsonObject().remove("yp_cid");
        }
        seed.add("prospects", withoutCid);
        try {
            openTabs();
            searchPlace("Port", 1);
        } finally {
            seed.add("prospects", prospects);
        }
        // A search reply where no prospect has yp_cid is reported with the check_internet_msg
        // toast, like a failed request.
        assertEquals(screen.getString(R.string.check_internet_msg), ShadowToast.getTextOfLatestToast());
    }

    /** The directory refuses the searches that follow a name and a place that were found. */
    @Test
    public void failedSearchesKeepTheLastFoundChoices() throws Exception {
        deviceAtConcord();
        openTabs();
        searchPlace("Port", 1);
        nameBowStreet();
        assertEquals("2", count());

        // Once a name and a place have found prospects, the seed's api_key is replaced, so the
        // searches that follow are refused.
        JsonObject seed = BackendServer.start().seed("findprospects");
        JsonElement key = seed.get("api_key");
        seed.addProperty("api_key", "key-withdrawn");
        try {
            // The count tapped and the search confirmed.
            final int toasts = ShadowToast.shownToastCount();
            screen.findViewById(R.id.prospects_count_textview).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            // Current location chosen instead of the place.
            ShadowActivity.IntentForResult toLocation = tap(0);
            LocationActivity location = open(LocationActivity.class, toLocation.intent).get();
            waitUntil(() -> true);
            location.findViewById(R.id.llCurrentLocation).performClick();
            shadowOf(location).clickMenuItem(R.id.submit);
            returnResult(toLocation, location);
        } finally {
            seed.add("api_key", key);
        }
        // After the refusals the technical-issue toast is the latest one, and the tab keeps its
        // last found choices.
        assertEquals(screen.getString(R.string.technical_issue_err), ShadowToast.getTextOfLatestToast());
        // The default of true makes this fail when the extra is missing, so the editor must be
        // sent false explicitly.
        assertFalse(tap(0).intent.getBooleanExtra("extra_current_loc_selected", true));
        // The name editor still gets Bow Street even though the later searches failed.
        assertEquals("Bow Street", tap(2).intent.getStringExtra("extra_business_name"));
    }

    /** Categories row → the first category → done, back to the tab. */
    private void pickFirstCategory() throws Exception {
        ShadowActivity.IntentForResult toCategories = tap(1);
        CategoriesActivity categories = open(CategoriesActivity.class, toCategories.intent).get();
        final RecyclerView rows = (RecyclerView) categories.findViewById(R.id.recycler_view);
        // Categories load after the screen opens, and rows cannot be laid out until the adapter is
        // set.
        waitUntil(() -> rows.getAdapter() != null);
        tapRow(rows, 0);
        shadowOf(categories).clickMenuItem(R.id.done);
        returnResult(toCategories, categories);
    }

    /** Business name row → "Bow Street" → done, back to the tab. */
    private void nameBowStreet() throws Exception {
        ShadowActivity.IntentForResult toName = tap(2);
        BusinessActivity name = open(BusinessActivity.class, toName.intent).get();
        ((EditText) name.findViewById(R.id.edtBusinessName)).setText("Bow Street");
        name.findViewById(R.id.done).performClick();
        returnResult(toName, name);
    }

    /** The device's location fix, in Concord. */
    private static void deviceAtConcord() {
        // The fix carries the current time and goes through the shadow LocationManager, so code
        // asking for a GPS location gets Concord.
        Location concord = new Location(LocationManager.GPS_PROVIDER);
        concord.setLatitude(43.2081);
        concord.setLongitude(-71.5376);
        concord.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) BBOneApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(concord);
    }

    /** The vendor service no longer takes the session's lt (it was renewed on the server). */
    @Test
    public void refusedSearchParametersShowTheErrorPanel() throws Exception {
        // The signed-in user's lt is changed on the server, so the session's lt no longer matches
        // it.
        JsonObject rep = BackendServer.start().userBy("username", "rep@bbone.example");
        JsonElement lt = rep.get("lt");
        rep.addProperty("lt", "lt-renewed");
        try {
            openFindProspects();
            final TextView message = (TextView) screen.findViewById(R.id.noNwMsgTV);
            // The panel's text stays empty until the refused search-parameters request returns.
            waitUntil(() -> message.getText().length() > 0);
            // Instead of options, the tab shows the technical-issue text in its error panel.
            assertEquals(screen.getString(R.string.technical_issue_err), message.getText().toString());
        } finally {
            rep.add("lt", lt);
        }
    }
}

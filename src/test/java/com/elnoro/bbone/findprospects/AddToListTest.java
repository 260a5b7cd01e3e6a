/*
 * Drives the results screen reached from a find-prospects search and checks adding prospects to
 * the listings. Each test starts with openResults, which builds on FpSession's signed-in session
 * and shared steps. It opens the tabs, searches a place, taps the count and accepts the
 * confirmation, then starts AddToListActivity from the intent the tab sent and waits for its
 * adapter. Rows are selected by tapping them. Outcomes are read from the alert dialog, the toast,
 * the title, the started intent and the BackendServer seed.
 */
package com.elnoro.bbone.findprospects;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.findprospects.modal.FPDataStore;
import com.elnoro.bbone.findprospects.network.ProspectSearchClient;
import com.elnoro.bbone.findprospects.presenter.SearchPresenter;
import com.elnoro.bbone.findprospects.view.AddToListActivity;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.stub.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Results of a search, and adding them to the user's listings. */
@RunWith(RobolectricTestRunner.class)
public class AddToListTest extends FpSession {

    @Test
    public void resultsAreAddedToTheListings() throws Exception {
        AddToListActivity results = openResults();
        RecyclerView rows = (RecyclerView) results.findViewById(R.id.recycler_view_addToList);
        // The count reads 25 of 25 because searchPlace("Port", 1) picks the place whose search
        // gives 25 prospects.
        assertEquals("1 - 25 of 25", ((TextView) results.findViewById(R.id.countTv)).getText().toString());
        // The first row's title is read before any taps, so it can later be looked for among the
        // listings stored on the server.
        String first = ((TextView) row(rows, 0).findViewById(R.id.tvHeaderTitle)).getText().toString();
        tapRow(rows, 0);
        tapRow(rows, 1);
        // The title counts the selected rows, so two tapped rows give "2 selected".
        assertEquals("2 selected", results.getTitle().toString());

        shadowOf(results).clickMenuItem(R.id.addtolist);
        // The add reply comes back later, so the test polls until an alert dialog is showing
        // before reading its message.
        waitUntil(() -> FpSession.latestDialogMessage() != null);
        assertEquals("2 prospects were added to your list.", FpSession.latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the dialog starts ListingActivity; started skips any earlier starts and
        // returns the first intent for that class.
        assertEquals("com.elnoro.bbone.LISTINGS_UPDATED", started(results, ListingActivity.class).getAction());
        // listingNames reads the server's stored listings, so this shows the add reached the
        // backend and not just the screen.
        assertTrue(listingNames().contains(first));
    }

    @Test
    public void atMostTwentySelected() throws Exception {
        AddToListActivity results = openResults();
        RecyclerView rows = (RecyclerView) results.findViewById(R.id.recycler_view_addToList);
        // The loop stops as soon as a dialog shows, so at a limit of 20 the 21st tap raises the
        // limit message and the remaining taps never run; 24 is only an upper bound.
        for (int i = 0; i < 24 && FpSession.latestDialogMessage() == null; i++) {
            tapRow(rows, i);
        }
        assertEquals(results.getString(R.string.maxProspectsSelection), FpSession.latestDialogMessage());
        // The refused tap leaves the selection at 20.
        assertEquals("20 selected", results.getTitle().toString());
    }

    /** Replies from the vendor service other than its usual one-line result. */
    @Test
    public void addReplyLaidOutOrWithoutResultIsRead() throws Exception {
        AddToListActivity results = openResults();
        // A client is built directly on the results screen so that replies can be fed to onSuccess
        // without a request.
        ProspectSearchClient client = new ProspectSearchClient(new SearchPresenter(results, new FPDataStore(), "dp_public", null));
        // A reply laid out over several lines, with an empty listings_failed element, must still
        // put its message in the dialog.
        client.onSuccess(new ApiResponse<>(RequestTag.FP_ADD_TO_LIST, null, "<result>\n  <status>1</status>\n"
                + "  <message>1 prospect was added to your list.</message>\n  <listings_added>1</listings_added>\n"
                + "  <listings_failed/>\n</result>"));
        assertEquals("1 prospect was added to your list.", FpSession.latestDialogMessage());
        client.onSuccess(new ApiResponse<>(RequestTag.FP_ADD_TO_LIST, null,
                "<error><message>Your session has expired. Please sign in again.</message></error>"));
        // A reply whose root is an error element is shown as a toast instead of a dialog.
        assertEquals("Your session has expired. Please sign in again.", ShadowToast.getTextOfLatestToast());
    }

    /** A search, the count tapped, its confirmation accepted: the results screen. */
    private AddToListActivity openResults() throws Exception {
        openTabs();
        searchPlace("Port", 1);
        // Tapping the count asks for confirmation before the results open.
        screen.findViewById(R.id.prospects_count_textview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final AddToListActivity results = open(AddToListActivity.class, started(screen, AddToListActivity.class)).get();
        final RecyclerView rows = (RecyclerView) results.findViewById(R.id.recycler_view_addToList);
        // Rows arrive after a load and the adapter is null until then; returning earlier would
        // make the row lookups fail.
        waitUntil(() -> rows.getAdapter() != null);
        return results;
    }

    private static String listingNames() throws Exception {
        StringBuilder names = new StringBuilder();
        // Names of listings whose owner is "501" are joined one per line, so that contains can
        // find a single title.
        for (JsonElement listing : BackendServer.start().seed("listings").getAsJsonArray("listings")) {
            JsonObject each = listing.getAsJsonObject();
            if ("501".equals(each.get("owner").getAsString())) {
                names.append(each.get("listing_name").getAsString()).append('\n');
            }
        }
        return names.toString();
    }
}

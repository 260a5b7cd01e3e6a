/*
 * Shared setup and steps for the find-prospects tests. Before each test, location permissions are
 * granted and the user is signed in to ListingActivity, which is held in list. openFindProspects
 * stores the opened FindProspectsActivity in screen, and the helpers that read options or the
 * count, or that start editors, need it set first. Editors are started with tap and closed with
 * returnResult, which passes the editor's result intent back to screen and waits for the count to
 * change or a failure to show. The row helpers lay lists out by hand so that view holders exist
 * under Robolectric.
 */
package com.elnoro.bbone.findprospects;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.findprospects.view.FindProspectsActivity;
import com.elnoro.bbone.findprospects.view.LocationActivity;
import com.elnoro.bbone.findprospects.view.LocationSearchActivity;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.elnoro.bbone.signin.SignInSupport;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sales rep signed in on the prospect list, with location access granted, that the
 * find-prospects screens start from, and the steps the tests share.
 */
abstract class FpSession {

    ListingActivity list;
    FindProspectsActivity screen;

    @Before
    public void signInWithLocationAccess() throws Exception {
        // Permissions are granted before sign-in, so the screens that check for location access
        // find it already given.
        shadowOf(BBOneApplication.getInstance()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        list = SignInSupport.signInTo(ListingActivity.class, "rep@bbone.example", "secret1");
    }

    /** Starts a screen with the intent it was sent. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the controller is returned.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Taps row N of a list after laying it out. */
    static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        // Idling the main looper runs the work the click posted, so its effects are in place when
        // tapRow returns.
        shadowOf(getMainLooper()).idle();
    }

    /** Row N of a list, laid out tall enough to hold every row. */
    static View row(RecyclerView list, int position) {
        // Without a measure and layout pass, RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null. A row below the 6000-pixel height would
        // still give null and fail on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the screen starts an activity of this class (earlier starts are passed over). */
    static Intent started(Activity from, Class<?> screen) throws Exception {
        // A one-element array lets the lambda keep its match between polls.
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Drains started intents until one of the wanted class appears; the others are
            // consumed, so a later call cannot see them.
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The message of the alert dialog on screen, or null. */
    static String latestDialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not an AlertDialog or has been dismissed, so
        // callers can poll for a fresh dialog.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Find Prospects from the prospect list's menu. */
    void openFindProspects() throws Exception {
        Menu menu = ((Toolbar) list.findViewById(R.id.action_bar)).getMenu();
        // The menu item must be visible for this user before it can be clicked.
        assertTrue(menu.findItem(R.id.findProspects).isVisible());
        shadowOf(list).clickMenuItem(R.id.findProspects);
        screen = open(FindProspectsActivity.class, started(list, FindProspectsActivity.class)).get();
    }

    /** Opens Find Prospects and waits for the public tab's options. */
    FindProspectsActivity openTabs() throws Exception {
        openFindProspects();
        // Polls until the tab's options list has been inflated.
        waitUntil(() -> screen.findViewById(R.id.recyclerView) != null);
        return screen;
    }

    RecyclerView options() {
        return (RecyclerView) screen.findViewById(R.id.recyclerView);
    }

    String count() {
        return ((TextView) screen.findViewById(R.id.prospects_count_textview)).getText().toString();
    }

    /** Taps option row N and returns the editor it starts. */
    ShadowActivity.IntentForResult tap(int row) {
        tapRow(options(), row);
        // Takes the editor intent from the screen's queue; it is null if the tap started nothing.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Hands an editor's result back to the tab and waits for the new count, or a failure's toast. */
    void returnResult(ShadowActivity.IntentForResult started, Activity editor) throws Exception {
        // The count and toast total are taken before the result is delivered, so the wait only
        // ends on a change the result caused. If the count stays the same and no dialog or toast
        // shows, the wait does not end.
        final String before = count();
        final int toasts = ShadowToast.shownToastCount();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitUntil(() -> !count().equals(before) || FpSession.latestDialogMessage() != null
                || ShadowToast.shownToastCount() > toasts);
    }

    /** Location row → place search → typed text → the place at row N → submit, back to the tab. */
    void searchPlace(String text, int row) throws Exception {
        ShadowActivity.IntentForResult toLocation = tap(0);
        LocationActivity location = open(LocationActivity.class, toLocation.intent).get();
        location.findViewById(R.id.llLocation).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(location).getNextStartedActivityForResult();
        LocationSearchActivity search = open(LocationSearchActivity.class, toSearch.intent).get();
        ((EditText) search.findViewById(R.id.actvView)).setText(text);
        final RecyclerView places = (RecyclerView) search.findViewById(R.id.recycler_view);
        // Waits for the place suggestions to load, so that row 1 or 2 exists to tap.
        waitUntil(() -> places.getAdapter().getItemCount() > 2);
        tapRow(places, row);
        // Robolectric does not carry results between activities, so the chosen place is handed to
        // the location screen by hand.
        shadowOf(location).receiveResult(toSearch.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        shadowOf(location).clickMenuItem(R.id.submit);
        returnResult(toLocation, location);
    }
}

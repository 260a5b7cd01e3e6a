/*
 * Tests the email report screen, reached through the prospect list, the home tabs and the compose
 * menu item, against the BackendServer's email seed. open and openScreen build that path, and send
 * taps the send item and idles. message, progressShowing, sentCount and lastSent read the outcome
 * from the dialogs and from the seed's sent array. A ContentProvider registered under the contacts
 * authority feeds the device-contact suggestions. server is static so the static helpers can reach
 * it, and each test reassigns it in startServer.
 */
package com.elnoro.bbone.email;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.email.adapter.EmailSuggestionAdapter;
import com.elnoro.bbone.email.presenter.EmailPresenter;
import com.elnoro.bbone.email.view.EmailAutoCompletionTextView;
import com.elnoro.bbone.email.view.activity.EmailActivity;
import com.elnoro.bbone.listings.ListingsSupport;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.elnoro.bbone.signin.SignInSupport;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.elnoro.stub.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Emailing a listing's report: recipient chips, validation, sending through the mailer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailActivityTest {

    private static BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @Test
    public void sendsReportToATypedAndAPickedRecipient() throws Exception {
        // A saved contact for the completion below to offer.
        DatabaseManager.getInstance().saveEmail(new EmailContact(1L, "Alex Doe", "alex@client.example"));
        EmailActivity activity = open();
        EmailAutoCompletionTextView field = field(activity);
        // Advancing the clock lets the screen's start-up work run before any typing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        field.append("al");
        waitUntil(field::isPopupShowing);
        // Selecting the first suggestion and completing turns it into a recipient. The second
        // address is then typed after it.
        field.setListSelection(0);
        field.performCompletion();
        field.append("bob@shop.example");
        send(activity);

        // Sending is asynchronous, so the result dialog is awaited before its full text is
        // checked.
        waitUntil(() -> message().startsWith("The Harbor Bakery report"));
        assertEquals("The Harbor Bakery report was sent to 2 recipients.", message());
        // The last request the server recorded carries the listing id, the report type and both
        // addresses.
        JsonObject sent = lastSent();
        assertEquals("1001", sent.get("listingid").getAsString());
        assertEquals("MEASURE", sent.get("report_type").getAsString());
        assertTrue(sent.get("recipients").toString().contains("\"alex@client.example\""));
        assertTrue(sent.get("recipients").toString().contains("\"bob@shop.example\""));
        // The typed address is saved for later suggestions once the report is sent.
        assertEquals(1, DatabaseManager.getInstance().searchEmails("bob@shop.example").size());
        assertFalse(progressShowing());

        // Confirming the result dialog closes the screen after a short idle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        // Counted first, so the test can show an empty field adds no request.
        int before = sentCount();
        send(open());

        assertEquals("Email field cannot be empty.", message());
        assertEquals(before, sentCount());
    }

    @Test
    public void invalidAddressShowsTheDialogAndIsNotSaved() throws Exception {
        EmailActivity activity = open();
        // The domain has no dot, so the address is refused with the invalid-address dialog, whose
        // message begins by quoting it.
        field(activity).append("bob@shop");
        send(activity);

        assertEquals(activity.getString(R.string.invalid_address_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(message().startsWith("\"bob@shop\" "));
        // The store starts empty in each test, so any saved address would show up here.
        assertTrue(DatabaseManager.getInstance().loadEmails().isEmpty());
    }

    @Test
    public void failedRequestAsksToTryAgain() throws Exception {
        EmailActivity activity = open();
        field(activity).append("bob@shop.example");
        int before = sentCount();
        // offline is called only after the screen has opened, so only the send request fails.
        SignInSupport.offline();
        send(activity);

        // A failure must hide the progress, keep the screen open and leave the server's sent count
        // unchanged.
        waitUntil(() -> message().equals("Please try again"));
        assertFalse(progressShowing());
        assertFalse(activity.isFinishing());
        assertEquals(before, sentCount());
    }

    @Test
    public void replyWithoutMessageDoesNotLeaveTheProgressUp() throws Exception {
        EmailActivity activity = open();
        // The progress is shown first, so the check below proves handleResponse hides it.
        activity.showProgress();
        // A status 200 reply with no message field still ends in the retry dialog.
        new EmailPresenter(activity).handleResponse("{\"status\":200}");

        assertFalse(progressShowing());
        assertEquals("Please try again", message());
    }

    @Test
    public void phoneContactsJoinTheSavedSuggestionsOnceAllowed() throws Exception {
        DatabaseManager.getInstance().saveEmail(new EmailContact(1L, "Ann Saved", "ann@saved.example"));
        // setupContentProvider registers PhoneContacts under the contacts authority, so the app's
        // contact queries reach its table.
        ContentProvider phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // One ContentValues is reused for all rows, and each put replaces the previous row's value
        // for that key.
        ContentValues row = new ContentValues();
        for (String[] contact : new String[][]{{"Ann Lee", "ann.lee@phone.example"}, {"Bob Roe", "bob@phone.example"},
                {"Ann Again", "ann@saved.example"}}) {
            row.put("display_name", contact[0]);
            row.put("data1", contact[1]);
            row.put("mimetype", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            phone.insert(Data.CONTENT_URI, row);
        }
        // The permission is granted before the screen opens, so the contact query can run when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActivityController<EmailActivity> screen = openScreen();
        EmailAutoCompletionTextView field = field(screen.get());

        field.append("ann");
        // ann matches the saved contact, the first phone contact and the phone row repeating the
        // saved address. Two suggestions means that repeat appears only once.
        waitUntil(() -> ((EmailSuggestionAdapter) field.getAdapter()).suggestions.size() == 2);
        // Leaving the screen and coming back hands the same contacts over again.
        screen.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idle();
        List<EmailContact> shown = ((EmailSuggestionAdapter) field.getAdapter()).suggestions;
        assertEquals(2, shown.size());
        // The saved contact comes first, then the phone contact.
        assertEquals("ann@saved.example", shown.get(0).getEmail());
        assertEquals("Ann Lee", shown.get(1).getName());
        assertEquals("ann.lee@phone.example", shown.get(1).getEmail());
    }

    /** The phone's contacts: email rows in one table, queried with the loader's own selection. */
    public static class PhoneContacts extends ContentProvider {
        private SQLiteDatabase rows;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database that lasts only while it is open.
            rows = SQLiteDatabase.create(null);
            // The columns follow the ContactsContract data columns the app queries: display_name,
            // data1 (the email address) and mimetype.
            rows.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, data1 TEXT, mimetype TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored. The app's projection, selection and sort order go straight to
            // the single table.
            return rows.query("data", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended.
            return ContentUris.withAppendedId(uri, rows.insert("data", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // The tests only insert and query, so there is no type and no delete or update.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // Helpers

    /** The sales rep's first prospect (Harbor Bakery, 1001) from its row, and its Email report menu item. */
    static EmailActivity open() throws Exception {
        return openScreen().get();
    }

    static ActivityController<EmailActivity> openScreen() throws Exception {
        // Follows the same path a user takes: the list, the first row, home opened for a result,
        // then the compose item.
        ListingActivity prospects = ListingsSupport.openList();
        ListingsSupport.row(prospects, 0).performClick();
        Intent tabs = shadowOf(prospects).getNextStartedActivityForResult().intent;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tabs).setup().get();
        MenuItem email = ((Toolbar) home.findViewById(R.id.action_bar)).getMenu().findItem(R.id.composeEmail);
        // Waiting for the item to be visible keeps the click from running before it is shown.
        waitUntil(email::isVisible);
        shadowOf(home).clickMenuItem(R.id.composeEmail);
        // Returns the controller rather than the activity, so a test can drive pause, stop and
        // restart.
        return Robolectric.buildActivity(EmailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    static EmailAutoCompletionTextView field(EmailActivity activity) {
        return activity.findViewById(R.id.emailAutoCompletionTextView);
    }

    static void send(EmailActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.sendEmail);
        shadowOf(getMainLooper()).idle();
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is an AlertDialog, so a spinner as the latest dialog reads as no message.
        // String.valueOf turns a null message into "null".
        return dialog == null || dialog instanceof ProgressDialog ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static JsonArray sent() {
        return server.seed("email").getAsJsonArray("sent");
    }

    static int sentCount() {
        // Reads under the server's lock, so another holder of that lock cannot change the array
        // mid-read.
        synchronized (server) {
            return sent().size();
        }
    }

    static JsonObject lastSent() {
        synchronized (server) {
            // Throws IndexOutOfBoundsException when nothing has been sent.
            return sent().get(sent().size() - 1).getAsJsonObject();
        }
    }
}

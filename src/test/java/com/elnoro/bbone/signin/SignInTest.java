/*
 * Covers sign-in end to end against the local BackendServer. The tests check the setup data a
 * successful sign-in stores, the local rejection of empty fields, server and network errors, and a
 * restart that skips the form and retries a failed setup. They also cover the one-day token
 * re-validation window and setup answers the app cannot parse. setUp brings the server online
 * before each test, which undoes any earlier offline.
 */
package com.elnoro.bbone.signin;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.TokenValidator;
import com.elnoro.bbone.signin.presenter.SignInFlowPresenter;
import com.elnoro.bbone.signin.request.PlatformsRequest;
import com.elnoro.bbone.signin.request.SettingsRequest;
import com.elnoro.bbone.signin.view.activities.SignInActivity;
import com.elnoro.bbone.utils.DataStore;
import com.elnoro.bbone.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.elnoro.bbone.signin.SignInSupport.dialogMessage;
import static com.elnoro.bbone.signin.SignInSupport.nextStarted;
import static com.elnoro.bbone.signin.SignInSupport.signIn;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        SignInSupport.startOnline();
    }

    @Test
    public void salesRepSignsInThroughTheSetupToTheProspectList() throws Exception {
        SignInActivity activity = signIn("rep@bbone.example", "secret1");
        Intent next = nextStarted(activity);

        assertEquals(ListingActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in screen is expected to finish itself once it has started the listing.
        assertTrue(activity.isFinishing());
        DatabaseManager db = DatabaseManager.getInstance();
        // Each check reads back what a different setup step stored: the token, user settings,
        // selected radius, categories, feature groups, integrated data and the session flag.
        assertNotNull(db.loadLocationSettings().getAccessToken());
        assertTrue(db.loadUserSettings().getCopyright().contains("BBOne Partners"));
        // Keeps only radii whose getSelected() is 1 and takes the first in load order.
        // orElse(null) turns "none selected" into a failed assertEquals rather than an exception.
        assertEquals("10 miles 10", db.loadRadiusSettings().stream().filter(radius -> radius.getSelected() == 1)
                .map(radius -> radius.getDisplayValue() + " " + radius.getRadiusValue()).findFirst().orElse(null));
        assertTrue(db.hasCategories());
        assertEquals(3, SessionManager.getInstance().getFeatureGroups().size());
        assertNotNull(DataStore.get("INTEGRATED_DATA"));
        assertTrue(SessionManager.getInstance().hasSetupData());
    }

    @Test
    public void emptyFieldsShakeAndNothingIsSent() {
        // No wait is needed because nothing is sent. The test expects both fields to carry a shake
        // animation and no dialog to show.
        SignInActivity activity = signIn("", "");
        assertNotNull(activity.findViewById(R.id.userNameEdt).getAnimation());
        assertNotNull(activity.findViewById(R.id.passwordEdt).getAnimation());
        assertNull(dialogMessage());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        signIn("rep@bbone.example", "wrong-one");
        waitUntil(() -> "The username or password you entered is incorrect.".equals(dialogMessage()));
    }

    @Test
    public void noConnectionShowsTheNoNetworkText() throws Exception {
        // Offline before signing in, so the very first request fails at the socket; the app's
        // no-network string must appear as a toast.
        SignInSupport.offline();
        signIn("rep@bbone.example", "secret1");
        String expected = RuntimeEnvironment.getApplication().getString(R.string.no_netwrk_msg);
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * After a restart the stored token skips the form; a failing setup step shows its message and
     * "try again" runs the setup again.
     */
    @Test
    public void restartSkipsTheFormAndTryAgainRerunsAFailedSetup() throws Exception {
        // The first sign-in stores the token; restart drops only the session, and being offline
        // makes the setup that follows fail.
        nextStarted(signIn("rep@bbone.example", "secret1"));
        SignInSupport.restart();
        SignInSupport.offline();

        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Checked before any wait: with a stored token the form is already hidden once setup()
        // returns.
        assertEquals(View.GONE, activity.findViewById(R.id.signInContainer).getVisibility());
        View error = activity.findViewById(R.id.nwContainer);
        // The error panel shows only after the failed answer is delivered on the main looper,
        // hence the wait.
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_netwrk_msg),
                ((TextView) activity.findViewById(R.id.noNwMsgTV)).getText().toString());

        SignInSupport.startOnline();
        // Back online, "try again" must rerun the setup on the same activity and reach the
        // listing.
        activity.findViewById(R.id.tvTryAgain).performClick();
        assertEquals(ListingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /** A mw.service.example call a day or more after the last validation re-validates first. */
    @Test
    public void tokenIsRevalidatedOnlyAfterADay() throws Exception {
        nextStarted(signIn("rep@bbone.example", "secret1"));
        // One hour (3,600,000 ms) ago is within a day, so the rerun setup must leave the stored
        // timestamp unchanged.
        long hourAgo = System.currentTimeMillis() - 3600_000L;
        rerunSetupAfterLastValidation(hourAgo);
        assertEquals(hourAgo, BBOneApplication.getPreferences().getLong("last_bbobeapi_call_timestamp", 0));

        // Two days (172,800,000 ms) ago is past the day, so re-validation must write a newer time,
        // which is later than hourAgo.
        rerunSetupAfterLastValidation(System.currentTimeMillis() - 2 * 86400_000L);
        assertTrue(BBOneApplication.getPreferences().getLong("last_bbobeapi_call_timestamp", 0) > hourAgo);
    }

    /** Setup answers the app can't use (empty or non-JSON body, non-200 status) still end the wait with a message. */
    @Test
    public void unusableSetupAnswersShowAnError() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // A presenter over a real activity. The requests' onSuccess is fed made-up responses
        // directly, so this part reaches no server.
        SignInFlowPresenter setup = new SignInFlowPresenter(activity);
        TextView message = (TextView) activity.findViewById(R.id.noNwMsgTV);
        String technical = activity.getString(R.string.technical_issue_err);
        // Empty, non-JSON and status-500 bodies must each end with the technical-issue text. The
        // text view is cleared before every call so the previous round's message cannot pass the
        // check.
        for (String body : new String[] {"", "<html>", "{\"status\":500}"}) {
            message.setText("");
            new SettingsRequest(setup).onSuccess(new ApiResponse<>(RequestTag.FP_SETTINGS, null, body));
            assertEquals(technical, message.getText().toString());
            message.setText("");
            new PlatformsRequest(setup).onSuccess(new ApiResponse<>(RequestTag.PLATFORM_SETTINGS, null, body));
            assertEquals(technical, message.getText().toString());
        }

        // A validator wrapping a pending settings request. An empty validation answer is expected
        // to show the no-network text, not the technical one.
        ApiRequest<String> waiting = new ApiRequest<>("https://mw.service.example/bbonev1.0/user/settings", new SettingsRequest(setup));
        new TokenValidator(waiting).onSuccess(new ApiResponse<>(RequestTag.VALIDATE_TOKEN, null, ""));
        assertEquals(activity.getString(R.string.no_netwrk_msg), message.getText().toString());
    }

    /**
     * commit writes the timestamp synchronously before the session is dropped. A fresh sign-in
     * screen then has to rerun the setup, which reads that value.
     */
    private static void rerunSetupAfterLastValidation(long last) throws Exception {
        BBOneApplication.getPreferences().edit().putLong("last_bbobeapi_call_timestamp", last).commit();
        SignInSupport.restart();
        nextStarted(Robolectric.buildActivity(SignInActivity.class).setup().get());
    }
}

/*
 * Follows a user who must accept the licence. Sign-in starts the licence screen, whose WebView is
 * pointed at the licence page. An accept sent offline must toast the error and keep the screen
 * open; an accept sent online goes back through sign-in to the home screen. The test then checks
 * that the server's user record changed, and that a restart skips the licence.
 */
package com.elnoro.bbone.signin;

import android.content.Intent;
import android.webkit.WebView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.signin.view.activities.SignInActivity;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.elnoro.bbone.view.activities.LicenceAgreementActivity;
import com.elnoro.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elnoro.bbone.signin.SignInSupport.nextStarted;
import static com.elnoro.bbone.signin.SignInSupport.signIn;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    /**
     * A failed acceptance says so and stays; the accepted licence goes on to the customer's
     * listing, and a restart on this device goes there without the licence.
     */
    @Test
    public void acceptingTheLicenceGoesOnToTheCustomersListing() throws Exception {
        SignInSupport.startOnline();
        Intent licence = nextStarted(signIn("licensee@bbone.example", "secret3"));
        // Robolectric records started intents without launching them, so each next activity is
        // built by hand from the recorded intent.
        assertEquals(LicenceAgreementActivity.class.getName(), licence.getComponent().getClassName());
        LicenceAgreementActivity activity = Robolectric.buildActivity(LicenceAgreementActivity.class, licence).setup().get();
        // Robolectric's WebView loads nothing; its shadow only records the last URL, which is all
        // this checks.
        assertEquals("https://mw.service.example/static/licence.html",
                shadowOf((WebView) activity.findViewById(R.id.licenceWebview)).getLastLoadedUrl());

        // Going offline only after setup makes the accept request alone fail, since every connect
        // on the replaced default HTTPS socket factory throws.
        SignInSupport.offline();
        activity.findViewById(R.id.btnAccept).performClick();
        waitUntil(() -> activity.getString(R.string.oops_msg).equals(ShadowToast.getTextOfLatestToast()));
        // The screen must stay open so the second click below retries on the same activity.
        assertFalse(activity.isFinishing());

        SignInSupport.startOnline();
        activity.findViewById(R.id.btnAccept).performClick();
        Intent signIn = nextStarted(activity);
        // After accepting, the app starts sign-in again, and that sign-in screen's next intent is
        // the home screen.
        Intent home = nextStarted(Robolectric.buildActivity(SignInActivity.class, signIn).setup().get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1002", home.getStringExtra("SelectedList"));
        // start returns the running server, so this reads the same live seed object that the
        // accept request changed.
        assertEquals("1", BackendServer.start().userBy("username", "licensee@bbone.example")
                .get("is_licence_agreement").getAsString());

        // Only the in-memory session is dropped, so the new sign-in screen must skip the form and
        // the licence using stored data alone.
        SignInSupport.restart();
        Intent restarted = nextStarted(Robolectric.buildActivity(SignInActivity.class).setup().get());
        assertEquals(HomeActivity.class.getName(), restarted.getComponent().getClassName());
    }
}

package com.elnoro.bbone.signin;

import android.content.Intent;
import android.webkit.WebView;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.signin.view.activities.SignInActivity;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.elnoro.bbone.view.activities.LicenceAgreementActivity;
import com.elnoro.stub.BackendServer;

import org.junit.Before;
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

    @Before
    public void setUp() throws Exception {
        SignInSupport.startOnline();
    }

    private static LicenceAgreementActivity openLicence(String username, String password) throws Exception {
        Intent licence = nextStarted(signIn(username, password));
        assertEquals(LicenceAgreementActivity.class.getName(), licence.getComponent().getClassName());
        return Robolectric.buildActivity(LicenceAgreementActivity.class, licence).setup().get();
    }

    @Test
    public void acceptingTheLicenceGoesOnToTheCustomersListing() throws Exception {
        LicenceAgreementActivity activity = openLicence("licensee@bbone.example", "secret3");
        assertEquals("https://mw.service.example/static/licence.html",
                shadowOf((WebView) activity.findViewById(R.id.licenceWebview)).getLastLoadedUrl());

        activity.findViewById(R.id.btnAccept).performClick();
        Intent signIn = nextStarted(activity);
        Intent home = nextStarted(Robolectric.buildActivity(SignInActivity.class, signIn).setup().get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1002", home.getStringExtra("SelectedList"));
        assertFalse(BBOneApplication.getPreferences().getBoolean("IS_LICENCE_AGREEMENT_ENABLED", true));
        assertEquals("1", BackendServer.start().userBy("username", "licensee@bbone.example")
                .get("is_licence_agreement").getAsString());
    }

    @Test
    public void failedAcceptanceSaysSoAndStays() throws Exception {
        LicenceAgreementActivity activity = openLicence("customer@bbone.example", "secret2");
        SignInSupport.offline();
        activity.findViewById(R.id.btnAccept).performClick();
        waitUntil(() -> activity.getString(R.string.oops_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}

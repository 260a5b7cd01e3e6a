package com.elnoro.bbone.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.callbacks.ListingAction;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.more.view.activities.AcknowledgmentActivity;
import com.elnoro.bbone.signin.SignInSupport;
import com.elnoro.bbone.signin.view.activities.SignInActivity;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.elnoro.bbone.view.activities.PrivacyAndTermsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.elnoro.bbone.signin.SignInSupport.nextStarted;
import static com.elnoro.bbone.signin.SignInSupport.signIn;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private HomeActivity home;

    /** A customer who accepted the licence on this device signs in and opens the More tab. */
    @Before
    public void openMoreTab() throws Exception {
        SignInSupport.freshProcess();
        BBOneApplication.getPreferences().edit().putBoolean("IS_LICENCE_AGREEMENT_ENABLED", false).commit();
        Intent intent = nextStarted(signIn("customer@bbone.example", "secret2"));
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(ListingAction.MORE.ordinal());
        waitUntil(() -> home.findViewById(R.id.usernameTV) != null);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String loadedUrl(Class<? extends android.app.Activity> screen, int webView) throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(screen, nextStarted(home)).setup().get();
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void listingTabsAndTheAccountOnMore() throws Exception {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("More", tabs.getTabAt(ListingAction.MORE.ordinal()).getText().toString());
        assertEquals(ListingAction.MORE.ordinal(), home.activePage);

        assertEquals("Casey Customer", text(R.id.usernameTV));
        assertEquals("customer@bbone.example", text(R.id.useremailTV));
        assertEquals("1.1", text(R.id.versionNameTV));
        assertEquals("\u00a9 2024 BBOne Partners. All rights reserved.", text(R.id.copy_rightTv));

        home.findViewById(R.id.privacyPolicyLay).performClick();
        assertEquals("https://mw.service.example/static/privacy.html",
                loadedUrl(PrivacyAndTermsActivity.class, R.id.browser_webview));
        home.findViewById(R.id.acknowledgemntLay).performClick();
        assertEquals("file:///android_asset/www/acknowldgement.html",
                loadedUrl(AcknowledgmentActivity.class, R.id.webview));
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToSignIn() throws Exception {
        shadowOf(home).clickMenuItem(R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(SignInActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(DatabaseManager.getInstance().loadLocationSettings().getAccessToken());
        assertFalse(BBOneApplication.getPreferences().contains("IS_LICENCE_AGREEMENT_ENABLED"));
    }
}

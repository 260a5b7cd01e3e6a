/*
 * Tests of HomeActivity for a customer account: its tabs, the More page and its links, the privacy
 * page's loading dialog, filtering of feature groups, logout and Refresh. openHome signs in
 * through the licence screen into HomeActivity and waits for the pager's adapter, and showMore
 * moves the pager to the tab whose index is the ordinal of ListingAction.MORE. Links are followed
 * by building the activity HomeActivity started and reading the last URL its WebView loaded.
 */
package com.elnoro.bbone.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.callbacks.ListingAction;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.features.FeatureManager;
import com.elnoro.bbone.more.view.activities.AcknowledgmentActivity;
import com.elnoro.bbone.signin.SignInSupport;
import com.elnoro.bbone.signin.model.FeatureGroup;
import com.elnoro.bbone.signin.view.activities.SignInActivity;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.elnoro.bbone.view.activities.PrivacyAndTermsActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.elnoro.bbone.signin.SignInSupport.nextStarted;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private HomeActivity home;

    private ViewPager pager;

    /** The customer signs in, through the licence while it is not accepted: their listing's tabs open. */
    @Before
    public void openHome() throws Exception {
        home = SignInSupport.signInTo(HomeActivity.class, "customer@bbone.example", "secret2");
        pager = (ViewPager) home.findViewById(R.id.viewpager);
        // The pager gets its adapter once the listing's tabs are built, and every test needs it.
        waitUntil(() -> pager.getAdapter() != null);
    }

    private void showMore() throws Exception {
        // The tab index equals the ordinal of ListingAction.MORE; usernameTV appears only once
        // that page's view exists.
        pager.setCurrentItem(ListingAction.MORE.ordinal());
        waitUntil(() -> home.findViewById(R.id.usernameTV) != null);
    }

    private MenuItem menuItem(int id) {
        // RoboMenu lets the activity's menu callbacks run directly, so an item's visibility can be
        // read without a toolbar.
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        return menu.findItem(id);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String loadedUrl(Class<? extends android.app.Activity> screen, int webView) throws Exception {
        // nextStarted takes HomeActivity's next started intent, so each link is followed right
        // after its click.
        android.app.Activity activity = Robolectric.buildActivity(screen, nextStarted(home)).setup().get();
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void listingTabsAndTheAccountOnMore() throws Exception {
        showMore();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        // The customer's listing has three tabs, with More at its ordinal and made the active
        // page.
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

    /** A redirect starts the privacy page twice before it finishes; once it finishes no loading dialog stays up. */
    @Test
    public void privacyPageLoadingDialogGoesAfterARedirect() throws Exception {
        showMore();
        home.findViewById(R.id.privacyPolicyLay).performClick();
        android.app.Activity privacy = Robolectric.buildActivity(PrivacyAndTermsActivity.class, nextStarted(home)).setup().get();
        WebView web = (WebView) privacy.findViewById(R.id.browser_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Two page starts for one load stand for a redirect; after the single finish no dialog may
        // still be showing, so a second start must not leave a dialog the one finish cannot
        // dismiss.
        client.onPageStarted(web, "https://mw.service.example/static/privacy", null);
        client.onPageStarted(web, "https://mw.service.example/static/privacy.html", null);
        client.onPageFinished(web, "https://mw.service.example/static/privacy.html");
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** A tab group is shown only when every feature in it is one the app knows. */
    @Test
    public void tabGroupWithAnUnknownFeatureIsLeftOut() {
        // The current groups are copied and one more is added; the feature count staying at 3
        // shows the added group was left out.
        List<FeatureGroup> groups = new ArrayList<>(SessionManager.getInstance().getFeatureGroups());
        groups.add(new Gson().fromJson("{\"enabled\": true, \"type\": \"TAB_NEWS\", "
                + "\"features\": [{\"type\": \"NEWS\"}, {\"type\": \"COMPARE\"}]}", FeatureGroup.class));
        SessionManager.getInstance().setPlatformSettings(groups);
        assertEquals(3, new FeatureManager(home).getFeatures().size());
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToSignIn() throws Exception {
        showMore();
        // Confirming logout must start sign-in, finish this screen and clear the stored access
        // token.
        shadowOf(home).clickMenuItem(R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(SignInActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(DatabaseManager.getInstance().loadLocationSettings().getAccessToken());
    }

    /** Once the Measure tab shows its report, the menu's Refresh reloads the listing. */
    @Test
    public void refreshReloadsTheListing() throws Exception {
        // Refresh becomes visible once the Measure report shows; clicking it sets a new pager
        // adapter, detected by reference change.
        waitUntil(() -> menuItem(R.id.refresh).isVisible());
        PagerAdapter before = pager.getAdapter();
        shadowOf(home).clickMenuItem(R.id.refresh);
        waitUntil(() -> pager.getAdapter() != before);
    }
}

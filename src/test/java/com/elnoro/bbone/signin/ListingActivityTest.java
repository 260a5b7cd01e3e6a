/*
 * Signs a sales rep in and opens the listing screen from the intent sign-in started. It then
 * delivers a LISTINGS_UPDATED intent to the running activity and checks that the title is set
 * again and the container holds a new fragment.
 */
package com.elnoro.bbone.signin;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoro.bbone.R;
import com.elnoro.bbone.listings.view.ListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.elnoro.bbone.signin.SignInSupport.nextStarted;
import static com.elnoro.bbone.signin.SignInSupport.signIn;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class ListingActivityTest {

    /** The sales rep signs in and lands on the prospect list; LISTINGS_UPDATED reloads it. */
    @Test
    public void listingsUpdatedReloadsTheList() throws Exception {
        SignInSupport.startOnline();
        Intent intent = nextStarted(signIn("rep@bbone.example", "secret1"));
        ActivityController<ListingActivity> controller = Robolectric.buildActivity(ListingActivity.class, intent).setup();
        ListingActivity activity = controller.get();
        waitUntil(() -> activity.getTitle().toString().startsWith("Prospects("));
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.listingContainer);
        // Clearing the title means the wait below passes only once the reload sets it again;
        // otherwise the old title would satisfy it at once.
        activity.setTitle(null);
        // newIntent hands the intent to the existing activity's onNewIntent rather than creating a
        // new activity.
        controller.newIntent(new Intent("com.elnoro.bbone.LISTINGS_UPDATED"));
        waitUntil(() -> activity.getTitle() != null && activity.getTitle().toString().startsWith("Prospects("));
        // assertNotSame compares references, so a reload that keeps the same fragment instance
        // fails.
        assertNotSame(before, activity.getSupportFragmentManager().findFragmentById(R.id.listingContainer));
    }
}

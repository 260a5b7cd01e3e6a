package com.elnoro.bbone.signin;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.support.v4.app.Fragment;

import com.elnoro.bbone.R;
import com.elnoro.bbone.findprospects.view.FindProspectsActivity;
import com.elnoro.bbone.listings.view.ListingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.elnoro.bbone.signin.SignInSupport.nextStarted;
import static com.elnoro.bbone.signin.SignInSupport.signIn;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListingActivityTest {

    private ActivityController<ListingActivity> controller;

    /** The sales rep signs in and lands on the prospect list, which loads from the stand-in. */
    @Before
    public void openList() throws Exception {
        SignInSupport.startOnline();
        Intent intent = nextStarted(signIn("rep@bbone.example", "secret1"));
        controller = Robolectric.buildActivity(ListingActivity.class, intent).setup();
        waitUntil(() -> controller.get().getTitle().toString().startsWith("Prospects("));
    }

    @Test
    public void findProspectsIsOfferedWhenTheFeatureIsOn() throws Exception {
        ListingActivity activity = controller.get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.findProspects).isVisible());
        shadowOf(activity).clickMenuItem(R.id.findProspects);
        assertEquals(FindProspectsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void listingsUpdatedReloadsTheList() throws Exception {
        ListingActivity activity = controller.get();
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.listingContainer);
        activity.setTitle(null);
        controller.newIntent(new Intent("com.elnoro.bbone.LISTINGS_UPDATED"));
        waitUntil(() -> activity.getTitle() != null && activity.getTitle().toString().startsWith("Prospects("));
        assertNotSame(before, activity.getSupportFragmentManager().findFragmentById(R.id.listingContainer));
    }
}

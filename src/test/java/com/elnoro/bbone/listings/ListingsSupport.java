/*
 * Shared setup for the listing and measure tests. openList signs in through the sign-in helpers,
 * then blocks until the application's Pusher client is subscribed to REP_CHANNEL and the list's
 * RecyclerView has an adapter, so every caller starts from a loaded first page that can also
 * receive live events. The row helpers scroll a RecyclerView and wait for a view holder before
 * reading it, because a row's view exists only after a layout pass. stored reads listings from the
 * BackendServer seed data, so tests can compare what the app shows or saved with what the server
 * holds. contextAction runs a row's context menu without a long press.
 */
package com.elnoro.bbone.listings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.elnoro.bbone.listings.view.ListingsFragment;
import com.elnoro.bbone.signin.SignInSupport;
import com.elnoro.stub.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pusher.client.Pusher;

import java.lang.reflect.Field;

import static com.elnoro.bbone.signin.SignInSupport.waitUntil;

/**
 * What the listings and measure tests share: a sales rep signed in through the sign-in screen
 * with the prospect list open, the list's rows, and a row's context menu.
 */
public final class ListingsSupport {

    /**
     * The channel openList waits on before returning; public so other tests can refer to the same
     * channel.
     */
    public static final String REP_CHANNEL = "LIVE_PUSHER_CHANNEL_USER_501";

    private ListingsSupport() {
    }

    /**
     * The prospect list the sales rep lands on after signing in, once the app listens on the rep's
     * Pusher channel and the first page has loaded.
     */
    public static ListingActivity openList() throws Exception {
        ListingActivity activity = SignInSupport.signInTo(ListingActivity.class, "rep@bbone.example", "secret1");
        // The pusher field is private to BBOneApplication, so it is read by reflection; renaming
        // that field makes this lookup throw NoSuchFieldException before any test runs.
        Field field = BBOneApplication.class.getDeclaredField("pusher");
        field.setAccessible(true);
        // The client and its subscription appear some time after sign-in. Waiting here keeps later
        // assertions that depend on live events from racing the subscription, and the null checks
        // cover the time before the client or the channel exists.
        waitUntil(() -> {
            Pusher pusher = (Pusher) field.get(BBOneApplication.getInstance());
            return pusher != null && pusher.getChannel(REP_CHANNEL) != null && pusher.getChannel(REP_CHANNEL).isSubscribed();
        });
        // The adapter is set only once the first page has arrived, so its presence is the sign
        // that the list has loaded.
        waitUntil(() -> list(activity).getAdapter() != null);
        return activity;
    }

    /** Shows a ListingsFragment with these arguments in the list screen, in place of its own. */
    public static ListingsFragment showFragment(ListingActivity activity, boolean searchable, String name) {
        ListingsFragment fragment = new ListingsFragment();
        Bundle args = new Bundle();
        // Swipe is always enabled; callers vary only the search flag and the name.
        args.putBoolean("ENABLE_SWIPE", true);
        args.putBoolean("IS_SEARCHABLE_LISTING", searchable);
        args.putString("BUSSINESS_NAME", name);
        fragment.setArguments(args);
        // replace drops whatever fragment held listingContainer, and commitNow attaches the new
        // one synchronously, so callers can look up its views as soon as this returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.listingContainer, fragment).commitNow();
        return fragment;
    }

    public static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view_listing);
    }

    /** The row at POSITION of the prospect list, laid out first. */
    public static View row(Activity activity, int position) throws Exception {
        return row(list(activity), position);
    }

    /** The row at POSITION of a list, laid out first. */
    public static View row(RecyclerView list, int position) throws Exception {
        // scrollToPosition only requests a layout; the holder exists after the next layout pass,
        // so reading it without the wait could throw a NullPointerException.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The stand-in's stored listing named NAME. */
    public static JsonObject stored(String name) throws Exception {
        // Linear scan that returns the first listing with that name, or null if none has it; a
        // listing with no listing_name entry makes get return null and the call fail.
        for (JsonElement listing : BackendServer.start().seed("listings").getAsJsonArray("listings")) {
            if (name.equals(listing.getAsJsonObject().get("listing_name").getAsString())) {
                return listing.getAsJsonObject();
            }
        }
        return null;
    }

    public static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_listingName)).getText().toString();
    }

    public static String score(View row) {
        return ((TextView) row.findViewById(R.id.tv_listing_score)).getText().toString();
    }

    /** Opens the row's context menu and picks ITEM (R.id.regenerate or R.id.edit). */
    public static void contextAction(View row, int item) {
        // createContextMenu fills the builder through the row's own context-menu listener, and
        // performIdentifierAction then runs the chosen item's handler as a tap on it would.
        ContextMenuBuilder menu = new ContextMenuBuilder(row.getContext());
        row.createContextMenu(menu);
        menu.performIdentifierAction(item, 0);
    }
}

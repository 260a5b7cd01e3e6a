/*
 * Base class for the compare tests. Before each test it opens the prospect list and starts the
 * BackendServer. openCompare and openCompareAt tap a listing's row, build the HomeActivity that
 * row starts, move its pager to the compare fragment and wait for the load to finish. view, shown
 * and text all read through the fragment held in compare, so one of the open methods must run
 * first. competitorsOnServer reads the server's seed directly, for checks against the screen.
 */
package com.elnoro.bbone.compare;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.view.fragments.CompareFragment;
import com.elnoro.bbone.listings.ListingsSupport;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.elnoro.stub.BackendServer;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sales rep signed in on the prospect list, a prospect's tabs opened from its row on the
 * Compare tab, and the steps the compare tests share.
 */
abstract class CompareSession {

    /**
     * Set by signIn. Tests edit its seed JSON in place and put it back in finally blocks.
     */
    BackendServer server;
    ListingActivity prospects;
    /**
     * Replaced on every openCompareAt, together with compare, so a test that opens two listings
     * reads the second one.
     */
    HomeActivity home;
    CompareFragment compare;

    @Before
    public void signIn() throws Exception {
        prospects = ListingsSupport.openList();
        server = BackendServer.start();
    }

    /** Opens the tabs of the listing from its row, on Compare, and waits for the comparison. */
    void openCompare(String listingId) throws Exception {
        // Keeps the name of the last seeded listing with this id. If the id is absent, name stays
        // null and the row search below throws NullPointerException.
        String name = null;
        for (JsonElement listing : server.seed("listings").getAsJsonArray("listings")) {
            name = listing.getAsJsonObject().get("id").getAsString().equals(listingId)
                    ? listing.getAsJsonObject().get("listing_name").getAsString() : name;
        }
        // Walks the rows from the top until one shows that name. If two listings share a name, the
        // upper row wins.
        int position = 0;
        while (!name.equals(ListingsSupport.name(ListingsSupport.row(prospects, position)))) {
            position++;
        }
        openCompareAt(position);
    }

    /** Opens the tabs of the listing in row POSITION, on Compare, and waits for the comparison. */
    void openCompareAt(int position) throws Exception {
        ListingsSupport.row(prospects, position).performClick();
        // The row starts HomeActivity for a result. The intent is taken from the shadow and built
        // by hand, because Robolectric does not launch it.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(prospects).getNextStartedActivityForResult().intent).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // instantiateItem returns each page's fragment and creates it if needed. The last
            // CompareFragment found is kept, and its page is made current without animation.
            Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            if (fragment instanceof CompareFragment) {
                compare = (CompareFragment) fragment;
                pager.setCurrentItem(page, false);
            }
        }
        // getView is checked first, because shown would dereference a null view before the
        // fragment has one.
        waitUntil(() -> compare.getView() != null && !shown(R.id.pbLoader));
    }

    View view(int id) {
        return compare.getView().findViewById(id);
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The competitor names the stand-in holds for a listing (the business first). */
    List<String> competitorsOnServer(String listingId) {
        List<String> names = new ArrayList<>();
        // Names come out in the order of the listing's comparison ids. Ids are matched as JSON
        // elements, so a string id matches only a string id. A directory id that appears twice
        // adds its name twice.
        for (JsonElement id : server.seed("compare").getAsJsonObject("comparisons").getAsJsonArray(listingId)) {
            for (JsonElement c : server.seed("compare").getAsJsonArray("directory")) {
                if (c.getAsJsonObject().get("id").equals(id)) {
                    names.add(c.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        return names;
    }

}

/*
 * Drives CompetatorAddActivity, opened from the compare tab's add item, through its three search
 * pages (region, website, phone) and its manual form. It checks the results screen, the server's
 * refusals and what ends up in the seed. The activity is kept in add. tabs and page reach the
 * search pages through the fragment in mainContainer and its pager, and type writes into whichever
 * built page holds a given box. Each test undoes its additions to a listing's comparison list in
 * finally.
 */
package com.elnoro.bbone.compare;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.view.activities.CompetatorAddActivity;
import com.elnoro.bbone.compare.view.activities.SearchActivity;
import com.elnoro.bbone.findprospects.view.LocationSearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.elnoro.bbone.listings.ListingsSupport.row;
import static com.elnoro.bbone.signin.SignInSupport.dialogMessage;
import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding competitors from the Compare tab: by region, website or phone search, or by hand. */
@RunWith(RobolectricTestRunner.class)
public class CompetitorAddTest extends CompareSession {

    /**
     * Set by openAdd, and read by every helper below.
     */
    private CompetatorAddActivity add;

    @Test
    public void regionSearchAddsUpToFiveCheckedResultsWithinTheQuota() throws Exception {
        JsonArray taken = server.seed("compare").getAsJsonObject("comparisons").getAsJsonArray("1001");
        // The copy only records the original length. The finally block trims back to it, dropping
        // the entries appended after it.
        JsonArray before = taken.deepCopy();
        try {
            openAdd("1001");
            type(R.id.whatEdtText, "bakery");
            type(R.id.whereEdtText, "Portsmouth, NH, USA");
            SearchActivity search = search(0);
            RecyclerView rows = (RecyclerView) search.findViewById(R.id.recycler_view_search);
            assertEquals(6, rows.getAdapter().getItemCount());
            // Each tap toggles a result's check, so six taps try to check all six.
            for (int i = 0; i < 6; i++) {
                row(rows, i).performClick();
            }
            // The sixth is refused: five at most.
            assertFalse(((CheckBox) row(rows, 5).findViewById(R.id.checkBox2)).isChecked());
            // A row view recycled from the first result to the sixth shows each one's own check.
            RecyclerView.ViewHolder recycled = rows.getAdapter().createViewHolder(rows, 0);
            // One holder is bound first to position 0 and then to 5. Its check box must follow
            // each result's own state, not keep what the previous bind left.
            rows.getAdapter().bindViewHolder(recycled, 0);
            assertTrue(((CheckBox) recycled.itemView.findViewById(R.id.checkBox2)).isChecked());
            rows.getAdapter().bindViewHolder(recycled, 5);
            assertFalse(((CheckBox) recycled.itemView.findViewById(R.id.checkBox2)).isChecked());
            // The search menu item sends the checked results to the server.
            shadowOf(search).clickMenuItem(R.id.search);
            // Listing 1001 has room for four more: the fifth is refused by the server.
            waitUntil(() -> "No more competitors can be added to this listing".equals(dialogMessage()));
            // button1 is the dialog's positive button. Idling lets its handler finish the search
            // screen.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(search.isFinishing());
            assertEquals(6, competitorsOnServer("1001").size());
            compare.onRefresh();
            // The tab only learns of new competitors on a refresh. chooserEntries taps the chooser
            // on every poll, so the wait repeats until the count is reached.
            waitUntil(() -> chooserEntries() == 7);
        } finally {
            while (taken.size() > before.size()) {
                taken.remove(taken.size() - 1);
            }
        }
    }

    @Test
    public void websiteAndPhoneSearchesCarryTheListing() throws Exception {
        openAdd("1001");
        ((ViewPager) tabs().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        type(R.id.websiteEditText, "quaysideloaves.example");
        search(1);
        // Already a competitor of this listing, so not offered again.
        assertEquals("No businesses found", dialogMessage());

        ((ViewPager) tabs().getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        type(R.id.phonenoEditText, "603-555-0203");
        SearchActivity search = search(2);
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recycler_view_search)).getAdapter().getItemCount());
    }

    @Test
    public void manualAddSendsEachBoxAndFillsTheAddressFromAPlace() throws Exception {
        openAdd("1003");
        JsonArray taken = server.seed("compare").getAsJsonObject("comparisons").getAsJsonArray("1003");
        try {
            ((android.support.design.widget.TabLayout) add.findViewById(R.id.tablayout)).getTabAt(1).select();
            shadowOf(getMainLooper()).idle();
            Fragment manual = add.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            // Focusing the street box starts the place search for a result, in place of typing an
            // address.
            manual.getView().findViewById(R.id.edittext_street).requestFocus();
            ShadowActivity.IntentForResult toPlaces = shadowOf(add).getNextStartedActivityForResult();
            Activity places = Robolectric.buildActivity(LocationSearchActivity.class, toPlaces.intent).setup().get();
            ((EditText) places.findViewById(R.id.actvView)).setText("100");
            RecyclerView predictions = (RecyclerView) places.findViewById(R.id.recycler_view);
            // shown(predictions, 1) holds once the adapter has more than two rows.
            waitUntil(() -> shown(predictions, 1));
            row(predictions, 1).performClick();
            shadowOf(getMainLooper()).idle();
            // The tapped prediction's result is handed back to the add screen with RESULT_OK, as
            // the system would after the place screen finishes.
            shadowOf(add).receiveResult(toPlaces.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
            // The fields are filled asynchronously from the chosen place, so the zip is awaited
            // before the other fields are read.
            waitUntil(() -> "03801".equals(text(manual, R.id.edittext_zip)));
            assertEquals(Arrays.asList("100, Market St", "Portsmouth", "NH"), Arrays.asList(
                    text(manual, R.id.edittext_street), text(manual, R.id.edittext_city), text(manual, R.id.edittext_state)));

            shadowOf(add).clickMenuItem(R.id.addCompetatior);
            // Sending the form with no business name brings up this dialog rather than finishing
            // the screen.
            waitUntil(() -> "Enter the business name".equals(dialogMessage()));
            ((EditText) manual.getView().findViewById(R.id.edittext_business_name)).setText("Market Street Rolls");
            ((EditText) manual.getView().findViewById(R.id.edittext_business_phone)).setText("603-555-0999");
            shadowOf(add).clickMenuItem(R.id.addCompetatior);
            // The screen finishes once the add succeeds.
            waitUntil(add::isFinishing);
            compare.onRefresh();
            waitUntil(() -> shown(R.id.llCompetators));
            assertEquals("Market Street Rolls", text(R.id.tvCompetitorName));
            // The new competitor's id is the last entry appended to 1003's comparison list. Its
            // directory record is then read back field by field.
            JsonObject stored = directoryEntry(taken.get(taken.size() - 1));
            assertEquals(Arrays.asList("Market Street Rolls", "603-555-0999", "100, Market St", "Portsmouth", "NH", "03801"),
                    Arrays.asList(stored.get("name").getAsString(), stored.get("phone").getAsString(),
                            stored.get("street").getAsString(), stored.get("city").getAsString(),
                            stored.get("state").getAsString(), stored.get("zip").getAsString()));
        } finally {
            // Listing 1003 has no competitors in the seed, so emptying the array restores it.
            while (taken.size() > 0) {
                taken.remove(0);
            }
        }
    }

    /** Opens the listing's Compare tab and its add menu item. */
    private void openAdd(String listingId) throws Exception {
        openCompare(listingId);
        shadowOf(home).clickMenuItem(R.id.add);
        // The add item starts the add screen without asking for a result, so
        // getNextStartedActivity picks it up.
        Intent toAdd = shadowOf(home).getNextStartedActivity();
        add = Robolectric.buildActivity(CompetatorAddActivity.class, toAdd).setup().get();
        // Lets the work posted during setup run before the helpers look up its fragments.
        shadowOf(getMainLooper()).idle();
    }

    private Fragment tabs() {
        return add.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private Fragment page(int index) {
        ViewPager pager = (ViewPager) tabs().getView().findViewById(R.id.viewpager);
        // instantiateItem returns the fragment at that pager index and creates it if the adapter
        // has not yet.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private void type(int id, String text) {
        for (int i = 0; i < 3; i++) {
            // Pages the pager has not built yet have no view and are skipped.
            EditText box = page(i).getView() == null ? null : (EditText) page(i).getView().findViewById(id);
            if (box != null) {
                box.setText(text);
            }
        }
    }

    /** The add action of search page N, then the results screen it starts. */
    private SearchActivity search(int index) throws Exception {
        shadowOf(add).clickMenuItem(R.id.addCompetatior);
        // The add item on a search page starts SearchActivity with the query.
        Intent toSearch = shadowOf(add).getNextStartedActivity();
        SearchActivity search;
        // The stand-in holds the reply until the first frame has built the options menu, as a
        // device does long before the network answers.
        synchronized (server) {
            search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // This wait sits outside the synchronized block, because the reply can only arrive once
        // the lock is released.
        waitUntil(() -> !search.findViewById(R.id.contntProgressBar).isShown());
        return search;
    }

    /** How many entries the Compare tab hands to the competitor chooser (the business first). */
    private int chooserEntries() {
        // Each call taps the chooser and consumes the intent it starts, then reads the size of its
        // competitors list extra.
        view(R.id.rlChooseCompetitors).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        return chooser.getParcelableArrayListExtra("competitors").size();
    }

    private JsonObject directoryEntry(JsonElement id) {
        // Ids are matched as JSON elements. The method returns null when the id is not in the
        // directory.
        for (JsonElement c : server.seed("compare").getAsJsonArray("directory")) {
            if (c.getAsJsonObject().get("id").equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the list shows row N yet (the place list has no rows before the first answer). */
    private static boolean shown(RecyclerView list, int position) {
        try {
            // Before the first answer getAdapter is null and the call throws; that is read as no
            // row yet.
            return list.getAdapter().getItemCount() > position + 1;
        } catch (NullPointerException noAnswerYet) {
            return false;
        }
    }

    private static String text(Fragment fragment, int id) {
        return ((EditText) fragment.getView().findViewById(id)).getText().toString();
    }
}

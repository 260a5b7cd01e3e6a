/*
 * Exercises the DatabaseManager singleton directly for feature flags and categories, and through
 * the UI for event logging. For logging, a prospect row tap must produce a ListingClicked event in
 * the BackendServer's collector seed. Each test starts with a fresh store, because the test
 * application clears the singleton before onCreate.
 */
package com.elnoro.bbone.database;

import com.elnoro.bbone.listings.ListingsSupport;
import com.elnoro.bbone.listings.modal.CategoriesResponse;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.stub.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elnoro.bbone.signin.SignInSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local store as the app uses it: feature flags, categories, usage events. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void featureFlagsReadBackAsStored() {
        DatabaseManager db = DatabaseManager.getInstance();
        // The settings are built from JSON with Gson, so the stored object has the shape of a
        // server reply. The save call returns whether it was written.
        assertTrue(db.saveUserSettings(new Gson().fromJson(
                "{\"features_status\":[{\"fp\":true,\"add_listing_manual\":true}]}", UserSettings.class)));

        // Read back through loadUserSettings. The fp key surfaces as getFindProspects.
        UserSettings loaded = db.loadUserSettings();
        assertTrue(loaded.getFeaturesStatus().get(0).getFindProspects());
        assertTrue(loaded.getFeaturesStatus().get(0).getAddListingManual());
    }

    /** A category list that repeats an id is refused whole: nothing of it is kept. */
    @Test
    public void categoriesWithARepeatedIdAreNotSaved() {
        DatabaseManager db = DatabaseManager.getInstance();
        // Both entries have id 7. Save returns false and hasCategories stays false, so even the
        // first entry was not kept.
        assertFalse(db.saveCategoriesResponse(new Gson().fromJson("{\"categories\":{\"insert\":["
                + "{\"id\":7,\"category_name\":\"Bakery\"},{\"id\":7,\"category_name\":\"Cafe\"}]}}",
                CategoriesResponse.class)));
        assertFalse(db.hasCategories());
    }

    /** The rep taps a prospect: the event reaches the collector with the rep's id. */
    @Test
    public void loggedEventReachesTheCollector() throws Exception {
        // The received array is fetched before the tap, and the count reads this same object.
        JsonArray received = BackendServer.start().seed("events").getAsJsonArray("received");
        ListingActivity list = ListingsSupport.openList();
        // Counted after the list has opened, so events from opening it do not count toward the
        // wait.
        int before = events(received);
        ListingsSupport.row(list, 0).performClick();
        // Logging is asynchronous. The test passes once at least one more matching event has
        // arrived.
        waitUntil(() -> events(received) > before);
    }

    /** How many "ListingClicked" events of listing 1001 from sales rep 501 the collector holds. */
    private static int events(JsonArray received) {
        int count = 0;
        // Iterated under the array's monitor, so a writer on another thread that locks the same
        // array cannot change it mid-count.
        synchronized (received) {
            for (JsonElement each : received) {
                JsonObject event = each.getAsJsonObject();
                if ("ListingClicked".equals(event.get("eventKey").getAsString())
                        && "1001".equals(event.get("listingId").getAsString())
                        && "501".equals(event.get("salesrepId").getAsString())) {
                    count++;
                }
            }
        }
        return count;
    }
}

package com.elnoro.bbone.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.stub.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local store as the app uses it: login data, user settings, usage events. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private static final String LOGIN = "{\"status\":200,\"access_token\":\"tok-1\",\"lt\":\"lt-1\","
            + "\"bblt\":\"bblt-1\",\"smb_user_type\":\"sales_rep\",\"salesrep_id\":\"501\",\"partner_id\":\"77\"}";

    private DatabaseManager db;

    @Before
    public void setUp() {
        db = DatabaseManager.getInstance();
    }

    @Test
    public void loginTokensAreStoredAndSentAsBearer() {
        assertTrue(db.saveLocationSettings(new Gson().fromJson(LOGIN, AppConfig.class)));

        AppConfig stored = db.loadLocationSettings();
        assertEquals("tok-1", stored.getAccessToken());
        assertEquals("bblt-1", stored.getBbLoginToken());
        assertEquals("lt-1", stored.getLocationToken());
        assertEquals("501", stored.getUserId());
        assertEquals("Bearer tok-1", RequestManager.getInstance().getAuthHeaders().get("Authorization"));
    }

    @Test
    public void userSettingsGoToTheirTablesAndLoadBack() {
        UserSettings settings = new Gson().fromJson("{\"partner_theme_color\":\"10@^20@^30\","
                + "\"addressfields\":[{\"field\":{\"fieldname\":\"City\",\"field_requestparameter\":\"city\"}}],"
                + "\"features_status\":[{\"fp\":true,\"add_listing_manual\":true}],"
                + "\"support_type\":[{\"id\":\"s1\",\"display_name\":\"Phone\"}],"
                + "\"priority_type\":[{\"id\":\"p1\",\"display_name\":\"High\"}],"
                + "\"fppreferrences\":{\"enablepreferedlocation\":\"1\",\"preferredlocationstatus\":\"on\","
                + "\"preferedlocation\":{\"title\":\"Springfield\",\"lat\":\"1\",\"long\":\"2\"},"
                + "\"radius\":[{\"displayvalue\":\"5 mi\",\"radiusvalue\":5,\"selected\":1}]}}", UserSettings.class);
        assertTrue(db.saveUserSettings(settings));

        UserSettings loaded = db.loadUserSettings();
        assertEquals("10@^20@^30", loaded.getPartnerThemeColor());
        assertEquals("city", loaded.getAddressFields().get(0).getDetail().getFieldRequestParameter());
        assertTrue(loaded.getFeaturesStatus().get(0).getFindProspects());
        assertTrue(loaded.getFeaturesStatus().get(0).getAddListingManual());
        assertEquals("Phone", loaded.getSupportType().get(0).getDisplayName());
        assertEquals("High", loaded.getPriorityType().get(0).getDisplayName());
        assertEquals(5, db.loadRadiusSettings().get(0).getRadiusValue());
        assertEquals("1", readOne("SELECT " + DatabaseSchema.COLUMN_ENABLE_PREFERRED_LOCATION
                + " FROM " + DatabaseSchema.TABLE_FP_PREFERENCES));
        assertTrue(readOne("SELECT COL_JSON FROM " + DatabaseSchema.TABLE_PREFERRED_LOCATION).contains("Springfield"));
    }

    @Test
    public void loggedEventReachesTheCollector() throws Exception {
        JsonArray received = BackendServer.start().seed("events").getAsJsonArray("received");
        db.saveLocationSettings(new Gson().fromJson(LOGIN, AppConfig.class));

        db.logEvent("1001", "SignInClicked");

        long end = System.currentTimeMillis() + 10000;
        while (!hasEvent(received, "SignInClicked") && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(hasEvent(received, "SignInClicked"));
    }

    private static boolean hasEvent(JsonArray received, String key) {
        synchronized (received) {
            for (JsonElement event : received) {
                if (key.equals(event.getAsJsonObject().get("eventKey").getAsString())
                        && "501".equals(event.getAsJsonObject().get("salesrepId").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String readOne(String sql) {
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(BBOneApplication.getInstance()
                .getDatabasePath("BBOneDB-crypt.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = raw.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            raw.close();
        }
    }
}

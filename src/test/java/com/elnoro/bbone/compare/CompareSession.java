package com.elnoro.bbone.compare;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.compare.view.fragments.CompareFragment;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.findprospects.modal.fpSettings.FPSettingsResponse;
import com.elnoro.bbone.listings.modal.BBListing;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.signin.SignInSupport;
import com.elnoro.bbone.signin.model.FeatureGroup;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.elnoro.stub.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in sales rep on a prospect's Compare tab (HomeActivity opened with the listing, as
 * the prospect list opens it), and the steps the compare tests share.
 */
abstract class CompareSession {

    static final Gson GSON = new Gson();

    BackendServer server;
    HomeActivity home;
    CompareFragment compare;

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start();
        JsonObject rep = server.userBy("username", "rep@bbone.example").deepCopy();
        rep.addProperty("access_token", server.issueToken(server.userBy("username", "rep@bbone.example")));
        DatabaseManager.getInstance().saveLocationSettings(GSON.fromJson(rep, AppConfig.class));
        List<FeatureGroup> groups = GSON.fromJson(server.seed("signin").get("platforms"),
                new TypeToken<List<FeatureGroup>>() { }.getType());
        SessionManager.getInstance().setPlatformSettings(groups);
        JsonObject settings = server.seed("signin").getAsJsonObject("fpsettings").deepCopy();
        settings.addProperty("status", 200);
        SessionManager.getInstance().setFpSettings(GSON.fromJson(settings, FPSettingsResponse.class));
    }

    /** The seed listing with this id, as the prospect list hands it on. */
    BBListing listing(String id) {
        for (JsonElement listing : server.seed("listings").getAsJsonArray("listings")) {
            if (listing.getAsJsonObject().get("id").getAsString().equals(id)) {
                return GSON.fromJson(listing, BBListing.class);
            }
        }
        return GSON.fromJson("{\"id\":\"" + id + "\",\"listing_name\":\"Unknown\"}", BBListing.class);
    }

    /** Opens the listing's tabs on Compare and waits for the comparison to load. */
    void openCompare(String listingId) throws Exception {
        Intent intent = new Intent(BBOneApplication.getInstance(), HomeActivity.class)
                .putExtra("LISTING", (android.os.Parcelable) listing(listingId)).putExtra("EnableHome", true);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            if (fragment instanceof CompareFragment) {
                compare = (CompareFragment) fragment;
                pager.setCurrentItem(page, false);
            }
        }
        await(() -> compare.getView() != null && !shown(R.id.pbLoader));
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

    /** Idles the main looper until the condition holds (the stand-in answers on other threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        SignInSupport.waitUntil(condition);
    }

    /** Row N of a list, laid out tall enough to hold every row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The message of the alert dialog on screen, or null. */
    static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The competitor names the stand-in holds for a listing (the business first). */
    List<String> competitorsOnServer(String listingId) {
        List<String> names = new ArrayList<>();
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

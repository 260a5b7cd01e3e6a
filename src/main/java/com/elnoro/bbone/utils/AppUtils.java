/*
 * Forwards dialog, size and colour calls to ColorUtils and opens links in ComapreWebActivity.
 * openUrl and openLink build the same intent, and neither adds a scheme, so a caller that may hold
 * a bare host must run formatUrl first.
 */
package com.elnoro.bbone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoro.bbone.compare.view.activities.ComapreWebActivity;

/**
 * Helpers of the report screens: info dialogs, sizes, the server's colour text and links.
 */
public class AppUtils {

    public static void showInfoDialog(Context context, String title, String message) {
        ColorUtils.showDialog(context, title, message, null);
    }

    public static int dpToPx(Context context, float dp) {
        return ColorUtils.dpToPx(context, dp);
    }

    public static int parseColor(String rgb, boolean withAlpha) {
        return ColorUtils.getColor(rgb, withAlpha);
    }

    /** Adds "http://" to a link that has no scheme. */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        return url.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? url : "http://" + url;
    }

    /** Opens the link in the app's web screen, titled with the link. */
    public static void openUrl(Context context, String url) {
        openLink(context, url, url);
    }

    /** Opens the link in the app's web screen (ComapreWebActivity reads "url" and "title"). */
    public static void openLink(Context context, String title, String url) {
        Intent intent = new Intent(context, ComapreWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a non-activity context, such as the application, requires
        // NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

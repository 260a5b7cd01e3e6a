/*
 * Thin forwarders to AppUtils for the measure rows. Only openLink and buildUrl pass the link
 * through AppUtils.formatUrl first, so openUrl hands its link to the web screen exactly as given,
 * with no scheme added.
 */
package com.elnoro.bbone.util;

import android.content.Context;

import com.elnoro.bbone.utils.AppUtils;

/**
 * The measure rows' helpers; the same rules as AppUtils.
 */
public class Utils {

    public static void openLink(Context context, String title, String url) {
        AppUtils.openLink(context, title, AppUtils.formatUrl(url));
    }

    public static void openUrl(Context context, String url) {
        AppUtils.openUrl(context, url);
    }

    public static String buildUrl(String url) {
        return AppUtils.formatUrl(url);
    }

    public static int dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static int parseColor(String rgb, boolean withAlpha) {
        return AppUtils.parseColor(rgb, withAlpha);
    }
}

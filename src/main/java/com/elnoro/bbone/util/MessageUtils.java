package com.elnoro.bbone.util;

import android.app.Activity;

import com.elnoro.bbone.utils.ColorUtils;

/**
 * Shows a short message to the user of a form screen.
 */
public class MessageUtils {

    public static void showMessage(Activity activity, String message) {
        ColorUtils.showMessage(activity, message);
    }
}

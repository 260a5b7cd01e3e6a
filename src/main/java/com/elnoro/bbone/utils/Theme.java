/*
 * Resolves the partner colour into the app's primary, toolbar, button and icon colours, which are
 * all the same value, plus an accent colour. It also gives a darker status-bar shade and a choice
 * of text colour. Values are fixed when the object is built, so a changed partner colour needs a
 * new Theme.
 */
package com.elnoro.bbone.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.elnoro.bbone.R;

/**
 * The partner's colour scheme: its theme colour (user settings' partner_theme_color, "R@^G@^B"
 * or "#RRGGBB") as primary, a darker shade for the status bar; the app's own colours while no
 * partner colour is stored.
 */
public class Theme {

    private final int primaryColor;
    private final int accentColor;

    public Theme(Context context, String partnerColor) {
        if (partnerColor == null || partnerColor.trim().isEmpty()) {
            primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
            accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        } else {
            // Unreadable partner text gives black through ColorUtils.getColor. Any fourth alpha
            // part is ignored, so the colour is opaque.
            primaryColor = ColorUtils.getColor(partnerColor.trim(), false);
            // With a partner colour, the accent matches the primary instead of the app's accent.
            accentColor = primaryColor;
        }
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getToolbarColor() {
        return primaryColor;
    }

    public int getButtonColor() {
        return primaryColor;
    }

    public int getIconColor() {
        return primaryColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getStatusBarColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(primaryColor, hsv);
        // Only the HSV value (brightness) drops by a fifth; hue and saturation stay. A value of
        // 1.0 becomes 0.8.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    /** True when white text reads better than black on the primary colour. */
    public boolean hasLightText() {
        double luminance = (0.299 * Color.red(primaryColor) + 0.587 * Color.green(primaryColor)
                + 0.114 * Color.blue(primaryColor)) / 255;
        // These are the Rec. 601 luma weights. For "242@^251@^255" the luminance is about 0.976,
        // so black text; for pure red it is 0.299, so white text.
        return luminance < 0.6;
    }
}

/*
 * Stateless static helpers used across the screens. They parse the server's colour text and shade
 * colours, convert dp to pixels, build URL query text, show toasts, OK or settings dialogs and the
 * soft keyboard, open the app's system settings page, check connectivity and turn coordinates into
 * an address line. Only the dialog helpers call one another: showAlert and showConfirm both go
 * through showDialog.
 */
package com.elnoro.bbone.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elnoro.bbone.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Colour, dialog, keyboard and request-parameter helpers shared by the screens.
 */
public class ColorUtils {

    /** URL-encodes a parameter value (UTF-8); null becomes "". */
    public static String encode(String value) {
        // Null gives an empty value rather than the text "null" in the query.
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder applies form encoding, so a space becomes "+" and "&" becomes "%26".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** "k1=v1&k2=v2" from the map, values as they are held. */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Pairs come out in the map's own iteration order, and an empty map gives "".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Nothing is encoded here, so values that may hold "&" or "=" should go through encode
            // first. A null value is written as the text null.
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * Parses the server's colour text "R@^G@^B" (e.g. "242@^251@^255"), or "#RRGGBB". With
     * withAlpha the text carries a fourth part, the alpha. Unreadable text gives black.
     */
    public static int getColor(String rgb, boolean withAlpha) {
        if (rgb == null) {
            return Color.BLACK;
        }
        try {
            // Color.parseColor also accepts "#AARRGGBB". Bad hex throws IllegalArgumentException,
            // which the catch below turns into black.
            if (rgb.startsWith("#")) {
                return Color.parseColor(rgb);
            }
            // The caret is escaped because split takes a regex. For example, "255@^0@^0" gives
            // 255, 0 and 0, which is opaque red.
            String[] parts = rgb.split("@\\^");
            int red = Integer.parseInt(parts[0].trim());
            int green = Integer.parseInt(parts[1].trim());
            int blue = Integer.parseInt(parts[2].trim());
            // Without withAlpha a fourth part is ignored. With it but only three parts, the colour
            // stays opaque (255).
            int alpha = withAlpha && parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
            return Color.argb(alpha, red, green, blue);
        } catch (RuntimeException e) {
            // Fewer than three parts (index out of bounds) or non-numeric parts
            // (NumberFormatException) both end here.
            return Color.BLACK;
        }
    }

    public static int withAlpha(int color, float alpha) {
        // alpha is a fraction of 255 and is rounded. For example, 0.5 gives Math.round(127.5) =
        // 128, and the RGB values are kept.
        return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int dpToPx(Context context, float dp) {
        // The screen density scales the value. At density 2.0, 8dp gives 16px; the float result is
        // rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showAlert(Context context, String message) {
        // The empty title leaves the dialog with only its message and the OK button.
        showDialog(context, "", message, null);
    }

    public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .show();
    }

    /** The OK dialog of showDialog, closed only by its button. */
    public static void showConfirm(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        // setCancelable is applied to the dialog that showDialog has already shown, so back and
        // outside taps are ignored from then on.
        showDialog(context, title, message, okListener).setCancelable(false);
    }

    public static void showPositiveNegativeDialog(Context context, String title, String message,
                                                  DialogInterface.OnClickListener positive,
                                                  DialogInterface.OnClickListener negative) {
        // The dialog can't be cancelled, so one of the two listeners always gets control. A null
        // listener just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.settings, positive)
                .setNegativeButton(R.string.cancel, negative)
                .show();
    }

    public static void showKeyboard(View view) {
        // Focus comes first because the input method shows itself for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT lets the system refuse the request, for example when a hardware
            // keyboard is in use.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token picks the window whose keyboard is closed, so any view in
            // that window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openAppSettings(Activity activity) {
        // The "package" URI opens this app's own details page, where its permissions can be
        // changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline. Having a connection does
        // not mean the server can be reached.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The address line of the place at lat/lng, or "lat, lng" when none is known. */
    public static String reverseGeocode(Context context, double lat, double lng) {
        try {
            // Geocoder lookups block on network I/O, so this call belongs off the main thread.
            // Only one result is asked for.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // IOException comes from a failed lookup, and IllegalArgumentException from a latitude
            // outside -90..90 or a longitude outside -180..180.
            Logger.warning("ColorUtils", "reverseGeocode: " + e);
        }
        // The fallback uses Java's double text, for example "51.5, -0.12".
        return lat + ", " + lng;
    }
}

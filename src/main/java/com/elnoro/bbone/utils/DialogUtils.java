/*
 * Builds and shows an indeterminate progress dialog with the loading message, and dismisses it.
 * showLoading and the three dismiss methods are aliases of these two calls.
 */
package com.elnoro.bbone.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.elnoro.bbone.R;

/**
 * Modal "loading" dialogs. Dismissing accepts null, since a screen may hide progress before it
 * showed any.
 */
public class DialogUtils {

    public static ProgressDialog showProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        // Back cannot close the dialog, so every show must be matched by a dismiss call.
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(R.string.loading_msg));
        dialog.show();
        return dialog;
    }

    public static ProgressDialog showLoading(Activity activity) {
        return showProgressDialog(activity);
    }

    public static void dismissDialog(ProgressDialog dialog) {
        // Dismissing a dialog that is already closed is skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissProgressDialog(ProgressDialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissProgress(ProgressDialog dialog) {
        dismissDialog(dialog);
    }
}

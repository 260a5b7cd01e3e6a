/*
 * Shows the shared progress dialog from the host activity and dismisses it later, through
 * DialogUtils. Subclasses can use dialog directly.
 */
package com.elnoro.bbone.view.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.elnoro.bbone.callbacks.ProgressView;
import com.elnoro.bbone.utils.DialogUtils;

/**
 * A fragment that shows a modal loading dialog while its work runs. Only the most recent dialog
 * is kept in dialog, and hideProgress dismisses that one.
 */
public class ProgressFragment extends Fragment implements ProgressView {

    protected ProgressDialog dialog;

    @Override
    public void showProgress() {
        // A detached fragment has no activity, so nothing is shown, and hideProgress then gets
        // null, which it accepts.
        if (getActivity() != null) {
            dialog = DialogUtils.showProgressDialog(getActivity());
        }
    }

    @Override
    public void hideProgress() {
        DialogUtils.dismissDialog(dialog);
    }
}

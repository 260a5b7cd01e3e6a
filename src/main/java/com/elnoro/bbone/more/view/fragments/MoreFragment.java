package com.elnoro.bbone.more.view.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.callbacks.FilterListener;
import com.elnoro.bbone.callbacks.ListingAction;
import com.elnoro.bbone.callbacks.SignInNavigator;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.bbone.measure.listener.FragmentLifecycle;
import com.elnoro.bbone.more.presenter.MoreDataSource;
import com.elnoro.bbone.more.view.activities.AcknowledgmentActivity;
import com.elnoro.bbone.more.view.activities.ChangePasswordActivity;
import com.elnoro.bbone.signin.presenter.SignInFlowPresenter;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.view.fragment.ProgressFragment;
import com.elnoro.bbone.view.activities.PrivacyAndTermsActivity;

public class MoreFragment extends ProgressFragment implements View.OnClickListener, SignInNavigator, FragmentLifecycle {

    private static final String TAG = MoreFragment.class.getSimpleName();
    /**
     * These are plain Views because they only need click listeners, not text.
     */
    private View changePasswordTextView, privacyPolicyTextView, acknowledgementTV;

    private TextView copyRightTextView, versionTextView;
    private TextView userNameTextView;
    private TextView userEmailTextView;
    private MoreDataSource moreDataSource;
    private AppConfig loginData;
    private SignInFlowPresenter presenter;
    private UserSettings userSettingInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would never be
        // called, and the logout item would not appear.
        setHasOptionsMenu(true);
        moreDataSource = new MoreDataSource();
        loginData = moreDataSource.getLoginData();
        userSettingInfo = moreDataSource.getUserSettings();
        // The fragment passes itself as the SignInNavigator, which the presenter holds.
        presenter = new SignInFlowPresenter(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userNameTextView = (TextView) view.findViewById(R.id.usernameTV);
        userEmailTextView = (TextView) view.findViewById(R.id.useremailTV);
        changePasswordTextView = view.findViewById(R.id.changePwdLay);
        privacyPolicyTextView = view.findViewById(R.id.privacyPolicyLay);
        copyRightTextView = (TextView) view.findViewById(R.id.copy_rightTv);
        versionTextView = (TextView) view.findViewById(R.id.versionNameTV);
        acknowledgementTV = view.findViewById(R.id.acknowledgemntLay);
        changePasswordTextView = view.findViewById(R.id.changePwdLay);

        changePasswordTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        acknowledgementTV.setOnClickListener(this);
        versionTextView.setText("1.1");
        // The isSalesRep flag picks both fields from the same side. A sales rep sees the salesrep
        // name and email, and anyone else sees the customer name and email.
        userNameTextView.setText(loginData.isSalesRep() ? loginData.getSalesrepName() : loginData.getCustomerName());
        userEmailTextView.setText(loginData.isSalesRep() ? loginData.getSalesrepEmail() : loginData.getCustomerEmail());
        copyRightTextView.setText(Html.fromHtml("" + userSettingInfo.getCopyright()));


    }

    @Override
    public void onClick(View view) {

        // Each case logs an analytics event before starting the matching activity, and ids not
        // listed are ignored.
        switch (view.getId()) {


            case R.id.changePwdLay: {
                DatabaseManager.getInstance().logEvent("", "ChangePasswordClicked");
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            }
            case R.id.privacyPolicyLay: {
                DatabaseManager.getInstance().logEvent("", "MorePrivacyPolicyClicked");
                startActivity(new Intent(getActivity(), PrivacyAndTermsActivity.class));
                break;
            }

            case R.id.acknowledgemntLay: {
                DatabaseManager.getInstance().logEvent("", "MoreAttributionsClicked");
                startActivity(new Intent(getActivity(),
                        AcknowledgmentActivity.class));

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu may be built from several sources, so either item can be absent, and the null
        // checks prevent a crash when one is missing.
        MenuItem menuItem = menu.findItem(R.id.refresh);
        MenuItem composemenuItem = menu.findItem(R.id.composeEmail);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

        if (composemenuItem != null) {
            composemenuItem.setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(
            Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This adds the settings menu, whose logout item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_settings, menu);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // Logout is not immediate: it first opens a confirmation dialog, and only the OK button
        // acts on it.
        if (id == R.id.logout) {
            DatabaseManager.getInstance().logEvent("", "MoreLogoutClicked");

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    getActivity());
            // Setting Dialog Title
            alertDialog.setTitle(getString(R.string.logout));

            // Setting Dialog Message
            alertDialog.setMessage(getString(R.string.are_you_sure_to_logout));

            // Setting Positive "OK" Button
            alertDialog.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The presenter logout runs before the confirmation event is logged
                            // and the dialog closes.
                            presenter.logout();
                            DatabaseManager.getInstance().logEvent("", "MoreLogoutLogoutClicked");

                            dialog.dismiss();
                        }
                    });

            // Setting Negative "Cancel" Button
            alertDialog.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DatabaseManager.getInstance().logEvent("", "MoreLogoutCancelClicked");
                            dialog.dismiss();
                        }
                    });


            AlertDialog alert = alertDialog.create();
            alert.show();


        }
        // The dialog appears asynchronously, so this returns at once and passes every item, logout
        // included, to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void moveToUserSingIn() {
        // Other components registered for this action are told of the logout, and then the host
        // activity is closed.
        getActivity().sendBroadcast(new Intent("com.elnoro.bbone.AUTO_LOGOUT"));
        getActivity().finish();
    }

    @Override
    public void onPauseFragment() {
        Logger.verbose(TAG, "onPauseFragment()");
    }

    @Override
    public void onResumeFragment() {
        Logger.verbose(TAG, "onResumeFragment()");

        // The fragment may already be detached when paging calls this. The host must implement
        // FilterListener, or the cast throws, and the MORE ordinal tells it which page is active.
        if (getActivity() != null) {
            ((FilterListener) getActivity()).onPageStateChanged(false, false, ListingAction.MORE.ordinal(), false, false);
        }
    }


}

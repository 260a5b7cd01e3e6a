/*
 * Sign-in screen that also drives setup. LoginPresenter checks credentials and the saved login
 * state. SignInFlowPresenter downloads setup data after a login, or on start when a saved login
 * exists but SessionManager has no setup data. Once setup completes, or when the data is already
 * present, the user goes to the licence agreement, the listing screen or the home screen. Login
 * errors appear as dialogs or toasts, and setup errors appear in a retry panel that reruns the
 * check.
 */
package com.elnoro.bbone.signin.view.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.R;
import com.elnoro.bbone.model.AnalyticsConfig;
import com.elnoro.bbone.model.FeatureFlags;
import com.elnoro.bbone.model.IntegratedData;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.utils.DataStore;
import com.elnoro.bbone.utils.DialogUtils;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.listings.view.ListingActivity;
import com.elnoro.bbone.signin.contract.LoginView;
import com.elnoro.bbone.signin.contract.SignInSetupView;
import com.elnoro.bbone.signin.presenter.LoginPresenter;
import com.elnoro.bbone.signin.presenter.SignInFlowPresenter;
import com.elnoro.bbone.view.activities.HomeActivity;
import com.elnoro.bbone.view.activities.LicenceAgreementActivity;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SignInActivity extends AppCompatActivity implements OnClickListener, SignInSetupView,
        LoginView {

    private static final String TAG = SignInActivity.class.getSimpleName();

    private EditText userNameEdt, passwordEdt;

    private ProgressBar loadingBar;

    private Button signInBtn;

    private TextView tv_forgotPwd;

    private View signInContainer;

    private ProgressDialog progressDialog;

    private LoginPresenter loginPresenter;

    private SignInFlowPresenter setupPresenter;

    private TextView tvTryAgain;

    private TextView noNetworkMessage;

    private View noNwContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        loginPresenter = new LoginPresenter(this);
        // Passing this as a SignInSetupView gives the presenter setupView and every request model
        // the setup chain needs.
        setupPresenter = new SignInFlowPresenter(this);
        bindViews();
        checkSetup();
    }

    private void bindViews() {
        noNwContainer = findViewById(R.id.nwContainer);
        noNwContainer.setVisibility(View.GONE);
        noNetworkMessage = (TextView) findViewById(R.id.noNwMsgTV);
        tvTryAgain = (TextView) findViewById(R.id.tvTryAgain);
        signInContainer = findViewById(R.id.signInContainer);
        signInBtn = (Button) findViewById(R.id.signInBtn);
        userNameEdt = (EditText) findViewById(R.id.userNameEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        tv_forgotPwd = (TextView) findViewById(R.id.tv_forgotPwd);
        // Masks the password field in Appsee session recordings.
        com.appsee.Appsee.markViewAsSensitive(passwordEdt);
        loadingBar = (ProgressBar) findViewById(R.id.cntLoadingprogressBar);
        signInBtn.setOnClickListener(this);
        tv_forgotPwd.setOnClickListener(this);
        tvTryAgain.setOnClickListener(this);

        // Null until the setup chain's integrated-services step has stored it; when it is null,
        // neither Appsee nor Crashlytics is started.
        IntegratedData data = (IntegratedData) DataStore.get("INTEGRATED_DATA");
        if(data != null) {
            AnalyticsConfig config = data.getAppsee();
            FeatureFlags flags = data.getCrashlytics();

            // Appsee starts for any enabled value above zero, while Crashlytics uses a boolean
            // flag.
            if(config.getEnabled() > 0) {
                com.appsee.Appsee.start(config.getKey());
            }

            if(flags.getEnabled()) {
                Fabric.with(this, new Crashlytics());
            }
        }
    }

    /**
     * Without a saved access token nothing happens and the sign-in form stays visible. With a
     * token but no setup data, the form is hidden and the spinner shown while the chain downloads;
     * with setup data present, navigation follows at once.
     */
    private void checkSetup() {
        if (loginPresenter.isLoggedIn()) {
            if(!SessionManager.getInstance().hasSetupData()) {
                signInContainer.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                setupPresenter.downloadPrerequisites();
            } else {
                proceedAfterLogin();
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        Logger.d(TAG, "onLoginSucces.....");
        // Reached after the profile is saved. The progress dialog from authenticate stays up until
        // onSetupComplete or showError hides it.
        BBOneApplication.getInstance().initPusher();
        setupPresenter.downloadPrerequisites();
    }

    @Override
    public void showLoginError(int errorCode, String message) {
        hideProgress();
        // 999 shows a dialog with the given message, 777 and 666 show toasts, and other codes only
        // hide progress.
        if(errorCode == 999) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.login));
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                        }
                    });
            builder.create().show();
        } else if(errorCode == 777) {
            Toast.makeText(this, R.string.technical_issue_err,
                    Toast.LENGTH_LONG).show();
        } else if(errorCode == 666) {
            Toast.makeText(this, R.string.no_netwrk_msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showProgress() {
        // Keeps the dialog so hideProgress can dismiss it; a second call replaces the stored
        // reference.
        progressDialog = DialogUtils.showProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        DialogUtils.dismissProgressDialog(progressDialog);
    }

    @Override
    public void onClick(View v) {
        // Sign-in is matched by id, while the other two are matched against the bound view
        // references.
        if (v.getId() == R.id.signInBtn) {
            attemptLogin();
        } else if (v == tv_forgotPwd) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if(v == tvTryAgain) {
            // Try again hides the retry panel and reruns the logged-in and setup checks.
            noNwContainer.setVisibility(View.GONE);
            checkSetup();
        }
    }

    private void attemptLogin() {
        DatabaseManager.getInstance().logEvent("", "SignInClicked");
        String userName = userNameEdt.getText().toString();
        String password = passwordEdt.getText().toString();

        // Each field is checked on its own, so both shake when both are empty; login is sent only
        // when both have text.
        boolean isUserNameValidated = true, isPasswordValidated = true;
        if (TextUtils.isEmpty(userName)) {
            Animation shake = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.shake);
            userNameEdt.startAnimation(shake);
            isUserNameValidated = false;
        }
        if (TextUtils.isEmpty(password)) {
            Animation shake = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.shake);
            passwordEdt.startAnimation(shake);
            isPasswordValidated = false;
        }

        if (isUserNameValidated && isPasswordValidated) {
            Logger.d(TAG, "authenticateLogin.....called");
            loginPresenter.authenticate(userName, password);
        }
    }

    @Override
    public void onSetupComplete() {
        // Hides both the spinner used when resuming setup and the dialog used after a fresh login.
        loadingBar.setVisibility(View.GONE);
        hideProgress();
        proceedAfterLogin();
    }

    private void proceedAfterLogin() {
        // Skips navigation if the activity is already finishing.
        if(!isFinishing()) {
            // check if the user has accepted the licence agreement.
            if (loginPresenter.shouldShowLicenceAgreement()) {
                startActivity(new Intent(this, LicenceAgreementActivity.class));
                finish();
            } else {
                openHome();
            }
        }
    }

    /**
     * The not-set-up branch needs saved location settings, since it reads getListingId from
     * them.
     */
    private void openHome() {
        // A true hasCompletedSetup, read from the cached profile's sales-rep flag, opens the
        // listing screen.
        if (loginPresenter.hasCompletedSetup()) {
            startActivity(new Intent(this, ListingActivity.class));
            finish();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("SelectedList",
                    DatabaseManager
                            .getInstance().loadLocationSettings().getListingId());
            // Home opens with the saved listing id selected and with EnableHome set to false.
            intent.putExtra("EnableHome", false);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showError(int errorCode) {
        // Clears both progress indicators and shows the retry panel. Codes 666 and 777 set its
        // text, and other codes leave the previous text in place.
        loadingBar.setVisibility(View.GONE);
        hideProgress();
        noNwContainer.setVisibility(View.VISIBLE);
        if(errorCode == 666) {
            noNetworkMessage.setText(R.string.no_netwrk_msg);
        } else if(errorCode == 777) {
            noNetworkMessage.setText(R.string.technical_issue_err);
        }
    }
}

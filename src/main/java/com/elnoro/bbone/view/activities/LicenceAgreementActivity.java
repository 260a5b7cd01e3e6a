/*
 * Loads the licence text from the URL in the stored location settings and sends acceptance through
 * LicenceAgreementPresenter. The presenter answers through ActivityCallback: run on success,
 * runWithMessage on failure. Both hide the progress shown by the accept tap.
 */
package com.elnoro.bbone.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.features.LicenceAgreementPresenter;
import com.elnoro.bbone.signin.view.activities.SignInActivity;

/**
 * Shows the user's licence agreement; accepting it is sent through the presenter, and the user
 * then goes back to the sign-in screen, which routes a signed-in user on.
 */
public class LicenceAgreementActivity extends BaseActivity implements ActivityCallback, View.OnClickListener {

    private LicenceAgreementPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence_agreement);
        presenter = new LicenceAgreementPresenter(this);
        WebView webView = (WebView) findViewById(R.id.licenceWebview);
        webView.loadUrl(DatabaseManager.getInstance().loadLocationSettings().getLicenceAgreementUrl());
        findViewById(R.id.btnAccept).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showProgress();
        // The progress stays until the presenter calls run or runWithMessage.
        presenter.loadFeatures();
    }

    @Override
    public void run() {
        hideProgress();
        // Going back to sign-in lets that screen decide where the user goes next. finish() keeps
        // this screen off the back stack.
        startActivity(new Intent(this, SignInActivity.class));
        finish();
    }

    @Override
    public void runWithMessage(String message) {
        hideProgress();
        // On failure the user stays here and can tap accept again.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}

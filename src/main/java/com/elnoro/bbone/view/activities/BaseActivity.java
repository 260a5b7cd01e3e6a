/*
 * Base activity that colors the status bar and toolbar from the session theme, optionally starts
 * Appsee and Crashlytics from the integrated data held in DataStore, and listens for auto-logout
 * broadcasts while alive. The receiver is registered in onCreate and unregistered in onDestroy, so
 * the two calls stay paired. Subclasses call setContentView to get the themed toolbar, and wrap
 * long work in showProgress and hideProgress. The home button closes the activity.
 */
package com.elnoro.bbone.view.activities;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.appsee.Appsee;
import com.elnoro.bbone.R;
import com.elnoro.bbone.callbacks.ProgressView;
import com.elnoro.bbone.model.AnalyticsConfig;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.model.FeatureFlags;
import com.elnoro.bbone.model.IntegratedData;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.receiver.LogoutReceiver;
import com.elnoro.bbone.utils.DataStore;
import com.elnoro.bbone.utils.DialogUtils;
import com.elnoro.bbone.utils.SessionManager;
import com.elnoro.bbone.utils.Theme;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class BaseActivity extends AppCompatActivity implements ProgressView {

    private LogoutReceiver logoutReceiver = new LogoutReceiver();

    private String simpleName = BaseActivity.class.getSimpleName();

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setStatusBarColor exists only from API 21, so older devices keep the theme's default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Theme theme = SessionManager.getInstance().getTheme();
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        super.onCreate(savedInstanceState);

        // Analytics setup runs only when integrated data has been stored under this key; otherwise
        // neither Appsee nor Crashlytics is started here.
        IntegratedData integratedData = (IntegratedData) DataStore.get("INTEGRATED_DATA");
        if (integratedData != null) {
            FeatureFlags featureFlags = integratedData.getCrashlytics();
            AnalyticsConfig analyticsConfig = integratedData.getAppsee();
            if (analyticsConfig.getEnabled() > 0L) {
                AppConfig appConfig = DatabaseManager.getInstance().loadLocationSettings();
                Appsee.setDebugToLogcat(true);
                Appsee.start(analyticsConfig.getKey());
                // Users with a non-null access token are tracked by user id; otherwise the APNS
                // device token identifies the session.
                Appsee.setUserId(appConfig.getAccessToken() != null ? appConfig.getUserId() : appConfig.getApnsDeviceToken());
            }
            boolean crashlyticsEnabled = featureFlags.getEnabled();
            if (crashlyticsEnabled) {
                Fabric.with(this, new Crashlytics());
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elnoro.bbone.AUTO_LOGOUT");
        registerReceiver(logoutReceiver, intentFilter);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Layouts that include a view with id toolbar get it as the action bar; other layouts
        // color the existing action bar instead.
        Toolbar toolbar = findViewById(R.id.toolbar);
        Theme theme = SessionManager.getInstance().getTheme();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(theme.getToolbarColor());
        } else {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(theme.getToolbarColor()));
        }
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed;
        // The home item is the up arrow; it finishes this activity rather than navigating to a
        // declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            isConsumed = true;
        } else {
            isConsumed = super.onOptionsItemSelected(item);

        }
        return isConsumed;
    }

    @Override
    public void showProgress() {
        // Each call replaces the stored reference, and hideProgress dismisses only that one, so
        // callers hide before showing again.
        progressDialog = DialogUtils.showProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        DialogUtils.dismissDialog(progressDialog);
    }
}

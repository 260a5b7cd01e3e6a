/*
 * Shows the privacy policy page in a WebView with JavaScript on, loading the URL kept in the
 * stored location settings. The WebView client keeps ordinary links inside the view, hands mailto
 * links to another app, and shows the inherited progress dialog from page start to page finish.
 */
package com.elnoro.bbone.view.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoro.bbone.R;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.utils.Logger;

/**
 * This activity responsible for displaying PrivacyAndTerms page in webview.
 *
 */
public class PrivacyAndTermsActivity extends BaseActivity {
    private static final String tag = PrivacyAndTermsActivity.class.getSimpleName();

    private WebView webView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The BaseActivity override installs the themed toolbar as the action bar, so it has to
        // run before getSupportActionBar is used.
        setContentView(R.layout.activity_privacy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.browser_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(tag, "shouldOverrideUrlLoading....:" + url);
                // mailto links go to whichever app handles ACTION_VIEW for them; every other URL
                // is loaded again in this WebView. Returning true tells the WebView the navigation
                // is handled here.
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }

            // Hides the dialog shown in onPageStarted. A redirect can start a page again before
            // this runs, so onPageStarted first hides the dialog it already shows.
            @Override public void onPageFinished(WebView view, String url) {
                Logger.debug(tag, "onPageFinished....BUNBLE_TITLE:" + view.getTitle());
                hideProgress();
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug(tag, "onPageStarted....BUNBLE_TITLE:" + view.getTitle());
                hideProgress();
                showProgress();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Progress updates are ignored; the dialog is driven only by page start and finish.
            @Override public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        AppConfig config = DatabaseManager.getInstance().loadLocationSettings();
        webView.loadUrl(config.getPrivacyPolicyUrl());
    }
}

/*
 * Shows a bundled HTML acknowledgment page in a WebView, with JavaScript enabled and an up button
 * in the action bar. Links tapped on the page are routed through a WebViewClient. Any URL starting
 * with "http", which includes "https", is handed to another app with ACTION_VIEW. Every other URL
 * is loaded inside the same WebView.
 */
package com.elnoro.bbone.more.view.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoro.bbone.R;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.view.activities.BaseActivity;

public class AcknowledgmentActivity extends BaseActivity {
    private static final String TAG = AcknowledgmentActivity.class.getSimpleName();

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acknowlegement_activity);

        webView = (WebView) findViewById(R.id.webview);

        webView.setWebViewClient(new InlineWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);

        // The page is read from the app's own assets folder, not from the network.
        webView.loadUrl("file:///android_asset/www/acknowldgement.html");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Logger.warning(TAG, "shouldOverrideUrlLoading....:" + url);
                // Web links open externally, anything else is loaded in place
                if (url.startsWith("http")) {

                    // ACTION_VIEW with only the data URI lets the system pick an app, usually a
                    // browser, to open the link.
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                            Uri.parse(url));
                    AcknowledgmentActivity.this.startActivity(intent);
                } else {
                    webView.loadUrl(url);
                }
                // Returning true in both branches stops the WebView from also loading the URL on
                // its own.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Keeps each link inside the WebView by loading it directly and reporting the load as handled.
     */
    private class InlineWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);

            return true;
        }
    }

}

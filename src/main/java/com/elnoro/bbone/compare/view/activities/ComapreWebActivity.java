/*
 * Shows a web page in a WebView, taking its address and title from the launching intent. A
 * blocking progress dialog covers loading: CompareWebViewClient shows it while a page's resources
 * load and uses two flags to hold it across redirects, and the chrome client drops it at full
 * progress. An HTTP error on the main address, or any load error while offline, swaps the WebView
 * for a no-network layout whose try-again button reloads the same address. Mail and phone links
 * open other apps, while web links stay in this view.
 */
package com.elnoro.bbone.compare.view.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elnoro.bbone.R;
import com.elnoro.bbone.utils.ColorUtils;
import com.elnoro.bbone.view.activities.BaseActivity;

public class ComapreWebActivity extends BaseActivity {
    private String url;
    private WebView webView;
    /**
     * The user cannot dismiss it by back or by an outside touch; only the page callbacks and the
     * progress handler close it.
     */
    private ProgressDialog progressDialog;
    private View noNetworkLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comaperwebview);
        webView = (WebView) findViewById(R.id.wvCompare);
        url = getIntent().getStringExtra("url");
        setTitle(getIntent().getStringExtra("title"));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without a url extra nothing is loaded and the WebView stays empty.
        if (url != null)
            loadPage(url);
    }



    /**
     * Hides the WebView and shows the no-network layout with its retry action; no caller here uses
     * the returned false.
     */
    private boolean showNoNetwork() {

        noNetworkLayout = findViewById(R.id.layoutNoNetwork);
        webView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        TextView tryAgainBtn = (TextView) noNetworkLayout.findViewById(R.id.tvTryAgain);
        TextView msgTv = (TextView) noNetworkLayout.findViewById(R.id.noNwMsgTV);
        msgTv.setText(getResources().getString(R.string.unable_to_load));
        // Each call installs a new listener, replacing the one set by an earlier error.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //load web url again.
                if (url != null) {
                    webView.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    // The dialog is shown before reloading so the retry stays covered until
                    // progress reaches 100.
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                    webView.loadUrl(url);
                }
            }
        });
        return false;
    }

    void loadPage(String url) {
        this.url = url;

        webView.setWebViewClient(new CompareWebViewClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // These settings hold for every later load in this WebView, including retries and followed
        // links.
        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 mixed content is allowed, so http resources load inside https pages;
            // earlier versions keep the WebView default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("TAG", "onProgressChanged" + newProgress + " status:" + progressDialog.isShowing());
                // Full progress is a second way to dismiss, for loads where onPageFinished skips
                // it.
                if (newProgress == 100 && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        webView.loadUrl(url);
    }


    public class CompareWebViewClient extends WebViewClient {
        /**
         * Set when a navigation is intercepted before the current page has finished, so that the
         * next onPageFinished skips its dismissal.
         */
        boolean redirected = false;
        /**
         * Starts true, so the dialog stays hidden until onPageStarted or shouldOverrideUrlLoading
         * clears the flag.
         */
        boolean pageLoaded = true;

        @Override
        public void onLoadResource(WebView view, String url) {

            // Shown for the resources of a page still loading; ones loaded after it finished
            // (lazy images, background requests) leave the page usable.
            if (!pageLoaded)
                progressDialog.show();
        }

        /**
         * Any HTTP error first drops the dialog.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            int currentapiVersion = Build.VERSION.SDK_INT;
            Log.d("TAG", "onReceivedHttpError" + errorResponse);
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {

                // url here is the activity field, set only by loadPage, so the layout appears only
                // when the failing request is that address; errors on images or other resources,
                // or on pages reached through links, leave the page in place.
                if (url.equals(request
                        .getUrl().toString()))
                    showNoNetwork();
            } else
                showNoNetwork();


        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d("TAG", "onReceivedError 3parameters" + error);
            super.onReceivedError(view, request, error);

            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A load error with the network still up only drops the dialog; the layout is shown
            // only when offline.
            if (!ColorUtils.isNetworkAvailable(ComapreWebActivity.this)) {
                showNoNetwork();
            }

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Example: the first load starts with pageLoaded false, the server redirects and
            // shouldOverrideUrlLoading sets redirected; the first onPageFinished then skips the
            // dismissal and clears redirected, and the finish of the final page sets pageLoaded
            // and dismisses the dialog.
            if (!redirected) {
                pageLoaded = true;
            }

            if (pageLoaded && !redirected) {
                try {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                redirected = false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {

            // Clearing this makes onLoadResource show the dialog for the new page's resources.
            pageLoaded = false;
            super.onPageStarted(view, url, favicon);


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WebViewLOG", "baseUrl : " + url);
            boolean handled = false;

            // check, if it is first call or dont want redirect
            if (!pageLoaded) {
                redirected = true;
            }
            // Any intercepted navigation counts as a new page in progress, so its resources show
            // the dialog again.
            pageLoaded = false;

            // check, if url starts with mailto: or tel:
            if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                // Opens an external app. Without an app for the scheme the tap does nothing.
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from loading the mail or phone link itself.
                handled = true;
            } else if (url.startsWith("http:")
                    || url.startsWith("https:")) {
                // http and https load in the same view, by this call alone. Other schemes return
                // false and are left to the WebView.
                view.loadUrl(url);
                handled = true;
            }
            return handled;
        }


    }
}

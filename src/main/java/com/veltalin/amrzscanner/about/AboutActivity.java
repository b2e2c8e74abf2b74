/*
 * Shows the about screen: app and SDK version labels, buttons that open an external page or store
 * listings, and an embedded web page. onCreate sets the layout, configures the WebView and wires
 * the buttons, then asks the presenter to push version strings back through showVersionInfo.
 * onResume installs a WebViewClient that toggles the progress bar while the page loads and hides
 * the WebView when the main page fails, then makes the WebView visible again and reloads it. Every
 * view is reached through findCachedView, which keeps lookups in a per-activity map.
 */
package com.veltalin.amrzscanner.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.ViewIds;
import com.veltalin.amrzscanner.mvp.MvpActivity;

import java.util.HashMap;

public final class AboutActivity extends MvpActivity<AboutView, AboutPresenter> implements AboutView {
    /**
     * Lazily created map from view id to the view found for it, kept for the life of this activity
     * instance.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Applies fixed settings to the WebView before any page is loaded; onCreate runs this before
     * onResume can call loadUrl.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        ((WebView) findCachedView(ViewIds.webView)).getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        ((WebView) findCachedView(ViewIds.webView)).clearFormData();
        ((WebView) findCachedView(ViewIds.webView)).setVerticalScrollBarEnabled(false);
        ((WebView) findCachedView(ViewIds.webView)).setHorizontalScrollBarEnabled(false);
        ((WebView) findCachedView(ViewIds.webView)).setInitialScale(0);
        ((WebView) findCachedView(ViewIds.webView)).getSettings().setBuiltInZoomControls(false);
        ((WebView) findCachedView(ViewIds.webView)).getSettings().setLoadsImagesAutomatically(true);
        //Enable javascript
        ((WebView) findCachedView(ViewIds.webView)).getSettings().setJavaScriptEnabled(true);
        //Disable ability to zoom content
        ((WebView) findCachedView(ViewIds.webView)).getSettings().setSupportZoom(false);
        ((WebView) findCachedView(ViewIds.webView)).getSettings().setUseWideViewPort(true);
        //Disable ability to open new windows containing web content
        ((WebView) findCachedView(ViewIds.webView)).getSettings().setSupportMultipleWindows(false);
    }

    // Looks up views by id once and keeps them for later calls
    @Override
    public View findCachedView(int id) {
        // Created on first use, so the map exists no matter which method asks for a view first.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result is stored too, but get then returns null again, so an id missing from the
        // layout is looked up anew on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Called with ready-made labels from the presenter; only sets the two text views.
     */
    @Override
    public void showVersionInfo(String versionString, String sdkVersionString) {
        ((TextView) findCachedView(ViewIds.versionTxtView)).setText(versionString);
        ((TextView) findCachedView(ViewIds.sdkVersionTxtView)).setText(sdkVersionString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findCachedView call, since views cannot be found until the
        // layout is set.
        setContentView(R.layout.activity_about);
        // Null when the theme has no action bar, so the up arrow is enabled only if one exists;
        // its press reaches onOptionsItemSelected as android.R.id.home.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        configureWebView();
        ((Button) findCachedView(ViewIds.visitWebBtn)).setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://docreader.example/"));
            startActivity(i);
        });

        ((Button) findCachedView(ViewIds.rateUsBtn)).setOnClickListener(view ->
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())
                        )
                ));

        ((Button) findCachedView(ViewIds.goProBtn)).setVisibility(View.VISIBLE);
        ((Button) findCachedView(ViewIds.goProBtn)).setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.veltalin.amrzscanner.pro"))));

        // Last step, after every view is set up, so showVersionInfo can find the text views it
        // fills.
        getPresenter().updateVersionView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow acts like Back; every other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on every return to the screen: a fresh client is set and the page is reloaded, and the
     * WebView is made visible first so that an error that hid it on an earlier visit doesn't keep
     * it hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((WebView) findCachedView(ViewIds.webView)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ProgressBar progressBar = (ProgressBar) findCachedView(ViewIds.progressBar);
                // Guards against a layout without a progress bar, since findCachedView then
                // returns null.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ProgressBar progressBar = (ProgressBar) findCachedView(ViewIds.progressBar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This fires for any failing resource; only a failing main page hides the WebView.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    ((WebView) findCachedView(ViewIds.webView)).setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only a main-page 404 hides the view; other HTTP error codes leave the page showing.
                if (request.isForMainFrame() && errorResponse != null && errorResponse.getStatusCode() == 404) {
                    ((WebView) findCachedView(ViewIds.webView)).setVisibility(View.GONE);
                }
            }
        });
        ((WebView) findCachedView(ViewIds.webView)).setVisibility(View.VISIBLE);
        ((WebView) findCachedView(ViewIds.webView)).loadUrl("https://docreader.example/app-gateway/android/");
    }
}

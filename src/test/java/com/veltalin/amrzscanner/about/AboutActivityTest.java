/*
 * Drives About the way a user reaches it: History is started, its About menu item clicked, and the
 * started intent used to build AboutActivity. It then checks both version texts, that each of the
 * three buttons starts an activity with the expected address, and how the WebView's client shows
 * and hides the progress bar and the page.
 */
package com.veltalin.amrzscanner.about;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.history.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * About as the app opens it, from History's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsBothVersionsAndOpensItsLinks() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // History's attach may already have asked for the tutorial, so earlier started intents are
        // dropped and the next one read is the menu's.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Shadows.shadowOf(history).clickMenuItem(R.id.about_menu_item);
        Intent started = Shadows.shadowOf(history).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // Drains posted work so the texts and the web load are in place before they are read.
        ShadowLooper.idleMainLooper();

        assertEquals("v.1.0 Free", ((TextView) about.findViewById(R.id.versionTxtView)).getText().toString());
        assertEquals("MRZ SDK version stand-in", ((TextView) about.findViewById(R.id.sdkVersionTxtView)).getText().toString());

        about.findViewById(R.id.visitWebBtn).performClick();
        // Each click starts one activity, and getNextStartedActivity takes them off in order, so
        // every check reads its own click's intent.
        assertEquals("https://docreader.example/", Shadows.shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.rateUsBtn).performClick();
        assertEquals("market://details?id=com.veltalin.amrzscanner", Shadows.shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.goProBtn).performClick();
        assertEquals("market://details?id=com.veltalin.amrzscanner.pro", Shadows.shadowOf(about).getNextStartedActivity().getDataString());

        WebView web = about.findViewById(R.id.webView);
        View progress = about.findViewById(R.id.progressBar);
        assertEquals("https://docreader.example/app-gateway/android/", Shadows.shadowOf(web).getLastLoadedUrl());
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // The client is called directly, as the WebView would call it during a load.
        client.onPageStarted(web, "https://docreader.example/app-gateway/android/", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, "https://docreader.example/app-gateway/android/");
        assertEquals(View.GONE, progress.getVisibility());
        // An HTTP error on the main-frame page hides the whole WebView; page() supplies that
        // request.
        client.onReceivedHttpError(web, page(), new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        assertEquals(View.GONE, web.getVisibility());
    }

    /** The request for the page itself. */
    private static WebResourceRequest page() {
        // A plain GET of the page with no headers, no redirect and no gesture.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://docreader.example/app-gateway/android/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}

/*
 * Opens a WebViewActivity page through the static startActivity entry point, with NativeGame
 * building the page. Tests then check what the page loaded, its close path and how it routes
 * links. Before each test, the page and its WebView are found through mInstance and the WebView's
 * content description.
 */
package com.lanterex.nextgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.lang.reflect.Proxy;

import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private WebViewActivity page;
    private WebView webView;

    @Before
    public void open() {
        NativeGame.launch();
        WebViewActivity.startActivity("http://127.0.0.1:8000/news");
        NativeGame.settle();
        // Read only after settle, once the page has been built.
        page = WebViewActivity.mInstance;
        webView = NativeGame.webView(page);
    }

    private View closeButton() {
        return NativeGame.view(page, "Close");
    }

    @Test
    public void pageOpensAndClosesThroughTheCloseButton() {
        assertEquals("http://127.0.0.1:8000/news", shadowOf(webView).getLastLoadedUrl());
        assertEquals(R.drawable.webview_close_button, shadowOf(closeButton().getBackground()).getCreatedFromResId());
        // The content view holds the progress bar as its second child.
        assertTrue(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(1) instanceof ProgressBar);

        closeButton().performClick();
        // Closing first runs window.onClose() in the page, then finishes the activity.
        assertEquals("window.onClose()", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(page.isFinishing());
    }

    @Test
    public void finishActivityClosesThePageOnce() {
        WebViewActivity.finishActivity();
        assertEquals("window.onClose()", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(page.isFinishing());
        // The WebView is destroyed only once the onClose script answers, and here that answer is
        // fed in by hand.
        assertFalse(shadowOf(webView).wasDestroyCalled());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertTrue(shadowOf(webView).wasDestroyCalled());
        // A second call after the page has closed must not throw.
        WebViewActivity.finishActivity();
    }

    private boolean follow(String url) {
        // Every method of this proxy returns the parsed Uri, so getUrl is the only method that
        // answers properly.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    @Test
    public void onlyBlankTargetLinksOpenOutside() {
        // The page's own start intent is still queued. Taking it first leaves only the intents
        // that links start.
        assertEquals(WebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A plain link stays in the WebView and starts nothing.
        assertEquals(false, follow("http://127.0.0.1:8000/next"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // _blank bare, in single quotes or in double quotes each opens outside through ACTION_VIEW
        // with the URL unchanged.
        for (String url : new String[] {"http://x/?target=_blank", "http://x/?target='_blank'", "http://x/?target=\"_blank\""}) {
            assertTrue(follow(url));
            Intent outside = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals(url, outside.getDataString());
        }
    }
}

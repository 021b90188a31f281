/*
 * Builds its whole layout in code. A WebView is inset by margins scaled from a 640x480 reference,
 * a close button sits near its top-left, and a centred progress bar shows while a page loads.
 * startActivity stores the URL and launches or reuses the activity, and onNewIntent loads the new
 * mUrl into the existing WebView. The close button and finishActivity both go through closeView,
 * which lets the page run window.onClose() before the WebView is destroyed and the activity
 * finishes. A link whose URL text contains a target=_blank marker opens in an external viewer.
 */
package com.lanterex.nextgen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.libsdl.app.SDLActivity;

/**
 * Shows one page in a WebView with a close button. The URL comes from the static mUrl, and
 * mInstance points at the most recently created instance until it is destroyed.
 */
public class WebViewActivity extends Activity {
    /**
     * Becomes true after the first page load finishes or fails, and then stays true.
     */
    private boolean mInitialized = false;
    private WebView mWebView;

    public static WebViewActivity mInstance = null;
    public static String mUrl;

    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = null;
        // Set here so that finishActivity and the close button can reach this instance.
        mInstance = this;

        RelativeLayout contentView = new RelativeLayout(this);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(contentParams);
        // Scale factors against a 640x480 layout. On a 1920x1080 screen, widthScale is 3.0 and
        // heightScale is 2.25, so the 30-unit margins become 90 and 67 px.
        float widthScale = getScreenWidth(this) / 640.0f;
        float heightScale = getScreenHeight(this) / 480.0f;

        mWebView = new WebView(this);
        mWebView.setContentDescription("WebView");
        // loadUrl only starts an asynchronous load, so page callbacks arrive after onCreate
        // returns and go to the client that replaces this one below.
        mWebView.setWebViewClient(new WebViewClient());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int marginWidth = (int) (30.0f * widthScale);
        int marginHeight = (int) (30.0f * heightScale);
        params.setMargins(marginWidth, marginHeight, marginWidth, marginHeight);
        mWebView.setLayoutParams(params);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the page's own scripts and for the window.onClose() call in
        // closeView.
        settings.setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);

        final ProgressBar progressBar = new ProgressBar(this);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Show progress bar when page starts loading
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hide progress bar when page is loaded
                progressBar.setVisibility(View.GONE);
                if (!mInitialized) {
                    mInitialized = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Hide progress bar when loading fails
                progressBar.setVisibility(View.GONE);
                if (!mInitialized) {
                    mInitialized = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    Uri url = request.getUrl();

                    String strUrl = url.toString();
                    // Checks the URL text for target=_blank in three quoting forms. When one is
                    // found, the link goes to ACTION_VIEW and true stops the WebView from loading
                    // it. If no app can open it, the exception is logged and the WebView loads the
                    // link itself.
                    if(strUrl.contains("target=\"_blank\"") || strUrl.contains("target='_blank'") || strUrl.contains("target=_blank"))
                    {
                        Context context = view.getContext();
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception ex) {
                    Util.LogAdd("Exception:" + ex);
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        ImageButton doneButton = new ImageButton(this);
        doneButton.setContentDescription("Close");

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button is square and scaled by width only: 35 units on a 1920-pixel-wide screen
        // gives 105 px.
        buttonParams.height = buttonParams.width = (int) (35.0f * widthScale);

        buttonParams.addRule(RelativeLayout.ALIGN_TOP, mWebView.getId());
        buttonParams.addRule(RelativeLayout.ALIGN_LEFT, mWebView.getId());

        doneButton.setLayoutParams(buttonParams);

        // The margins are half of the WebView's, so 45 and 33 px on a 1920x1080 screen.
        buttonParams.setMargins(marginWidth / 2, marginHeight / 2, 0, 0);
        // The click goes through mInstance rather than this instance.
        doneButton.setOnClickListener(v -> mInstance.closeView());

        doneButton.setBackgroundResource(R.drawable.webview_close_button);

        contentView.addView(mWebView);
        contentView.addView(doneButton);
        setContentView(contentView);

        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        // addContentView places the progress bar above the content view, centred on the screen.
        addContentView(progressBar, progressParams);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With FLAG_ACTIVITY_SINGLE_TOP, a running top instance gets the new URL here instead of
        // being recreated.
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        // Only the current instance clears the pointer, so an older instance destroyed late leaves
        // a newer one reachable.
        if(mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Calls the page's window.onClose() and destroys the WebView once that has run. mWebView is
     * nulled, so a second call skips this block. Errors are ignored so that finish() still runs.
     */
    private void closeView()
    {
        if(mWebView != null) {
            try {
                final WebView webView = mWebView;
                webView.evaluateJavascript("window.onClose()", value -> webView.destroy());
                mWebView = null;
            } catch (Exception e) {
            }
        }

        try
        {
            finish();
        }
        catch (Exception e) {
        }
    }

    public static void startActivity(String url) {
        // mUrl is written before the intent is sent, because onCreate and onNewIntent read it.
        WebViewActivity.mUrl = url;
        // The SDL context must be an Activity, or this cast throws.
        Activity context = (Activity)SDLActivity.getContext();
        Intent myIntent = new Intent(context, WebViewActivity.class);
        // NEW_TASK allows the launch from this context. CLEAR_TOP removes any activities above an
        // existing instance, and SINGLE_TOP then routes the URL to onNewIntent.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(myIntent);
    }

    public static void finishActivity() {
        // Skips an instance that is already finishing, so closeView does not run twice.
        if(mInstance != null && mInstance.isFinishing() == false)
        {
            mInstance.closeView();
        }
    }
}

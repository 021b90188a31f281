/*
 * Inflates the overlay once and keeps it in the activity's content for the activity's lifetime.
 * Showing and hiding only switch its visibility, so the same view is reused each time.
 */
package com.lanterex.nextgen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-screen overlay with a spinner over the activity, built from R.layout.loading_indicator.
 * Its methods touch views, so they run on the UI thread.
 */
public class LoadingIndicator {
    private final View mOverlay;

    public LoadingIndicator(Activity activity) {
        mOverlay = activity.getLayoutInflater().inflate(R.layout.loading_indicator, null);
        activity.addContentView(mOverlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        mOverlay.setVisibility(View.VISIBLE);
        // Moving it to the front keeps the spinner over content views added after the constructor
        // ran.
        mOverlay.bringToFront();
    }

    public void hideLoading() {
        mOverlay.setVisibility(View.GONE);
    }
}

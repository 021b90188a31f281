package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

/** Stand-in for Google One Tap's BeginSignInResult: the screen to start for the result. */
public class BeginSignInResult {
    private final PendingIntent mPendingIntent;

    public BeginSignInResult(PendingIntent pendingIntent) {
        mPendingIntent = pendingIntent;
    }

    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }
}

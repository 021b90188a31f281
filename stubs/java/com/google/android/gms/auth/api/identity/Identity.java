package com.google.android.gms.auth.api.identity;

import android.app.Activity;

/** Stand-in for Google's Identity entry point: hands out the One Tap client. */
public class Identity {
    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}

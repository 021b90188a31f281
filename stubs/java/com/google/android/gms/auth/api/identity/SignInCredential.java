package com.google.android.gms.auth.api.identity;

/** Stand-in for Google One Tap's SignInCredential: the Google ID token of the chosen account. */
public class SignInCredential {
    private final String mGoogleIdToken;

    public SignInCredential(String googleIdToken) {
        mGoogleIdToken = googleIdToken;
    }

    public String getGoogleIdToken() {
        return mGoogleIdToken;
    }
}

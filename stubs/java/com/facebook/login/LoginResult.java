package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for Facebook's LoginResult: the access token of a finished login. */
public class LoginResult {
    private final AccessToken mAccessToken;

    /**
     * Holds only the token, unlike Facebook's LoginResult, which also holds the granted and denied
     * permissions.
     */
    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}

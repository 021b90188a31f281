/*
 * Built from the token alone, unlike Facebook's AccessToken, whose constructor also needs
 * application and user ids.
 */
package com.facebook;

/** Stand-in for Facebook's AccessToken: the token that Facebook Login issued. */
public class AccessToken {
    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}

package com.google.firebase.auth;

/** Stand-in for Firebase's GoogleAuthProvider: wraps a Google ID token. */
public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Drops the access token; Firebase's credential keeps both tokens.
        return new AuthCredential("google.com", idToken);
    }
}

package com.google.firebase.auth;

/** Stand-in for Firebase's AuthCredential: a provider and the token that it issued. */
public class AuthCredential {
    final String mProvider;
    final String mToken;

    AuthCredential(String provider, String token) {
        mProvider = provider;
        mToken = token;
    }
}

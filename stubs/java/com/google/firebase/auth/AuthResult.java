package com.google.firebase.auth;

/** Stand-in for Firebase's AuthResult: the signed-in user and the credential used. */
public class AuthResult {
    private final FirebaseUser mUser;
    private final AuthCredential mCredential;

    AuthResult(FirebaseUser user, AuthCredential credential) {
        mUser = user;
        mCredential = credential;
    }

    public FirebaseUser getUser() {
        return mUser;
    }

    public AuthCredential getCredential() {
        return mCredential;
    }
}

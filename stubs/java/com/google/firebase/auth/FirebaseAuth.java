package com.google.firebase.auth;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase Authentication. A credential is taken when its token was issued by its own
 * provider: "provider:account:nonce", as the stand-ins of One Tap and Facebook make them. Apple's
 * web flow signs in with the account that the system property signin.account names, and fails
 * when it is unset. The signed-in user is kept in the app's preferences, as Firebase keeps it on
 * the device, until signOut().
 */
public class FirebaseAuth {
    private final SharedPreferences mPrefs = ActivityThread.currentApplication()
            .getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth();
    }

    public FirebaseUser getCurrentUser() {
        String provider = mPrefs.getString("provider", null);
        return provider == null ? null : new FirebaseUser(provider, mPrefs.getString("account", null));
    }

    /** No sign-in flow is ever left unfinished here, so nothing is pending. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        // Opens no web screen, unlike Firebase, which shows the provider's sign-in in a browser
        // tab; the outcome rests only on signin.account.
        String account = System.getProperty("signin.account");
        if (account == null) {
            Task<AuthResult> task = new Task<>();
            task.setException(new IllegalStateException(provider.mProviderId + " sign-in was closed"));
            return task;
        }
        return signInWithCredential(new AuthCredential(provider.mProviderId,
                provider.mProviderId + ":" + account + ":" + UUID.randomUUID()));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Task<AuthResult> task = new Task<>();
        String[] claims = credential.mToken.split(":");
        if (claims.length != 3 || !claims[0].equals(credential.mProvider)) {
            task.setException(new IllegalArgumentException("Token not issued by " + credential.mProvider));
        } else {
            // Saves the account read from the token itself, whereas Firebase checks the token with
            // the provider's servers.
            mPrefs.edit().putString("provider", claims[0]).putString("account", claims[1]).commit();
            task.setResult(new AuthResult(getCurrentUser(), credential));
        }
        return task;
    }

    public void signOut() {
        mPrefs.edit().clear().commit();
    }
}

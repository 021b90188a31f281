package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase's FirebaseUser: an account signed in through a provider. Each ID token is
 * fresh and names both; only the user who is still signed in gets one.
 */
public class FirebaseUser {
    final String mProvider;
    final String mAccount;

    FirebaseUser(String provider, String account) {
        mProvider = provider;
        mAccount = account;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        Task<GetTokenResult> task = new Task<>();
        FirebaseUser current = FirebaseAuth.getInstance().getCurrentUser();
        if (current == null || !current.mProvider.equals(mProvider) || !current.mAccount.equals(mAccount)) {
            task.setException(new IllegalStateException("This user is not signed in"));
        } else {
            // Ignores forceRefresh and makes a new plain-text token on each call; Firebase returns
            // a signed JWT.
            task.setResult(new GetTokenResult("id-token:" + mProvider + ":" + mAccount + ":" + UUID.randomUUID()));
        }
        return task;
    }
}

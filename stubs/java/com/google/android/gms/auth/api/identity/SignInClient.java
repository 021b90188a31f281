package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Google One Tap's SignInClient. The device's one account is the one that the
 * system property signin.account names; unset, there is none. beginSignIn hands back the One Tap
 * screen to start for a result, and the result that screen returns holds that account's ID token.
 */
public class SignInClient {
    private static final int CANCELED = 16;
    private final Activity mActivity;

    SignInClient(Activity activity) {
        mActivity = activity;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        Task<BeginSignInResult> task = new Task<>();
        if (System.getProperty("signin.account") == null) {
            task.setException(new ApiException(CANCELED, "No account found on the device"));
        } else {
            Intent screen = new Intent("com.google.android.gms.auth.api.identity.BEGIN_SIGN_IN");
            task.setResult(new BeginSignInResult(
                    PendingIntent.getActivity(mActivity, 0, screen, PendingIntent.FLAG_IMMUTABLE)));
        }
        return task;
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        String account = System.getProperty("signin.account");
        if (data == null || account == null) {
            throw new ApiException(CANCELED, "One Tap was closed without an account");
        }
        // Ignores what data holds and makes a new token on each call, unlike Google's client,
        // which reads the credential that One Tap put into the result intent.
        return new SignInCredential("google.com:" + account + ":" + UUID.randomUUID());
    }
}

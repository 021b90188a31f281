package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for Facebook Login. The login screen is started for a result; on it the person signs in
 * with the account that the system property signin.account names, or backs out when it is unset.
 */
public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xFB;
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putExtra("permissions", String.join(",", permissions)), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String account = System.getProperty("signin.account");
            // Never calls onError, unlike Facebook Login, which reports failed logins there; a
            // result that is not OK, or an unset account, always ends as a cancel.
            if (resultCode != Activity.RESULT_OK || account == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(
                        new AccessToken("facebook.com:" + account + ":" + UUID.randomUUID())));
            }
        });
    }
}

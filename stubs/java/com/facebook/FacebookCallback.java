package com.facebook;

/** Stand-in for Facebook's FacebookCallback: hears how a Facebook flow ended. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

package com.google.android.gms.tasks;

/** Stand-in for Google's Tasks API: hears a task's result. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

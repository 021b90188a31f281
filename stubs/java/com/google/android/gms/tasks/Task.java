package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's Tasks API: a result or a failure that comes later. As with real tasks,
 * each listener runs once on the main thread after the task ends, also when it is added late.
 */
public class Task<TResult> {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mWaiting = new ArrayList<>();
    private boolean mComplete;
    private TResult mResult;
    private Exception mException;

    public synchronized void setResult(TResult result) {
        mResult = result;
        complete();
    }

    public synchronized void setException(Exception exception) {
        mException = exception;
        complete();
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized TResult getResult() {
        // Returns the result, null after a failure or before the task ends; Google's getResult
        // throws instead in both cases.
        return mResult;
    }

    public synchronized Exception getException() {
        return mException;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(mResult);
            }
        });
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        // Ignores the activity; Google's Task removes listeners that are scoped to an activity
        // once that activity stops.
        return addOnSuccessListener(listener);
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (!isSuccessful()) {
                listener.onFailure(mException);
            }
        });
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    private synchronized Task<TResult> whenComplete(Runnable listener) {
        if (mComplete) {
            mMainHandler.post(listener);
        } else {
            mWaiting.add(listener);
        }
        return this;
    }

    private void complete() {
        mComplete = true;
        for (Runnable listener : mWaiting) {
            mMainHandler.post(listener);
        }
        mWaiting.clear();
    }
}

package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/** Stand-in for Google's Tasks API: hears that a task ended, either way. */
public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}

package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/** Stand-in for Google's Tasks API: hears a task's failure. */
public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}

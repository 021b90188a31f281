package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Facebook's AppEventsLogger: writes each event, with its parameters, to the log. */
public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        // Only writes to the log, unlike Facebook's AppEventsLogger, which sends each event to
        // Facebook.
        Log.i("AppEventsLogger", "event " + eventName + " " + parameters);
    }
}

package com.crashlytics.android;

import android.content.Context;

/** Stand-in for the Crashlytics crash-report service, which is not served: starts nothing, sends nothing. */
public class Crashlytics {
    public static void start(Context context) {
    }
}

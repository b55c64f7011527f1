package com.bridano.sdkandroid.general;

import android.content.Context;

/** What the SDK knows of the app that uses it. */
public class UserInfos {
    private final String mAppName;

    UserInfos(Context context) {
        mAppName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
    public String getAppName() {
        return mAppName;
    }
}

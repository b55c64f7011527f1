/*
 * Keeps one manager in a static field. start builds a new one from the server URL and the app's
 * details and replaces any earlier instance, while getInstance returns null until start has run.
 */
package com.bridano.sdkandroid.general;

import android.content.Context;

/** The SDK's singleton, started once by the app with its Context and the ad server's address. */
public class BridaNoManager {
    private static BridaNoManager sInstance;

    private final String mAdServerURL;
    private final UserInfos mUserInfos;

    private BridaNoManager(Context context, String adServerURL) {
        mAdServerURL = adServerURL;
        // The app's label is read from the Context once, here.
        mUserInfos = new UserInfos(context);
    }
    public static synchronized BridaNoManager start(Context context, String adServerURL) {
        sInstance = new BridaNoManager(context, adServerURL);
        return sInstance;
    }
    public static synchronized BridaNoManager getInstance() {
        return sInstance;
    }
    public String getAdServerURL() {
        return mAdServerURL;
    }
    public UserInfos getUserInfos() {
        return mUserInfos;
    }
}

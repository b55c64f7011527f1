package com.bridano.sdkandroid.general;

/** The app's SDK settings: whether a downloaded movie's checksum is checked. */
public class SettingsApp {
    private final boolean mChecksumActive;

    public SettingsApp(boolean checksumActive) {
        mChecksumActive = checksumActive;
    }
    public boolean getChecksumActive() {
        return mChecksumActive;
    }
}

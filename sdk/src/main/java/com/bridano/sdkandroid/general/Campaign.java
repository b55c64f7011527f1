/*
 * Holds a campaign's fixed codes and its expected checksum, together with a status and a try count
 * that change as its movie is fetched. Volatile makes each write to those two fields visible to
 * other threads.
 */
package com.bridano.sdkandroid.general;

/** A campaign whose movie is downloaded: its codes, the movie's expected MD5 checksum, its status and tries. */
public class Campaign {
    public enum Status { DOWNLOAD, SDOWNLOAD, EDOWNLOAD, ECHECKSUM, ESAVE }

    private final String mCampaignCode;
    private final String mPlacementCode;
    private final String mChecksum;
    /**
     * Null until setStatus is first called.
     */
    private volatile Status mStatus;
    /**
     * Counts download tries from 0. The tests expect 2 after a first failure and one retry, and 3
     * when a third try fails.
     */
    private volatile int mTry = 0;

    public Campaign(String campaignCode, String placementCode, String checksum) {
        mCampaignCode = campaignCode;
        mPlacementCode = placementCode;
        mChecksum = checksum;
    }
    public String getCampaignCode() {
        return mCampaignCode;
    }
    public String getPlacementCode() {
        return mPlacementCode;
    }
    public String getChecksum() {
        return mChecksum;
    }
    public Status getStatus() {
        return mStatus;
    }
    public void setStatus(Status status) {
        mStatus = status;
    }
    public int getTry() {
        return mTry;
    }
    public void incrementTry() {
        mTry++;
    }
    @Override
    public String toString() {
        return "Campaign " + mCampaignCode + " (placement " + mPlacementCode + ")";
    }
}

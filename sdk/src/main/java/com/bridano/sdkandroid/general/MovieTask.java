package com.bridano.sdkandroid.general;

import android.content.Context;

import java.net.URL;

/**
 * Links one campaign's download and decode runnables to the MovieManager, turning each runnable's
 * own state codes into the overall codes passed to handleState.
 */
class MovieTask
    implements
    	MovieDecodeRunnable.TaskRunnableDecodeMethods,
    	MovieDownloadRunnable.TaskRunnableDownloadMethods {
	private String mFilename = null; 
    private Campaign mCampaign = null;
    // The Thread on which this task is currently running.
    private Thread mCurrentThread;
    private SettingsApp mSettingApp = null;
    // An object that contains the ThreadPool singleton.
    private static MovieManager sMovieManager;
    // The Movie's URL atribute
    private URL mMovieURL;
    /**
     * The download runnable needs only this task, so it is built here. The decode runnable also
     * needs a Context, so the constructor builds it.
     */
    private Runnable mDownloadRunnable = new MovieDownloadRunnable(this);
	private Runnable mDecodeRunnable;
    /**
     * Creates a MovieTask containing a download task and a
     * decoding task.
     * 
     */
    public MovieTask(
        Context context) {
        // Create the runnables
    	mDecodeRunnable = new MovieDecodeRunnable(context, this);
        // Gets a handle to the singleton MovieManager object
        sMovieManager = MovieManager.getInstance();
    }
    /**
     * Initializes the Task
     *
     * @param movieManager The MovieManager that receives state changes
     */
    public void initializeDownloaderTask(
    		MovieManager movieManager) {
    	// sMovieManager is static, so this replaces the manager for every MovieTask, not only this
    	// one.
    	sMovieManager = movieManager;
    }
    
    /**
     * Sends state changes for the movie to the MovieManager.
     * 
     * @param state The state of the task
     */
    void handleState(int state) {
        sMovieManager.handleState(this, state);
    }
    /**
     * Getters & Setters
     */
    public Campaign getCampaign() {
        return mCampaign;
    }
    public void setCampaign(Campaign mCampaign) {
        this.mCampaign = mCampaign;
    }
    public void setSettingApp(SettingsApp sSettingsApp) {
        mSettingApp = sSettingsApp;
    }
    // Records the thread the download is running on
    @Override
    public void setDownloadThread(Thread currentThread) {
        // Download and decode write the same field, so it holds whichever thread reported last.
        setCurrentThread(currentThread);
    }
    @Override
    public void setMovieDecodeThread(Thread currentThread) {
        setCurrentThread(currentThread);
    }
    // Converts the decode state to the overall state
    @Override
    public void handleDecodeState(int state) {
        int outState;
        // Decode state 1 becomes 4. States -2 and -3 become -1, each with its own campaign status.
        // Anything else becomes 3. A campaign must be set before states 1, -2 or -3 arrive.
        switch(state) {           
            // The task finished decoding the file
            case MovieDecodeRunnable.DECODE_STATE_COMPLETED:
                outState = 4;
                mCampaign.setStatus(Campaign.Status.SDOWNLOAD);
            break;
            // Checksum invalid
            case MovieDecodeRunnable.DECODE_STATE_CHECKSUM_FAILED:
                mCampaign.setStatus(Campaign.Status.ECHECKSUM);
                outState = -1;
            break;
            case MovieDecodeRunnable.DECODE_STATE_SAVE_FAILED:
                mCampaign.setStatus(Campaign.Status.ESAVE);
                outState = -1;
            break;
            // In all other situations, the decode has started
            default:
                outState = 3;
            break;
        }
        // Pass the result to the MovieManager
        handleState(outState);
    }
    @Override
    public boolean getCheckSum() {
        // setSettingApp must have been called before the checksum flag is read.
        return mSettingApp.getChecksumActive();
    }
    @Override
    public String getFilename() {
        return mFilename;
    }
    @Override
    public Campaign getCampaignEntity() {
        return mCampaign;
    }
    public void setFilename(String mFileName) {
            this.mFilename = mFileName;
    }
    /**
     * Handle the state of the downloading thread.
     *
     * @param state The state of the download task
     */
    @Override
    public void handleDownloadState(int state) {
        int outState;
        // Converts the download state to the overall state
        switch(state) {
            // Download state 1 becomes 2. State 0 becomes -2 until the third failure, which
            // becomes -1.
            case MovieDownloadRunnable.HTTP_STATE_COMPLETED:
                outState = MovieManager.DOWNLOAD_COMPLETE;
                mCampaign.setStatus(Campaign.Status.DOWNLOAD);
            break;
            case MovieDownloadRunnable.HTTP_STATE_FAILED:
            	outState = MovieManager.DOWNLOAD_RETRY;
                mCampaign.setStatus(Campaign.Status.EDOWNLOAD);
                mCampaign.incrementTry();
                // The try count is raised before this check. The first two failures wait and
                // report -2; the third reports -1 and sends the 2503 error event instead.
                if (mCampaign.getTry() >= 3) {
                    outState = -1;
                    new Analytics().sendAnalytics(
                            BridaNoManager.getInstance(),
                            Analytics.EventType.ERROR,
                            Analytics.EventCategory.Error,
                            "2503",
                            MovieTask.class.getSimpleName() + " - " + mCampaign.getCampaignCode() + " - " + mCampaign.getPlacementCode(),
                            BridaNoManager.getInstance().getUserInfos().getAppName());
                } else {
                    // The wait blocks the calling thread before handleState runs. Try 1 waits 2^0
                    // * 30 * 2 * 1000 = 60000 ms; try 2 waits 120000 ms.
                    try {
                        // Exponential backoff before retrying, in minutes
                        Thread.sleep((long) (Math.pow(2, (mCampaign.getTry() - 1)) *  30 * 2 * 1000));
                    } catch (InterruptedException e) {
                        // An interrupt cancels the task: the flag is kept and no state is reported.
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return;
                    }   
                }
            break;
            // In all other situations, the download has started
            default:
                outState = 1;
            break;
        }
        // Calls the generalized state method
        handleState(outState);
    }
    /*
     * Returns the Thread that this Task is running on. The method must first get a lock on a
     * static field, in this case the ThreadPool singleton.
     */
    public Thread getCurrentThread() {
        // The reader and the writer lock the same manager object, which is fetched through a
        // method synchronized on this task.
        synchronized(getsMovieManager()) {
            return mCurrentThread;
        }
    }

    /*
     * Sets the identifier for the current Thread. This must be a synchronized operation; see the
     * notes for getCurrentThread()
     */
    private void setCurrentThread(Thread thread) {
        synchronized(getsMovieManager()) {
            mCurrentThread = thread;
        }
    }

    /*
     * Returns the ThreadPool singleton object
     */
    private synchronized MovieManager getsMovieManager() {
        return sMovieManager;
    }    
    @Override
    public URL getMovieURL() {
        return this.mMovieURL;
    }
    
    public void setMovieURL(URL mMovieURL) {
        this.mMovieURL = mMovieURL;
    }
    
    /**
     * Returns the same field as getFilename(). Both spellings are overrides and must stay in step.
     */
    @Override
    public String getFileName() {
        return this.mFilename;
    }
    @Override
    public String getCampaing() {
        // Needs a campaign to be set. The text comes from Campaign.toString().
        return mCampaign.toString();
    }
    public Runnable getHTTPDownloadRunnable() {
    	return this.mDownloadRunnable;
    }
    public Runnable getMovieDecodeRunnable() {
    	return this.mDecodeRunnable;
    }
}

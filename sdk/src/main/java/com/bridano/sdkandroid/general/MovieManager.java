package com.bridano.sdkandroid.general;

import android.content.Context;
import android.util.Log;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the ThreadPool that runs the movie tasks' runnables, and moves each task on as its overall
 * state changes.
 */
public class MovieManager {
    // Overall states from MovieTask that move a task on; 1, 3 (started), 4 (done) and -1 (failed
    // for good) end where they are
    static final int DOWNLOAD_RETRY = -2;
    static final int DOWNLOAD_COMPLETE = 2;

    private static final MovieManager sInstance = new MovieManager();

    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();

    MovieManager() {
    }
    public static MovieManager getInstance() {
        return sInstance;
    }

    /** Downloads the campaign's movie from movieURL and saves it as filename in the app's files. */
    public void startDownload(Context context, Campaign campaign, SettingsApp settingsApp, URL movieURL, String filename) {
        MovieTask task = new MovieTask(context);
        task.setCampaign(campaign);
        task.setSettingApp(settingsApp);
        task.setMovieURL(movieURL);
        task.setFilename(filename);
        task.initializeDownloaderTask(this);
        mThreadPool.execute(task.getHTTPDownloadRunnable());
    }

    void handleState(MovieTask movieTask, int state) {
        Log.d("MovieManager", movieTask.getCampaing() + ": state " + state);
        switch (state) {
            case DOWNLOAD_COMPLETE:
                mThreadPool.execute(movieTask.getMovieDecodeRunnable());
                break;
            case DOWNLOAD_RETRY:
                mThreadPool.execute(movieTask.getHTTPDownloadRunnable());
                break;
            default:
                break;
        }
    }
}

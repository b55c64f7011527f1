package com.bridano.sdkandroid.general;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a campaign's movie from its URL into the movie's file in the temporary folder, where
 * MovieDecodeRunnable takes it up.
 */
class MovieDownloadRunnable implements Runnable {
    // Download states passed to handleDownloadState
    static final int HTTP_STATE_FAILED = 0;
    static final int HTTP_STATE_COMPLETED = 1;
    static final int HTTP_STATE_STARTED = 2;

    private final TaskRunnableDownloadMethods mMovieTask;

    interface TaskRunnableDownloadMethods {
        void setDownloadThread(Thread currentThread);
        void handleDownloadState(int state);
        URL getMovieURL();
        String getFileName();
        String getCampaing();
    }

    MovieDownloadRunnable(TaskRunnableDownloadMethods movieTask) {
        mMovieTask = movieTask;
    }

    /** The file that a movie of this name is downloaded into. */
    static File downloadedFile(String fileName) {
        return new File(System.getProperty("java.io.tmpdir"), fileName);
    }

    @Override
    public void run() {
        mMovieTask.setDownloadThread(Thread.currentThread());
        mMovieTask.handleDownloadState(HTTP_STATE_STARTED);
        try (InputStream in = mMovieTask.getMovieURL().openStream()) {
            Files.copy(in, downloadedFile(mMovieTask.getFileName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e("MovieDownloadRunnable", "download failed: " + mMovieTask.getCampaing(), e);
            mMovieTask.handleDownloadState(HTTP_STATE_FAILED);
            return;
        }
        mMovieTask.handleDownloadState(HTTP_STATE_COMPLETED);
    }
}

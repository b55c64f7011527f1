/*
 * Runs on a pool thread once a movie's download completes. It registers its thread and reports the
 * start, optionally compares the temp file's MD5 with the campaign's checksum, then copies the
 * file into the app's files folder. Each failure reports its own state and returns at once, so
 * completion is reported only when both steps pass.
 */
package com.bridano.sdkandroid.general;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a downloaded movie against its campaign's MD5 checksum when the settings ask for it, then
 * saves it into the app's files folder.
 */
class MovieDecodeRunnable implements Runnable {
    // Decode states passed to handleDecodeState
    static final int DECODE_STATE_STARTED = 0;
    static final int DECODE_STATE_COMPLETED = 1;
    static final int DECODE_STATE_CHECKSUM_FAILED = -2;
    static final int DECODE_STATE_SAVE_FAILED = -3;

    private final Context mContext;
    private final TaskRunnableDecodeMethods mMovieTask;

    interface TaskRunnableDecodeMethods {
        void setMovieDecodeThread(Thread currentThread);
        void handleDecodeState(int state);
        boolean getCheckSum();
        String getFilename();
        Campaign getCampaignEntity();
    }

    MovieDecodeRunnable(Context context, TaskRunnableDecodeMethods movieTask) {
        mContext = context;
        mMovieTask = movieTask;
    }

    @Override
    public void run() {
        mMovieTask.setMovieDecodeThread(Thread.currentThread());
        mMovieTask.handleDecodeState(DECODE_STATE_STARTED);
        // This is the same temp path the download wrote to, because both runnables build it
        // through downloadedFile.
        File movie = MovieDownloadRunnable.downloadedFile(mMovieTask.getFilename());
        try {
            // With checking off, no hash is computed and the comparison is skipped.
            // equalsIgnoreCase also accepts a checksum written in upper-case hex.
            if (mMovieTask.getCheckSum() && !md5(movie).equalsIgnoreCase(mMovieTask.getCampaignEntity().getChecksum())) {
                mMovieTask.handleDecodeState(DECODE_STATE_CHECKSUM_FAILED);
                return;
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e("MovieDecodeRunnable", "checksum failed", e);
            mMovieTask.handleDecodeState(DECODE_STATE_CHECKSUM_FAILED);
            return;
        }
        try {
            // A copy, not a move, so the temp file stays. REPLACE_EXISTING overwrites an earlier
            // file but fails on a non-empty directory of that name, which gives
            // DECODE_STATE_SAVE_FAILED.
            Files.copy(movie.toPath(), new File(mContext.getFilesDir(), mMovieTask.getFilename()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e("MovieDecodeRunnable", "save failed", e);
            mMovieTask.handleDecodeState(DECODE_STATE_SAVE_FAILED);
            return;
        }
        mMovieTask.handleDecodeState(DECODE_STATE_COMPLETED);
    }

    private static String md5(File file) throws IOException, NoSuchAlgorithmException {
        // Reads the whole file into memory. BigInteger with signum 1 treats the digest as
        // positive, and %032x restores leading zeros, so a digest starting 0x0f still yields 32
        // digits that begin with 0f.
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }
}

/*
 * Drives a movie download end to end through a MovieManager subclass that records each overall
 * state in a queue and otherwise behaves like the real one. Movies come from local files or
 * missing file URLs, so the only network use is the local ad server in the last test. Each test
 * waits on the queue in order, then checks the campaign's status, its try count and what was
 * saved.
 */
package com.bridano.sdkandroid.general;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bridano.adserver.AdServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A campaign's movie through MovieManager, MovieTask and its runnables, as the SDK joins them. */
@RunWith(RobolectricTestRunner.class)
public class MovieManagerTest {
    private static final byte[] MOVIE = "a short movie".getBytes(StandardCharsets.UTF_8);
    private static final String MOVIE_MD5 = "b60d36847d8adf69a97dbaf3bf6f7121";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written from pool threads and read by the test thread. The blocking queue lets assertStates
     * wait for each state in turn.
     */
    private final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
    /** The manager records each overall state, and cancels a task in its second retry wait with an interrupt. */
    private final MovieManager manager = new MovieManager() {
        @Override
        void handleState(MovieTask task, int state) {
            states.add(state);
            // State 1 with one try behind it occurs only at the start of the second download. The
            // other tests reach state 1 with 0 or 2 tries, so they are not interrupted.
            if (state == 1 && task.getCampaign().getTry() == 1) {
                Thread.currentThread().interrupt();
            }
            // Without this call the real transitions stop: a completed download would never start
            // the decode, and assertStates would time out.
            super.handleState(task, state);
        }
    };

    private Campaign download(URL movieURL, String checksum, boolean checksumActive, String filename) {
        Campaign campaign = new Campaign("C7", "P3", checksum);
        manager.startDownload(context, campaign, new SettingsApp(checksumActive), movieURL, filename);
        return campaign;
    }

    private URL movieURL() throws Exception {
        File movie = File.createTempFile("movie", ".mp4");
        Files.write(movie.toPath(), MOVIE);
        return movie.toURI().toURL();
    }

    private void assertStates(int... expected) throws InterruptedException {
        for (int state : expected) {
            // Each state gets up to 90 seconds, which covers the one-minute retry wait. A timeout
            // returns null and fails the comparison.
            assertEquals(Integer.valueOf(state), states.poll(90, TimeUnit.SECONDS));
        }
    }

    @Test
    public void goodMovieIsSaved() throws Exception {
        Campaign campaign = download(movieURL(), MOVIE_MD5, true, "movie.mp4");
        // Download start and completion, followed by decode start and completion.
        assertStates(1, 2, 3, 4);
        File saved = new File(context.getFilesDir(), "movie.mp4");
        System.out.println(campaign + ": " + campaign.getStatus() + ", saved " + saved + ": "
                + new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(Campaign.Status.SDOWNLOAD, campaign.getStatus());
        assertArrayEquals(MOVIE, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void checksumAndSave() throws Exception {
        String wrong = "00000000000000000000000000000000";
        Campaign checked = download(movieURL(), wrong, true, "checked.mp4");
        assertStates(1, 2, 3, -1);
        assertEquals(Campaign.Status.ECHECKSUM, checked.getStatus());
        assertFalse(new File(context.getFilesDir(), "checked.mp4").exists());

        // With checking off, the same checksum is never compared and the movie is saved.
        Campaign unchecked = download(movieURL(), wrong, false, "unchecked.mp4");
        assertStates(1, 2, 3, 4);
        assertEquals(Campaign.Status.SDOWNLOAD, unchecked.getStatus());

        // A non-empty directory with the target's name makes the copy fail, which the test expects
        // to show as ESAVE.
        new File(context.getFilesDir(), "blocked.mp4/in-the-way").mkdirs();
        Campaign blocked = download(movieURL(), MOVIE_MD5, true, "blocked.mp4");
        assertStates(1, 2, 3, -1);
        assertEquals(Campaign.Status.ESAVE, blocked.getStatus());
    }

    @Test
    public void failedDownloadRetriesUntilCancelled() throws Exception {
        // Opening a missing file: URL throws, so every try fails.
        Campaign campaign = download(new URL("file:/no/such/movie.mp4"), MOVIE_MD5, true, "missing.mp4");
        // The first wait lasts its full minute; the interrupt in the second one ends the task.
        assertStates(1, -2, 1);
        // Two seconds with no state show that the interrupted task neither retried nor reported a
        // final failure.
        assertNull(states.poll(2, TimeUnit.SECONDS));
        assertEquals(Campaign.Status.EDOWNLOAD, campaign.getStatus());
        assertEquals(2, campaign.getTry());
    }

    @Test
    public void thirdFailedDownloadReportsError() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Port 0 picks any free port, and each decoded event lands in the queue.
        HttpServer adServer = AdServer.start(0, events::add);
        // The SDK's singleton now points at the local server, where the error event is expected.
        BridaNoManager.start(context, "http://localhost:" + adServer.getAddress().getPort() + "/");
        Campaign campaign = new Campaign("C7", "P3", MOVIE_MD5);
        // With two earlier tries, this failure is the third, so the state goes from 1 straight to
        // -1.
        campaign.incrementTry();
        campaign.incrementTry();
        manager.startDownload(context, campaign, new SettingsApp(true), new URL("file:/no/such/movie.mp4"), "missing.mp4");
        assertStates(1, -1);
        assertEquals(3, campaign.getTry());
        // The server decodes the body, so the label's spaces show as spaces. The app name is the
        // label UserInfos reads under Robolectric.
        assertEquals("event type=ERROR&category=Error&code=2503&label=MovieTask - C7 - P3&app=org.robolectric.default",
                events.poll(10, TimeUnit.SECONDS));
        adServer.stop(0);
    }
}

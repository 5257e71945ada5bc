/*
 * Robolectric tests of the bulk audio screen AudioActivity2. They cover listing and filtering,
 * downloading the ticked rows, a batch with failures, and the daily limit whose count and date
 * live in AppPreference. Background work is awaited with TestSupport.waitFor, and results are
 * checked as file sizes in bhajanDir and as preference values.
 */
package org.welvelio.bhaktisudha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welvelio.bhaktisudha.TestSupport.app;
import static org.welvelio.bhaktisudha.TestSupport.bhajanDir;
import static org.welvelio.bhaktisudha.TestSupport.open;
import static org.welvelio.bhaktisudha.TestSupport.search;
import static org.welvelio.bhaktisudha.TestSupport.titles;

import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadsTest {
    /**
     * Today's date in the yyyy-MM-dd form that AppPreference.getTodayDate is compared against.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    @Before
    public void standIn() throws Exception {
        TestSupport.startStandIn();
    }

    /** Opens the screen and waits for its list. */
    private static AudioActivity2 listed() throws Exception {
        final AudioActivity2 screen = open(AudioActivity2.class);
        // The list is complete when it reaches eight titles. Waiting for that keeps the tests from
        // ticking rows of an empty list.
        TestSupport.waitFor(() -> titles(screen).size() == 8);
        return screen;
    }

    /** Ticks the first rows and presses the download button. */
    private static void download(AudioActivity2 screen, int ticked) {
        ListView list = (ListView) screen.findViewById(R.id.lvIssue);
        for (int i = 0; i < ticked; i++) {
            ((CheckBox) TestSupport.row(list, i).findViewById(R.id.chkAudio)).setChecked(true);
        }
        screen.findViewById(R.id.btnSelDownload).performClick();
    }

    @Test
    public void listsFiltersAndDownloadsTheTickedFiles() throws Exception {
        AudioActivity2 screen = listed();
        assertEquals(Arrays.asList("Amrut Vani", "Prabhat Aarti", "Guru Mahima", "Nutan Kirtan", "Akhilam Ruchiram 1",
                "Akhilam Ruchiram 2", "Kariye Smrutina Gaan 1", "Kariye Smrutina Gaan 2"), titles(screen));
        // A partial lowercase term matches both Akhilam titles, and an empty search must restore
        // all eight rows.
        search(screen, "akhilam");
        assertEquals(Arrays.asList("Akhilam Ruchiram 1", "Akhilam Ruchiram 2"), titles(screen));
        search(screen, "");
        assertEquals(8, titles(screen).size());

        // Ticks Amrut Vani and Prabhat Aarti. The test expects 101.mp3 and 201.mp3 at 129148 bytes
        // each, a daily count of 2, and today's date stored.
        download(screen, 2);
        // The closed progress dialog marks the end of the whole batch.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(129148, new File(bhajanDir(), "101.mp3").length());
        assertEquals(129148, new File(bhajanDir(), "201.mp3").length());
        AppPreference preference = new AppPreference(app());
        assertEquals(2, preference.getTodayDownloadCount());
        assertEquals(TODAY, preference.getTodayDate());
    }

    @Test
    public void aFailedFileLeavesTheRestOfTheBatch() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below with
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A response length of 0 makes the server send the body chunked with no length. The
            // download therefore sees -1 and reports no progress, but still writes the 4 bytes.
            exchange.sendResponseHeaders(200, 0);  // no content length
            exchange.getResponseBody().write("tiny".getBytes());
            exchange.close();
        });
        server.start();
        try {
            AudioActivity2 screen = listed();
            // Row 0 now points at a file the server lacks and row 1 at the local server, while row
            // 2 (701.mp3) is left as it was.
            screen.alPsgAudioFile.set(0, TestSupport.SERVER + "audio/missing.mp3");
            screen.alPsgAudioFile.set(1, "http://127.0.0.1:" + server.getAddress().getPort() + "/tiny.mp3");
            // A search followed by a clear makes the screen rebuild its rows, so the changed
            // addresses are the ones that get downloaded.
            search(screen, "a");
            search(screen, "");
            // Of the three ticked rows, one fails and two succeed. The count of 2 shows that only
            // successful files are counted, and the toast reports the failure without stopping the
            // others.
            download(screen, 3);
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(4, new File(bhajanDir(), "tiny.mp3").length());
            assertEquals(129148, new File(bhajanDir(), "701.mp3").length());
            assertEquals(2, new AppPreference(app()).getTodayDownloadCount());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void dailyLimitRefusesWhatDoesNotFit() throws Exception {
        // With 49 already downloaded today and 2 ticked, 49 + 2 exceeds the limit of 50. The
        // message suggests 50 - 49 = 1, and no file is written.
        AppPreference preference = new AppPreference(app());
        preference.setTodayDate(TODAY);
        preference.setTodayDownloadCount(49);
        download(listed(), 2);
        assertEquals("You have downloaded 49 kirtans from daily limit of 50 kirtans. Please select 1 or less kirtans.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(new File(bhajanDir(), "101.mp3").exists());
    }

    @Test
    public void countOfAnEarlierDayStartsAgain() throws Exception {
        AppPreference preference = new AppPreference(app());
        // The stored date is not today, so the count of 50 starts again. One download brings it to
        // 1 and stores today's date.
        preference.setTodayDate("2020-01-01");
        preference.setTodayDownloadCount(50);
        download(listed(), 1);
        TestSupport.waitFor(() -> new AppPreference(app()).getTodayDownloadCount() == 1);
        assertEquals(TODAY, preference.getTodayDate());
    }
}

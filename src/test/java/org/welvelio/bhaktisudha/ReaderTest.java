/*
 * Robolectric tests of ReaderActivity and ReaderActivity1. They cover showing and saving the texts
 * online, then reading the saved copies offline; favourites, including ones merged from an older
 * database; audio download and playback; and the download messages of the language reader. The
 * helpers below open a list and tap a row to reach a reader, and read back the URL its WebView
 * last loaded.
 */
package org.welvelio.bhaktisudha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welvelio.bhaktisudha.TestSupport.app;
import static org.welvelio.bhaktisudha.TestSupport.bhajanDir;
import static org.welvelio.bhaktisudha.TestSupport.open;
import static org.welvelio.bhaktisudha.TestSupport.search;
import static org.welvelio.bhaktisudha.TestSupport.started;
import static org.welvelio.bhaktisudha.TestSupport.titles;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Before
    public void standIn() throws Exception {
        TestSupport.startStandIn();
    }

    /**
     * Opens the list screen, clicks the row at position, and returns the activity that the click
     * started, typed as reader.
     */
    private static <T extends Activity> T openRow(Class<? extends Activity> list, int position, Class<T> reader) {
        Activity screen = open(list);
        TestSupport.row((ListView) screen.findViewById(R.id.lvIssue), position).performClick();
        return started(reader);
    }

    private static String shown(Activity reader) {
        // The WebView shadow records the last URL it was asked to load; the tests compare that
        // URL.
        return shadowOf((WebView) reader.findViewById(R.id.webdisplay)).getLastLoadedUrl();
    }

    private static void tap(Activity reader, int button) {
        reader.findViewById(button).performClick();
    }

    private static int icon(Activity reader) {
        // getCreatedFromResId returns the drawable resource the icon was made from, so fav1 and
        // fav2 can be told apart.
        return shadowOf(((ImageButton) reader.findViewById(R.id.imgFav)).getDrawable()).getCreatedFromResId();
    }

    private static ReaderActivity1 reader1(String audioUrl) {
        // Opens ReaderActivity1 directly with English available, Hindi and German not, and the
        // given audio address. There is no ID extra, just as when the language lists open it.
        Intent intent = new Intent(app(), ReaderActivity1.class).putExtra("ArtUrl", TestSupport.SERVER + "bhajan/102.html")
                .putExtra("AudioUrl", audioUrl).putExtra("IsEng", "1").putExtra("IsHnd", "0").putExtra("IsGer", "0");
        return Robolectric.buildActivity(ReaderActivity1.class, intent).setup().get();
    }

    @Test
    public void onlineReaderShowsAndSavesTheTextsThenReadsTheCopies() {
        ReaderActivity reader = openRow(CatOne.class, 0, ReaderActivity.class);
        assertEquals(TestSupport.SERVER + "bhajan/101.html", shown(reader));
        // Opening row 0 online must save all four texts of bhajan 101 (Gujarati, English, Hindi
        // and German) into bhajanDir.
        for (String name : Arrays.asList("101.html", "E101.html", "H101.html", "G101.html")) {
            assertTrue(name, new File(bhajanDir(), name).length() > 0);
        }
        tap(reader, R.id.imgEng);
        assertEquals(TestSupport.SERVER + "bhajan/E101.html", shown(reader));
        tap(reader, R.id.imgGer);
        assertEquals(TestSupport.SERVER + "bhajan/G101.html", shown(reader));
        tap(reader, R.id.imgGujUni);
        // The Unicode button loads the copy bundled in the assets, not a server address.
        assertEquals("file:///android_asset/html/unicode/101.html", shown(reader));
        shadowOf(reader).clickMenuItem(R.id.itemRefresh);
        assertEquals(TestSupport.SERVER + "bhajan/101.html", shown(reader));
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());

        // Once offline, the same row is read from the saved files: 101.html first, then H101.html
        // for Hindi.
        TestSupport.offline();
        ReaderActivity again = openRow(CatOne.class, 0, ReaderActivity.class);
        assertEquals("file://" + new File(bhajanDir(), "101.html").getAbsolutePath(), shown(again));
        tap(again, R.id.imgHnd);
        assertEquals("file://" + new File(bhajanDir(), "H101.html").getAbsolutePath(), shown(again));
    }

    @Test
    public void offlineReaderWithoutCopyAsksForTheConnection() {
        TestSupport.offline();
        // Row 1 (102) has no saved copy, so the screen asks for a connection. The bundled Unicode
        // text still loads, Hindi reports File Not Available, and Gujarati loads the server
        // address anyway.
        ReaderActivity reader = openRow(CatOne.class, 1, ReaderActivity.class);
        assertEquals("Internet Connection Required", ShadowToast.getTextOfLatestToast());
        tap(reader, R.id.imgGujUni);
        assertEquals("file:///android_asset/html/unicode/102.html", shown(reader));
        tap(reader, R.id.imgHnd);
        assertEquals("File Not Available", ShadowToast.getTextOfLatestToast());
        tap(reader, R.id.imgGuj);
        assertEquals(TestSupport.SERVER + "bhajan/102.html", shown(reader));
    }

    @Test
    public void favouriteButtonAddsAndRemovesAndFavouritesListShowsIt() {
        ReaderActivity reader = openRow(CatTwo.class, 0, ReaderActivity.class);
        // fav1 marks a bhajan that is not a favourite and fav2 one that is. A newly opened reader
        // also shows fav2, so the state is stored rather than held in the activity.
        assertEquals(R.drawable.fav1, icon(reader));
        tap(reader, R.id.imgFav);
        assertEquals("Kirtan is added to Favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav2, icon(reader));
        assertEquals(R.drawable.fav2, icon(openRow(CatTwo.class, 0, ReaderActivity.class)));

        FavActivity favourites = open(FavActivity.class);
        assertEquals(Collections.singletonList("Prabhat Aarti"), titles(favourites));
        // Searching the favourites for a title that is not a favourite leaves the list empty.
        search(favourites, "Sandhya");
        assertEquals(Collections.emptyList(), titles(favourites));

        // Tapping again in the first reader removes the favourite, and a newly opened favourites
        // list is empty.
        tap(reader, R.id.imgFav);
        assertEquals("Kirtan is removed from Favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav1, icon(reader));
        assertEquals(Collections.emptyList(), titles(open(FavActivity.class)));
    }

    @Test
    public void favouritesOfAnOlderDatabaseAreMergedIn() {
        // MainActivity runs first so the current database exists. An older granthamrut2 database
        // then holds 702 as a favourite and 701 not, and only Satsang Sukh must appear.
        Robolectric.buildActivity(MainActivity.class).setup();
        SQLiteDatabase older = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("granthamrut2"), null);
        older.execSQL("CREATE TABLE Prasang (BhajanNameGuj TEXT, CatId INTEGER, BhajanId INTEGER, BhajanName TEXT,"
                + " BhajanFile TEXT, IsEng INTEGER, IsHnd INTEGER, IsGer INTEGER, Fav INTEGER DEFAULT 0)");
        older.execSQL("INSERT INTO Prasang VALUES ('x', 7, 702, 'Satsang Sukh', 'x', 0, 0, 0, 1), ('x', 7, 701, 'Guru Mahima', 'x', 0, 0, 0, 0)");
        older.close();
        assertEquals(Collections.singletonList("Satsang Sukh"), titles(open(FavActivity.class)));
    }

    @Test
    public void audioDownloadSavesTheMp3AndThePlayerPlaysIt() throws Exception {
        final AudioActivity audio = open(AudioActivity.class);
        // The audio list is complete when it shows these four titles, and its rows pass the server
        // audio address to the reader.
        TestSupport.waitFor(() -> titles(audio).equals(Arrays.asList("Amrut Vani", "Prabhat Aarti", "Guru Mahima", "Nutan Kirtan")));
        TestSupport.row((ListView) audio.findViewById(R.id.lvIssue), 0).performClick();
        ReaderActivity reader = started(ReaderActivity.class);
        assertEquals(TestSupport.SERVER + "audio/101.mp3", reader.getIntent().getStringExtra("AudioUrl"));
        tap(reader, R.id.imgDownload);
        final File mp3 = new File(bhajanDir(), "101.mp3");
        // The download is complete when its dialog is hidden and the file has reached 129148
        // bytes.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && mp3.length() == 129148);

        // Registers an 8000 ms duration for the saved file so the player can prepare it. That
        // duration is shown as 0:08 and used as the seek bar maximum.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.fromFile(mp3)), new ShadowMediaPlayer.MediaInfo(8000, 0));
        ReaderActivity player = openRow(CatOne.class, 0, ReaderActivity.class);
        assertEquals("0:08", ((TextView) player.findViewById(R.id.total_time)).getText().toString());
        assertEquals(8000, ((SeekBar) player.findViewById(R.id.media_seekbar)).getMax());
        // Play and pause each show a toast and swap which of the two buttons is visible.
        tap(player, R.id.play);
        assertEquals("Play", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.pause).getVisibility());
        tap(player, R.id.pause);
        assertEquals("Pause", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void failedAudioDownloadClosesItsDialog() throws Exception {
        // Creates the database through MainActivity before the reader opens. With a missing audio
        // address, the dialog shows right after the tap and must then be hidden.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(app(), ReaderActivity.class).putExtra("ID", "102").putExtra("ArtUrl", TestSupport.SERVER + "bhajan/102.html")
                .putExtra("AudioUrl", TestSupport.SERVER + "audio/missing.mp3").putExtra("IsEng", "1").putExtra("IsHnd", "0").putExtra("IsGer", "0");
        tap(Robolectric.buildActivity(ReaderActivity.class, intent).setup().get(), R.id.imgDownload);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void languageReaderShowsAndSavesTextsWithoutFavourite() {
        // Row 4 of the English list is Guru Mahima, whose texts are the 701 files.
        ReaderActivity1 reader = openRow(BhajanEnglish.class, 4, ReaderActivity1.class);
        assertEquals(TestSupport.SERVER + "bhajan/701.html", shown(reader));
        assertTrue(new File(bhajanDir(), "701.html").exists());
        assertTrue(new File(bhajanDir(), "G701.html").exists());
        tap(reader, R.id.imgGer);
        assertEquals(TestSupport.SERVER + "bhajan/G701.html", shown(reader));
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void languageReaderDownloadsAudioAndReportsRefusalsAndErrors() throws Exception {
        // Three downloads are told apart only by their toasts: success writes the full file, a
        // missing file gives File Not Available, and port 1, where nothing listens, gives a
        // Download error message.
        tap(reader1(TestSupport.SERVER + "audio/101.mp3"), R.id.imgDownload);
        TestSupport.waitFor(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(129148, new File(bhajanDir(), "101.mp3").length());

        tap(reader1(TestSupport.SERVER + "audio/missing.mp3"), R.id.imgDownload);
        TestSupport.waitFor(() -> "File Not Available".equals(ShadowToast.getTextOfLatestToast()));

        tap(reader1("http://127.0.0.1:1/701.mp3"), R.id.imgDownload);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
    }
}

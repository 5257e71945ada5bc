/*
 * Robolectric tests of the list screens: the ten category screens, the lettered index, the local
 * and online lists, the language lists, up navigation, and the loading dialog when the web service
 * cannot be reached. Screens are opened with TestSupport.open, their shown titles are read with
 * TestSupport.titles, and they are filtered with TestSupport.search. The expected titles and
 * counts are fixed per screen, so a change to the data they come from means changing them here.
 */
package org.welvelio.bhaktisudha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.welvelio.bhaktisudha.TestSupport.app;
import static org.welvelio.bhaktisudha.TestSupport.open;
import static org.welvelio.bhaktisudha.TestSupport.search;
import static org.welvelio.bhaktisudha.TestSupport.titles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welvelio.bhaktisudha.helpers.FastSearchListView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Before
    public void standIn() throws Exception {
        TestSupport.startStandIn();
    }

    @Test
    public void everyCategoryScreenListsFiltersAndOpensItsOwnRows() throws Exception {
        // Creates the folder and an empty 101.mp3 before any screen opens. mkdirs returning true
        // also asserts that the folder did not exist yet.
        assertTrue(TestSupport.bhajanDir().mkdirs());
        assertTrue(new File(TestSupport.bhajanDir(), "101.mp3").createNewFile());
        // Each entry holds a screen class followed by its titles in list order. screen[2], the
        // first title, also serves as the search term and must match only itself.
        Object[][] screens = {
                {CatOne.class, "Amrut Vani", "Bhakti Sudha", "Charan Kamal", "Shri Hari Smaran", "Dhanya Ghadi", "Ek Tu Ek Tu"},
                {CatTwo.class, "Prabhat Aarti", "Sandhya Aarti", "Jay Jay Aarti"},
                {CatThree.class, "Prarthana Geet", "Mangal Dhun"},
                {CatFour.class, "Utsav Kirtan", "Rang Utsav"},
                {CatFive.class, "Thal Bhog", "Mithi Prasadi"},
                {CatSix.class, "Hindola Jhule", "Sawan Geet"},
                {CatSeven.class, "Guru Mahima", "Satsang Sukh"},
                {CatEight.class, "Bal Kirtan", "Nani Prarthana"},
                {CatNine.class, "Shanti Path", "Dhyan Dhun"},
                {CatTen.class, "Akhand Dhun", "Smruti Geet"}};
        for (Object[] screen : screens) {
            Activity activity = open((Class<? extends Activity>) screen[0]);
            // subList(1, length) drops the class and leaves only the titles.
            List<Object> expected = Arrays.asList(screen).subList(1, screen.length);
            assertEquals(expected, (List<?>) titles(activity));
            // For example, searching "Amrut Vani" on CatOne must leave only that row, and clearing
            // the search must give back the full list in the same order.
            search(activity, (String) screen[2]);
            assertEquals(Collections.singletonList(screen[2]), titles(activity));
            search(activity, "");
            assertEquals(expected, (List<?>) titles(activity));
        }

        CatOne catOne = open(CatOne.class);
        // Row 0 (Amrut Vani, id 1) must show the music icon and a ColorDrawable title background,
        // while row 1 shows neither. Only row 0's bhajan has the 101.mp3 created above.
        View row = TestSupport.row((ListView) catOne.findViewById(R.id.lvIssue), 0);
        assertEquals("1", ((TextView) row.findViewById(R.id.lblNewsId)).getText().toString());
        assertEquals("અમૃત વાણી", ((TextView) row.findViewById(R.id.lblNewsTitleG)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgMusic).getVisibility());
        assertTrue(row.findViewById(R.id.llTitle).getBackground() instanceof ColorDrawable);
        View plainRow = TestSupport.row((ListView) catOne.findViewById(R.id.lvIssue), 1);
        assertEquals(View.INVISIBLE, plainRow.findViewById(R.id.imgMusic).getVisibility());
        assertNull(plainRow.findViewById(R.id.llTitle).getBackground());

        // The tap must start ReaderActivity with the server text address, the local path of
        // 101.mp3 as AudioUrl, the ID 101 and IsGer set to 1.
        row.performClick();
        Intent reader = TestSupport.nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(TestSupport.SERVER + "bhajan/101.html", reader.getStringExtra("ArtUrl"));
        assertEquals(new File(TestSupport.bhajanDir(), "101.mp3").getAbsolutePath(), reader.getStringExtra("AudioUrl"));
        assertEquals("101", reader.getStringExtra("ID"));
        assertEquals("1", reader.getStringExtra("IsGer"));
    }

    @Test
    public void upArrowClosesAListScreen() {
        // For these screens the up arrow only has to finish the activity.
        Class<?>[] screens = {CatOne.class, CatOne_a.class, BhajanActivity.class, BhajanActivityLocal.class,
                AudioActivity.class, AudioActivity2.class, FavActivity.class, BhajanEnglish.class, BhajanHindi.class,
                BhajanGerman.class};
        for (Class<?> screen : screens) {
            Activity activity = open((Class<? extends Activity>) screen);
            // Clicking android.R.id.home is how the toolbar's up arrow is pressed.
            org.robolectric.Shadows.shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void loadingDialogClosesWhenTheServerDoesNotAnswer() throws Exception {
        // Saves the web service address and points it at port 1 on the loopback, where nothing
        // listens, so every request fails. The finally block restores the address for later tests.
        String address = System.getProperty("bhaktisudha.webservice");
        System.setProperty("bhaktisudha.webservice", "http://127.0.0.1:1/granthamrut/webservice2.asmx");
        try {
            for (Class<? extends Activity> screen : Arrays.asList(AudioActivity.class, AudioActivity2.class, BhajanActivity.class)) {
                Dialog before = ShadowDialog.getLatestDialog();
                Activity activity = open(screen);
                Dialog loading = ShadowDialog.getLatestDialog();
                // assertNotSame proves that the screen opened its own dialog, rather than the test
                // finding one left by an earlier screen.
                assertNotSame(screen.getSimpleName(), before, loading);
                // The failure path must still hide the loading dialog.
                TestSupport.waitFor(() -> !loading.isShowing());
                if (activity instanceof AudioActivity2) {
                    // With nothing loaded, searching and pressing download must not throw, and the
                    // list stays empty.
                    search(activity, "amrut");
                    activity.findViewById(R.id.btnSelDownload).performClick();
                    assertEquals(Collections.emptyList(), titles(activity));
                }
            }
        } finally {
            System.setProperty("bhaktisudha.webservice", address);
        }
    }

    @Test
    public void upArrowOnCategoriesTwoToTenReturnsHome() {
        // Unlike the screens in upArrowClosesAListScreen, these must also start MainActivity when
        // closed.
        Class<?>[] screens = {CatTwo.class, CatThree.class, CatFour.class, CatFive.class, CatSix.class,
                CatSeven.class, CatEight.class, CatNine.class, CatTen.class};
        for (Class<?> screen : screens) {
            Activity activity = open((Class<? extends Activity>) screen);
            org.robolectric.Shadows.shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void categoryOneIndexShowsTitlesWithLetterIndex() {
        CatOne_a screen = open(CatOne_a.class);
        FastSearchListView list = (FastSearchListView) screen.findViewById(R.id.listBhajan);
        assertTrue(list.isFastScrollEnabled());
        // The index screen lists the six CatOne titles, and each row view is itself the TextView.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Charan Kamal", ((TextView) TestSupport.row(list, 2)).getText().toString());
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        assertEquals(26, index.getSections().length);
        // The 26 sections are lowercase letters. Section "c" maps to position 2, Charan Kamal, the
        // first title starting with C.
        assertEquals(2, index.getPositionForSection(Arrays.asList(index.getSections()).indexOf("c")));
    }

    @Test
    public void localListSearchesByBoxAndBySearchView() {
        BhajanActivityLocal local = open(BhajanActivityLocal.class);
        // The local list holds 25 rows; "aarti" matches three of them regardless of case.
        assertEquals(25, titles(local).size());
        search(local, "aarti");
        assertEquals(Arrays.asList("Prabhat Aarti", "Sandhya Aarti", "Jay Jay Aarti"), titles(local));
        search(local, "");
        assertEquals(25, titles(local).size());

        SearchView searchView = (SearchView) ((Toolbar) local.findViewById(R.id.app_bar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Passing true submits the query, so the toolbar search filters the list in the same way
        // as the search box.
        searchView.setQuery("Dhun", true);
        assertEquals(Arrays.asList("Mangal Dhun", "Dhyan Dhun", "Akhand Dhun"), titles(local));
    }

    @Test
    public void onlineListShowsTheServerAndStoresItsNewRows() throws Exception {
        final BhajanActivity online = open(BhajanActivity.class);
        // The online list is done at 27 titles, two more than the 25 local rows, with Navi Aarti
        // last. getNoRows returning 27, and the local list then showing 27, prove the new rows
        // were stored.
        TestSupport.waitFor(() -> titles(online).size() == 27);
        assertEquals("Navi Aarti", titles(online).get(26));
        assertEquals(27, new DatabaseHandler(app()).getNoRows());

        SearchView searchView = (SearchView) ((Toolbar) online.findViewById(R.id.app_bar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        searchView.setQuery("Nutan", true);
        assertEquals(Collections.singletonList("Nutan Kirtan"), titles(online));

        BhajanActivityLocal local = open(BhajanActivityLocal.class);
        assertEquals(27, titles(local).size());
    }

    @Test
    public void offlineListShowsTheDatabase() {
        // Without a connection the screen shows a toast and falls back to the 25 stored rows,
        // which can still be filtered.
        TestSupport.offline();
        BhajanActivity offline = open(BhajanActivity.class);
        assertEquals("Internet Connection Required", ShadowToast.getTextOfLatestToast());
        assertEquals(25, titles(offline).size());
        search(offline, "Mahima");
        assertEquals(Collections.singletonList("Guru Mahima"), titles(offline));
    }

    @Test
    public void languageListsShowTheirRowsAndOpenTheLanguageReader() {
        BhajanEnglish english = open(BhajanEnglish.class);
        assertEquals(Arrays.asList("Amrut Vani", "Bhakti Sudha", "Prabhat Aarti", "Utsav Kirtan", "Guru Mahima", "Nani Prarthana"), titles(english));
        search(english, "Guru");
        assertEquals(Collections.singletonList("Guru Mahima"), titles(english));
        // After filtering, row 0 is Guru Mahima. The language reader gets the 701 text, an empty
        // AudioUrl and IsHnd set to 1, but no ID extra.
        TestSupport.row((ListView) english.findViewById(R.id.lvIssue), 0).performClick();
        Intent reader = TestSupport.nextStarted();
        assertEquals(ReaderActivity1.class.getName(), reader.getComponent().getClassName());
        assertEquals(TestSupport.SERVER + "bhajan/701.html", reader.getStringExtra("ArtUrl"));
        assertEquals("", reader.getStringExtra("AudioUrl"));
        assertEquals("1", reader.getStringExtra("IsHnd"));
        assertNull(reader.getStringExtra("ID"));

        BhajanHindi hindi = open(BhajanHindi.class);
        assertEquals(Arrays.asList("Amrut Vani", "Charan Kamal", "Prarthana Geet", "Hindola Jhule", "Guru Mahima"), titles(hindi));
        search(hindi, "Geet");
        assertEquals(Collections.singletonList("Prarthana Geet"), titles(hindi));

        BhajanGerman german = open(BhajanGerman.class);
        assertEquals(Arrays.asList("Amrut Vani", "Utsav Kirtan", "Guru Mahima", "Smruti Geet"), titles(german));
        // Row 3 of the German list, Smruti Geet, also opens ReaderActivity1.
        TestSupport.row((ListView) german.findViewById(R.id.lvIssue), 3).performClick();
        assertEquals(ReaderActivity1.class.getName(),
                TestSupport.nextStarted().getComponent().getClassName());
    }
}

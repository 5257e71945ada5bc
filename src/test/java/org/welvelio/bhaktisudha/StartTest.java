/*
 * Checks what MainActivity's startup leaves behind, reading it through DatabaseHandler and the
 * home list. Each test first builds MainActivity, because the assertions only hold after its setup
 * has put the seeded database in place. The tests cover the row count of one category, the home
 * labels and which activity each tap starts, favourites surviving a second startup, how
 * setFavField behaves, and search by title with and without a category.
 */
package org.welvelio.bhaktisudha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welvelio.bhaktisudha.TestSupport.app;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCopiesTheDatabaseListsEveryScreenAndOpensIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Category "1" holds 6 rows in the database copy, checked right after the first setup.
        assertEquals(6, new DatabaseHandler(app()).getBhajanByCategory("1").size());

        ListView list = (ListView) main.findViewById(R.id.lvScreens);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((TextView) TestSupport.row(list, i)).getText().toString());
        }
        // This is the list's own order, not numeric order: "Category 16" comes before "Category
        // 15". Each label pairs by position with the screens array below.
        assertEquals(Arrays.asList("Category 1", "Category 2", "Category 3", "Category 4", "Category 5",
                "Category 6", "Category 7", "Category 16", "Category 15", "Category 17", "Category 1 index",
                "All bhajans (online)", "All bhajans", "Audio", "Audio downloads", "Favourites", "English",
                "Hindi", "German"), labels);
        // The classes follow the labels position by position. Index 7, "Category 16", opens
        // CatEight; index 8, "Category 15", opens CatNine; index 9, "Category 17", opens CatTen;
        // index 10, "Category 1 index", opens CatOne_a.
        Class<?>[] screens = {CatOne.class, CatTwo.class, CatThree.class, CatFour.class, CatFive.class,
                CatSix.class, CatSeven.class, CatEight.class, CatNine.class, CatTen.class, CatOne_a.class,
                BhajanActivity.class, BhajanActivityLocal.class, AudioActivity.class, AudioActivity2.class,
                FavActivity.class, BhajanEnglish.class, BhajanHindi.class, BhajanGerman.class};
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so one
        // tap per check keeps each intent paired with its expected class.
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(TestSupport.row(list, i), i, i);
            assertEquals(screens[i].getName(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void laterStartKeepsTheCopyAndItsFavourites() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new DatabaseHandler(app()).setFavField("101", true));

        // A second startup on the same app storage must not replace the copy, or the favourite on
        // 101 set above would be lost.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new DatabaseHandler(app()).checkFav("101"));
    }

    @Test
    public void favouriteFlagsFlipAndFilter() {
        Robolectric.buildActivity(MainActivity.class).setup();
        DatabaseHandler dbh = new DatabaseHandler(app());
        // Bhajan 201 starts out without the flag. After 201 and 701 are flagged, a null filter
        // returns both favourites, while the filter "Guru" returns only "Guru Mahima".
        assertFalse(dbh.checkFav("201"));
        assertTrue(dbh.setFavField("201", true));
        assertTrue(dbh.setFavField("701", true));
        assertTrue(dbh.checkFav("201"));
        assertEquals(2, dbh.getFavBhajan(null).size());
        assertEquals("Guru Mahima", dbh.getFavBhajan("Guru").get(0).getTitle());
        assertEquals(1, dbh.getFavBhajan("Guru").size());

        // A second setFavField("201", true) returns false and clears the flag, so the call toggles
        // whatever the argument says. The favourite count drops from 2 to 1.
        assertFalse(dbh.setFavField("201", true));
        assertFalse(dbh.checkFav("201"));
        assertEquals(1, dbh.getFavBhajan(null).size());
    }

    @Test
    public void categorySearchNeedsTitleAndCategory() {
        Robolectric.buildActivity(MainActivity.class).setup();
        DatabaseHandler dbh = new DatabaseHandler(app());
        // "Aarti" matches 3 rows in category 2 and none in category 1. The search without a
        // category also finds 3, so every Aarti row sits in category 2.
        assertEquals(3, dbh.getBhajanSearchCategory("Aarti", "2").size());
        assertEquals(0, dbh.getBhajanSearchCategory("Aarti", "1").size());
        assertEquals(3, dbh.getBhajanSearch("Aarti").size());
    }
}

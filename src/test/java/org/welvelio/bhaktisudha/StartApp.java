/*
 * Runs the real launcher under Robolectric and dumps what is on screen instead of asserting
 * anything. start() leans on TestSupport to start the web service on loopback, to build rows and
 * to pick up the activity that a tap launched. print() gives each adapter row one output line, and
 * texts() flattens that row's view tree into the line.
 */
package org.welvelio.bhaktisudha;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Not a test (the normal run leaves it out): starts the launcher activity under Robolectric with
 * the web-service stand-in running and prints what the home screen shows; with -Dopen=ENTRY it
 * also taps that entry and prints the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server has to be listening before MainActivity is built, so that any request a
        // screen sends reaches it. A port already bound by an earlier run in this JVM is tolerated
        // inside startStandIn.
        TestSupport.startStandIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(main, R.id.lvScreens);
        String entry = System.getProperty("open");
        if (entry != null) {
            // The entry's index in the R.array.screens labels is also used as the index into
            // MainActivity.SCREENS, so the two must stay in the same order. An entry not in the
            // array gives -1, and the run then stops with an exception.
            int position = Arrays.asList(main.getResources().getStringArray(R.array.screens)).indexOf(entry);
            ListView list = (ListView) main.findViewById(R.id.lvScreens);
            list.performItemClick(TestSupport.row(list, position), position, position);
            // started() asserts that the tap's intent names this class, then builds the activity
            // with that intent through resume.
            Activity screen = TestSupport.started(MainActivity.SCREENS[position].asSubclass(Activity.class));
            // This idles the main looper 100 times with 20 ms sleeps, about 2 s in all, so that
            // background loads can post their rows. Unlike TestSupport.waitFor there is no
            // condition to stop on.
            for (int i = 0; i < 100; i++) {
                TestSupport.idle();
                Thread.sleep(20);
            }
            // CatOne_a shows its rows in listBhajan, while every other screen uses lvIssue.
            print(screen, screen instanceof CatOne_a ? R.id.listBhajan : R.id.lvIssue);
        }
    }

    /**
     * Prints the Toolbar title, then one trimmed line per adapter row. If no adapter is set, only
     * the title is printed.
     */
    private static void print(Activity activity, int listId) {
        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.app_bar)).getTitle());
        ListView list = (ListView) activity.findViewById(listId);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            StringBuilder line = new StringBuilder();
            texts(TestSupport.row(list, i), line);
            System.out.println(line.toString().trim());
        }
    }

    /**
     * Walks the view tree depth first and adds each TextView's text followed by two spaces.
     * Subclasses such as Button count as TextViews. For example, a row holding "Aarti" and "12"
     * becomes "Aarti  12  ", and the trim() in print cuts it to "Aarti  12".
     */
    private static void texts(View view, StringBuilder line) {
        if (view instanceof TextView) {
            line.append(((TextView) view).getText()).append("  ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), line);
        }
    }
}

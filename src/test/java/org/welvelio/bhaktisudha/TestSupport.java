/*
 * Holds shared helpers for the Robolectric tests, which all run on the main looper of one
 * application. A screen is reached in order: open() builds MainActivity and taps the row at that
 * class's index in MainActivity.SCREENS, then started() pops the intent the tap queued and builds
 * that activity. idle() and waitFor() pump the main looper so that results posted by background
 * threads land. titles() and search() read and drive a list screen, and startStandIn() must run
 * before any network call.
 */
package org.welvelio.bhaktisudha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.WebServiceStandIn;

/** Starts the web-service stand-in and walks the app as a user does, from MainActivity. */
final class TestSupport {
    static final String SERVER = "http://127.0.0.1:18765/granthamrut/";

    /**
     * Works like a Callable<Boolean> that may throw, and is polled by waitFor.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    static void startStandIn() throws Exception {
        try {
            // The standin.dir system property must name the folder holding bhajans.tsv and
            // sample.mp3. If it is unset, new File(null) throws a NullPointerException.
            WebServiceStandIn.start(WebServiceStandIn.DEFAULT_PORT, new File(System.getProperty("standin.dir")));
        } catch (BindException alreadyRunning) {
            // an earlier test class started it
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent of the activity that the last tap started. */
    static Intent nextStarted() {
        // Each call removes one intent from the application's queue and returns null when none is
        // left. started() would then fail on getComponent().
        return shadowOf(app()).getNextStartedActivity();
    }

    static void offline() {
        // With no active NetworkInfo, getActiveNetworkInfo() returns null for the rest of the
        // test.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static File bhajanDir() {
        // Bhaktisudha/Bhajan under the external storage root. Only the File is built here; nothing
        // is created.
        return new File(Environment.getExternalStorageDirectory(), "Bhaktisudha/Bhajan");
    }

    static void idle() {
        // Runs the tasks queued on the main looper so far. Anything a background thread posts
        // afterwards waits for the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads report through it). */
    static void waitFor(Condition condition) throws Exception {
        // This allows up to 500 rounds of 20 ms, about 10 s. The idle and check after the loop let
        // a result posted during the last sleep still count, and the assert fails the test on
        // timeout.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.holds());
    }

    /** Starts the app and taps the home screen's entry of that screen. */
    static <T extends Activity> T open(Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lvScreens);
        // The position comes from MainActivity.SCREENS, so that array must match the row order. A
        // class that is not in it gives -1.
        int position = Arrays.asList(MainActivity.SCREENS).indexOf(screen);
        // Fires the list's item click listener with a fresh row view, passing the position as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return started(screen);
    }

    /** The activity that the last tap started, run up to resumed. */
    static <T extends Activity> T started(Class<T> screen) {
        Intent next = nextStarted();
        // Asserts that the tap launched exactly this screen before building it with the same
        // intent, so that the intent's extras reach onCreate.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() drives the activity through create, start, postCreate, resume and visible.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    static View row(ListView list, int position) {
        // Passes no view to recycle, so the adapter has to produce a new row for that position.
        return list.getAdapter().getView(position, null, list);
    }

    static List<String> titles(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvIssue);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Reads lblNewsTitle from each row of lvIssue. A screen whose rows lack that view
            // throws a NullPointerException here.
            titles.add(((TextView) row(list, i).findViewById(R.id.lblNewsTitle)).getText().toString());
        }
        return titles;
    }

    static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.edt_searchBhajan)).setText(text);
        // setText fires the field's text watchers at once. Idling then runs whatever they posted,
        // before the caller reads the list.
        idle();
    }

    private TestSupport() {
    }
}

/*
 * Shows a list of bhajans fetched from a web service. onCreate loads the list only when a
 * connection is found: it shows a progress dialog, sets StrictMode to log-only policies, then
 * calls GetDataThread. GetDataThread fetches the JSON on a worker thread and parses it on the UI
 * thread. Each "pList" item fills one slot in every parallel list, and the lists are handed to a
 * BhajanAdapter before the dialog is dismissed. Static helpers at the end work on directories and
 * file extensions.
 */
package org.welvelio.bhaktisudha;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AudioActivity extends AppCompatActivity {
    private Toolbar toolbar;
    ListView lstMain;
    private ProgressDialog pDialog;
    WebServiceCaller wc;
    String response = "";
    JSONObject jo, jo1;
    JSONArray ja;
    DatabaseHandler dbh;
    /**
     * These lists run in parallel: index i in each one describes the same pList item. They are
     * cleared before every parse so that earlier entries never mix with new ones.
     */
    ArrayList<Integer> alPsgId = new ArrayList<Integer>();
    ArrayList<String> alPsgTitle = new ArrayList<String>();
    ArrayList<String> alPsgTitleG = new ArrayList<String>();
    ArrayList<String> alPsgContentFile = new ArrayList<String>();
    ArrayList<String> alPsgAudioFile = new ArrayList<String>();
    ArrayList<Integer> alPsgCatId= new ArrayList<Integer>();
    ArrayList<Integer> alEng = new ArrayList<Integer>();
    ArrayList<Integer> alHnd = new ArrayList<Integer>();
    ArrayList<Integer> alGer = new ArrayList<Integer>();
    String strRows = "";
    int norowsdb=0;
    int norows=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lstMain = findViewById(R.id.lvIssue);

        Boolean alInternet = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

        // Without a connection only the toast is shown: no dialog appears, no fetch runs, and the
        // list stays without an adapter.
        if (!alInternet) {
            Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
        } else {

            Toast.makeText(getApplicationContext(), "Internet Connected", Toast.LENGTH_LONG).show();
            wc = new WebServiceCaller();

            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading...");
            pDialog.show();

            // Disk and network access on this thread is detected but allowed, and each violation
            // is only logged, so the activity is not stopped.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .permitDiskWrites()
                    .permitDiskReads()
                    .permitNetwork()
                    .build();

            StrictMode.setThreadPolicy(policy);

            // Logs SQLite objects and closeable resources that are garbage-collected without being
            // closed.
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .build();

            StrictMode.setVmPolicy(vmPolicy);

            // Load the audio list.
            GetDataThread();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.itemRefresh:

                Boolean alInternet = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

                if (!alInternet) {
                    Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_settings:
                return true;
            case android.R.id.home:

                // finish() only schedules the activity to close, so the connectivity check and
                // toast below still run.
                this.finish();

                Boolean alInternet2 = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

                if (!alInternet2) {
                    Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void GetDataThread() {
        Thread th = new Thread() {
            public void run() {
                // Fetch the JSON list from the server

                response = wc.GetAllAudio();

                // Views may only be changed on the UI thread. Posting from here also means the
                // response field is read only after the worker has assigned it.
                runOnUiThread(new Runnable() {
                    public void run() {

                        // Populate the list view
                        alPsgId.clear();
                        alPsgTitle.clear();
                        alPsgTitleG.clear();
                        alPsgContentFile.clear();
                        alPsgAudioFile.clear();
                        alPsgCatId.clear();
                        alEng.clear();
                        alHnd.clear();
                        alGer.clear();

                        // An empty response skips parsing; the dialog is dismissed after the branch.
                        if (!response.equals("")) {
                            try {
                                // A malformed reply or a missing key throws and goes to the catch.
                                // For example, if the third item lacks "IsGer", alPsgId through
                                // alHnd hold 3 entries and alGer holds 2, and no adapter is set.
                                jo = new JSONObject(response);
                                ja = jo.getJSONArray("pList");

                                for (int i = 0; i < ja.length(); i++) {

                                    jo1 = ja.getJSONObject(i);

                                    alPsgId.add(jo1.getInt("BhajanId"));
                                    alPsgTitle.add(jo1.getString("BhajanName"));
                                    alPsgTitleG.add(jo1.getString("BhajanNameGuj"));
                                    alPsgContentFile.add(jo1.getString("BhajanFile"));
                                    alPsgAudioFile.add(jo1.getString("BhajanAudioFile"));
                                    alPsgCatId.add(jo1.getInt("BhajanCatId"));
                                    alEng.add(jo1.getInt("IsEng"));
                                    alHnd.add(jo1.getInt("IsHnd"));
                                    alGer.add(jo1.getInt("IsGer"));

                                }

                                BhajanAdapter adapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
                                lstMain.setAdapter(adapter);
                            } catch (Exception e) {
                                e.getMessage();
                            }


                        }
                        // Runs after the branch, so the dialog closes whether parsing succeeded,
                        // failed or was skipped.
                        hidePDialog();
                    }
                });
            }
        };
        th.start();
    }

    private void hidePDialog() {
        // The null check and reset make a second call do nothing.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Returns true only when the directory exists or mkdirs creates it, and user.dir already held
     * a value. For example, if mkdirs fails the result is false and user.dir is left unchanged.
     */
    public static boolean setCurrentDirectory(String newDir) {
        boolean retval;

        File f1 = new File(newDir).getAbsoluteFile();

        if (f1.exists()) {
            retval = true;
        } else {
            retval = f1.mkdirs();
        }

        if (retval) {
            // System.setProperty returns the previous value, so this tests whether user.dir was
            // set before, not whether the new value was stored.
            retval = System.setProperty("user.dir", f1.getAbsolutePath()) != null;
        }

        return retval;
    }

    private final static int STEP_ONE_COMPLETE = 0;
    private final static int STEP_TWO_COMPLETE = 1;

    /**
     * "song.txt" with "mp3" gives extension "txt", and the trailing ".txt" is replaced to give
     * "song.mp3". "song" has no extension, so ".mp3" is appended to give "song.mp3".
     */
    public static String renameFileExtension(String source, String newExtension) {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")) {
            target = source + "." + newExtension;
        } else {
            // Pattern.quote makes the dot match literally, and "$" limits the match to the end of
            // the name. quoteReplacement keeps "$" or "\" in the new extension from being read as
            // group references.
            target = source.replaceFirst(Pattern.quote("." +
                    currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));

        }
        return target;
    }

    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf('.');

        // The dot must be neither the first nor the last character. ".hidden" (i=0) and "file."
        // (i=length-1) both give "", so renaming "file." to "mp3" yields "file..mp3". "a.b.c"
        // gives "c".
        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;
    }
}

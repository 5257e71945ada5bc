/*
 * Shows a list of bhajans in a ListView, filled from the local SQLite store through
 * DatabaseHandler when there is no connection and from two web-service replies when there is one.
 * Online, onCreate calls GetNoRowsThread, which fetches a row count on a worker thread and then
 * posts STEP_ONE_COMPLETE to handler, which starts GetDataThread to fetch the full list, add new
 * entries to the database and dismiss the progress dialog. Every loader clears the shared parallel
 * ArrayList fields, refills them one bhajan per index, and sets a new BhajanAdapter over them. The
 * search field and the SearchView only query the database.
 */
package org.welvelio.bhaktisudha;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BhajanActivity extends AppCompatActivity {

    ListView lstMain;
    WebServiceCaller wc;
    /**
     * Written by the worker thread in GetDataThread and read later in that method's UI-thread
     * runnable; an empty string skips parsing.
     */
    String bhajanJson = "";
    /**
     * These lists are index-aligned: each loader appends exactly one element to each list it fills
     * per bhajan, so index i in every list describes the same entry.
     */
    ArrayList<Integer> alPsgId = new ArrayList<Integer>();
    ArrayList<String> alPsgTitle = new ArrayList<String>();
    ArrayList<String> alPsgTitleG = new ArrayList<String>();
    ArrayList<String> alPsgContentFile = new ArrayList<String>();
    ArrayList<String> alPsgAudioFile = new ArrayList<String>();
    /**
     * Filled only from the web reply and never passed to BhajanAdapter.
     */
    ArrayList<Integer> alPsgCatId = new ArrayList<Integer>();
    ArrayList<Integer> alEng = new ArrayList<Integer>();
    ArrayList<Integer> alHnd = new ArrayList<Integer>();
    ArrayList<Integer> alGer = new ArrayList<Integer>();
    JSONObject jo, jo1;
    JSONArray ja;
    private Toolbar toolbar;
    private ProgressDialog pDialog;
    DatabaseHandler dbh;
    /**
     * Raw reply from GetBhajanRows, stored by the worker thread and parsed on the UI thread.
     */
    String strRows = "";
    EditText edt_searchBhajan;
    /**
     * Remote count from the "Count" field of the reply, left at 0 if the reply is empty or cannot
     * be parsed; compared with norows to decide which downloaded entries get inserted.
     */
    int norowsdb = 0;
    /**
     * Rows already in the local database when the activity starts.
     */
    int norows = 0;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_issue);

        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lstMain = findViewById(R.id.lvIssue);
        edt_searchBhajan = findViewById(R.id.edt_searchBhajan);

        // Every edit reloads the list from the database on the UI thread, using the trimmed text;
        // empty text lists all entries.
        edt_searchBhajan.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                String text = edt_searchBhajan.getText().toString().trim();

                listAllBhajans(text);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });

        dbh = new DatabaseHandler(this.getApplicationContext());

        // An SQLException from opening is rethrown, so onCreate fails rather than running without
        // a database.
        try {
            dbh.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        // Read before any download, so it counts only rows stored by earlier runs; GetDataThread
        // relies on this when choosing rows to insert.
        norows = dbh.getNoRows();

        Boolean isInternetPresent = false;

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(); // true or false
        if (!isInternetPresent) {
            Toast toastMust = Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG);
            toastMust.show();

            try {

                // alPsgCatId is not cleared here because this branch never fills it and the
                // adapter does not take it.
                alPsgId.clear();
                alPsgTitle.clear();
                alPsgContentFile.clear();
                alPsgAudioFile.clear();
                alPsgTitleG.clear();
                alEng.clear();
                alHnd.clear();
                alGer.clear();

                // Locally stored audio is looked up in the Bhaktisudha/Bhajan folder of external
                // storage.
                String containerBhajan = Environment.getExternalStorageDirectory()
                        .toString() + "/Bhaktisudha/Bhajan";

                prasang bhajan;

                List<prasang> bhajans = new ArrayList<prasang>();
                bhajans = dbh.getAllPrasang();

                for (int i = 0; i < bhajans.size(); i++) {

                    bhajan = bhajans.get(i);

                    alPsgId.add(bhajan.getID());
                    alPsgTitle.add(bhajan.getTitle());
                    alPsgContentFile.add(bhajan.getContentFile());

                    alPsgTitleG.add(bhajan.getTitleGuj());

                    // The audio name comes from the content file name; for "texts/abc.html"
                    // lastSlash is 5, the substring is "abc.html" and the audio file is "abc.mp3".
                    // With no slash, lastSlash is -1 and the whole name is used.
                    int lastSlash = bhajan.getContentFile().lastIndexOf('/');
                    String strBhajanAudioUrl = renameFileExtension(bhajan.getContentFile().substring(lastSlash + 1), "mp3");

                    File audiodestination = new File(containerBhajan + "/" + strBhajanAudioUrl);
                    if (audiodestination.exists()) {
                        alPsgAudioFile.add(audiodestination.getAbsolutePath());
                    } else
                        alPsgAudioFile.add("");
                    alEng.add(bhajan.getIsEng());
                    alHnd.add(bhajan.getIsHnd());
                    alGer.add(bhajan.getIsGer());
                }

                BhajanAdapter adapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
                lstMain.setAdapter(adapter);

            } catch (Exception e) {
            }

        } else {
            Toast toastInt = Toast.makeText(getApplicationContext(), "Internet Connected", Toast.LENGTH_LONG);
            toastInt.show();

            wc= new WebServiceCaller();

            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading...");
            pDialog.show();

            // Disk and network access are detected but also permitted, so violations on this
            // thread are only logged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().permitDiskWrites().permitDiskReads().permitNetwork().build();
            StrictMode.setThreadPolicy(policy);



            // Leaked SQLite objects and unclosed closables are logged for the whole process.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .build());


            // Starts the two-step download; the dialog shown above is dismissed at the end of
            // GetDataThread's UI runnable.
            GetNoRowsThread();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_bhajanlist, menu);

        final Context cntx = MyApplication.getAppContext();
        // Associate searchable configuration with the SearchView
        android.app.SearchManager searchManager =
                (android.app.SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        // Only a submitted query reloads the list; live filtering is done by the TextWatcher on
        // edt_searchBhajan.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                String container = Environment.getExternalStorageDirectory()
                        .toString() + "/Bhaktisudha/Bhajan";

                try {
                    prasang bhajan;

                    List<prasang> bhajans = new ArrayList<prasang>();
                    bhajans = dbh.getBhajanSearch(query);
                    alPsgId.clear();
                    alPsgTitle.clear();
                    alPsgTitleG.clear();
                    alPsgContentFile.clear();
                    alPsgAudioFile.clear();
                    alPsgCatId.clear();
                    alPsgTitleG.clear();
                    alEng.clear();
                    alHnd.clear();
                    alGer.clear();

                    for (int i = 0; i < bhajans.size(); i++) {
                        bhajan = bhajans.get(i);

                        alPsgId.add(bhajan.getID());
                        alPsgTitle.add(bhajan.getTitle());
                        alPsgContentFile.add(bhajan.getContentFile());
                        alPsgTitleG.add(bhajan.getTitleGuj());

                        int lastSlash = bhajan.getContentFile().lastIndexOf('/');
                        String strBhajanAudioUrl = renameFileExtension(bhajan.getContentFile().substring(lastSlash + 1), "mp3");

                        File audiodestination = new File(container + "/" + strBhajanAudioUrl);
                        if (audiodestination.exists()) {
                            alPsgAudioFile.add(audiodestination.getAbsolutePath());
                        } else
                            alPsgAudioFile.add("");
                        alEng.add(bhajan.getIsEng());
                        alHnd.add(bhajan.getIsHnd());
                        alGer.add(bhajan.getIsGer());
                    }

                    BhajanAdapter adapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
                    lstMain.setAdapter(adapter);
                } catch (Exception e) {
                }
                // Returning true marks the query as handled, so SearchView does not run its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes are consumed without any action.
                return true;
            }

        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Settings is consumed without doing anything.
            case R.id.action_settings:
                return true;
            case android.R.id.home:

                dbh.close();
                this.finish();
                // falls through to the connection check
            case R.id.itemRefresh:

                // Refresh only checks connectivity and shows a toast when it is missing; it does
                // not reload the list, and it returns true either way.
                Boolean isInternetPresent = false;

                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet(); // true or false
                if (!isInternetPresent) {
                    Toast toastMust = Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG);
                    toastMust.show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Created during activity construction on the main thread, so its messages run there; only
     * STEP_ONE_COMPLETE is acted on and other codes are ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case STEP_ONE_COMPLETE:

                    GetDataThread();

                    break;
            }
        }

    };


    /**
     * Sent once the row count has been read, whether or not parsing worked, to start the list
     * download.
     */
    private static final int STEP_ONE_COMPLETE = 0;

    private static final int STEP_TWO_COMPLETE = 1;

    private void GetNoRowsThread() {

        Thread t = new Thread() {

            public void run() {

                // The network call runs on this worker thread; its result is handed to the UI
                // thread through the strRows field.
                strRows=wc.GetBhajanRows();
                // Reset before each parse so that a failed or empty reply gives 0 rather than a
                // count from an earlier run.
                norowsdb=0;

                runOnUiThread(new Runnable() {

                    public void run() {
                        // An empty or unreadable reply leaves norowsdb at 0; the list is still
                        // fetched, and GetDataThread dismisses the dialog.
                        if (!strRows.equals("")) {

                            try {

                                jo = new JSONObject(strRows);
                                ja = jo.getJSONArray("pList");
                                // When pList has several entries, the last "Count" wins; a reply
                                // of {"pList":[{"Count":12}]} gives norowsdb 12.
                                for (int i = 0; i < ja.length(); i++) {
                                    jo1 = ja.getJSONObject(i);
                                    norowsdb = jo1.getInt("Count");
                                }

                            } catch (Exception e) {

                            }

                        }

                        // The message is sent even after a parse failure, so the full list is
                        // still fetched.
                        Message msg = Message.obtain();

                        msg.what = STEP_ONE_COMPLETE;

                        handler.sendMessage(msg);

                    }

                });

            }

        };

        t.start();

    }

    private void GetDataThread() {

        Thread t = new Thread() {

            public void run() {

                bhajanJson=wc.GetAllBhajan();

                runOnUiThread(new Runnable() {

                    public void run() {

                        // Cleared before the reply is checked, so the lists are emptied even when
                        // the reply is empty.
                        alPsgId.clear();
                        alPsgTitle.clear();
                        alPsgTitleG.clear();
                        alPsgContentFile.clear();
                        alPsgAudioFile.clear();
                        alPsgCatId.clear();
                        alEng.clear();
                        alHnd.clear();
                        alGer.clear();
                        if (!bhajanJson.equals("")) {

                            try {
                                jo = new JSONObject(bhajanJson);
                                ja = jo.getJSONArray("pList");

                                for (int i = 0; i < ja.length(); i++) {
                                    jo1 = ja.getJSONObject(i);
                                    alPsgId.add(jo1.getInt("BhajanId"));
                                    alPsgTitle.add(jo1.getString("BhajanName"));

                                    alPsgTitleG.add(jo1.getString("BhajanNameGuj"));

                                    alPsgContentFile.add(jo1.getString("BhajanFile"));
                                    // Unlike the database loaders, this stores the audio value
                                    // from the reply rather than a local file path.
                                    alPsgAudioFile.add(jo1.getString("BhajanAudioFile"));
                                    alPsgCatId.add(jo1.getInt("BhajanCatId"));
                                    alEng.add(jo1.getInt("IsEng"));
                                    alHnd.add(jo1.getInt("IsHnd"));
                                    alGer.add(jo1.getInt("IsGer"));


                                    // New rows are picked by position in the reply, not by
                                    // BhajanId. With norows 10 and norowsdb 12, entries at i = 10
                                    // and 11 are inserted. When both counts are 0, for example on
                                    // an empty database with a failed count, nothing is inserted.
                                    if (norows != norowsdb) {

                                        if ((i + 1) > norows) {
                                            // The stored record takes its fields from the reply
                                            // but not BhajanAudioFile.
                                            prasang bhajan = new prasang(jo1.getInt("BhajanId"), jo1.getString("BhajanName"), jo1.getString("BhajanFile"), jo1.getInt("BhajanCatId"), jo1.getString("BhajanNameGuj"), jo1.getInt("IsEng"), jo1.getInt("IsHnd"), jo1.getInt("IsGer"));
                                            // Inserting into SQLite
                                            dbh.addContent(bhajan);

                                        }
                                    }
                                }

                                BhajanAdapter adapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
                                lstMain.setAdapter(adapter);

                            } catch (Exception e) {
                            }
                        }
                        // Called whether or not parsing succeeded, so the dialog is always closed
                        // once the reply has been handled.
                        hidePDialog();

                    }

                });

            }

        };

        t.start();

    }

    private void hidePDialog() {
        // Setting the field to null makes later calls do nothing.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    public static boolean setCurrentDirectory(String dir) {
        File directory = new File(dir).getAbsoluteFile();
        // Creates the directory if it is missing. Returns true only when it exists or was created
        // and System.setProperty returns a non-null previous value for user.dir.
        return (directory.exists() || directory.mkdirs())
                && System.setProperty("user.dir", directory.getAbsolutePath()) != null;
    }

    /**
     * Replaces only the final extension, anchored at the end of the name: ("abc.html", "mp3")
     * gives "abc.mp3", "a.b.txt" gives "a.b.mp3", and "abc" gives "abc.mp3". Quoting keeps dots in
     * the old and new extensions literal.
     */
    public static String renameFileExtension(String source, String newExtension) {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")) {
            target = source + "." + newExtension;
        } else {
            target = source.replaceFirst(Pattern.quote("." +
                    currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));

        }
        return target;
    }

    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf('.');

        // A dot at index 0 or at the end gives no extension, so ".profile" and "name." both return
        // "", and renameFileExtension then appends the new one, as in ".profile.mp3".
        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;
    }

    /**
     * Same rebuild as the SearchView submit path, except that blank text loads every stored entry
     * instead of searching.
     */
    private void listAllBhajans(String searchText){

        String container = Environment.getExternalStorageDirectory()
                .toString() + "/Bhaktisudha/Bhajan";

        try {
            prasang bhajan;

            List<prasang> bhajans = new ArrayList<prasang>();
            // The caller has already trimmed the text; it is trimmed again so that whitespace-only
            // input also lists everything.
            if(searchText.trim().isEmpty()) {
                bhajans = dbh.getAllPrasang();
            }
            else {
                bhajans = dbh.getBhajanSearch(searchText);
            }

            alPsgId.clear();
            alPsgTitle.clear();
            alPsgTitleG.clear();
            alPsgContentFile.clear();
            alPsgAudioFile.clear();
            alPsgCatId.clear();
            alPsgTitleG.clear();
            alEng.clear();
            alHnd.clear();
            alGer.clear();
            for (int i = 0; i < bhajans.size(); i++) {
                bhajan = bhajans.get(i);

                alPsgId.add(bhajan.getID());
                alPsgTitle.add(bhajan.getTitle());
                alPsgContentFile.add(bhajan.getContentFile());
                alPsgTitleG.add(bhajan.getTitleGuj());

                int lastSlash = bhajan.getContentFile().lastIndexOf('/');
                String strBhajanAudioUrl = renameFileExtension(bhajan.getContentFile().substring(lastSlash + 1), "mp3");

                File audiodestination = new File(container + "/" + strBhajanAudioUrl);
                if (audiodestination.exists()) {
                    alPsgAudioFile.add(audiodestination.getAbsolutePath());
                } else
                    alPsgAudioFile.add("");
                alEng.add(bhajan.getIsEng());
                alHnd.add(bhajan.getIsHnd());
                alGer.add(bhajan.getIsGer());
            }

            BhajanAdapter adapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
            lstMain.setAdapter(adapter);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        // The database is closed before the superclass tears the activity down.
        dbh.close();
        super.onDestroy();
    }
}

/*
 * Loads a catalog of audio entries from a web service on a background thread, fills nine parallel
 * lists with them plus four fixed entries, and shows them in a list through AudioAdapter. Typing
 * in the search box rebuilds filtered copies of those lists and hands them to the same adapter.
 * The download button collects the checked entries whose text contains "mp3", checks them against
 * a per-day limit of 50 kept in AppPreference, and runs DownloadFileFromURL to save each file
 * under Bhaktisudha/Bhajan on external storage. Progress goes to a dialog and to system
 * notifications. Each notification builder is kept in notificationHashMap under its id, so
 * setNotification must run for an id before updateNotification or finishedDownload use it.
 */
package org.welvelio.bhaktisudha;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioActivity2 extends AppCompatActivity {

    /**
     * Log tag used by the DownloadManager listener callbacks in download().
     */
    static final String TAG = "DownloadManager";
    /**
     * Raw body returned by wc.GetAllAudio(). It is written on the background thread and read in
     * the runnable posted to the UI thread; an empty string means there is nothing to parse.
     */
    String response = "";
    ListView lstMain;
    JSONObject jo, jo1;
    JSONArray ja;
    WebServiceCaller wc;
    private ProgressDialog pDialog;
    ProgressDialog mProgressDialog;

    /**
     * These nine lists are parallel: index i in every list describes the same entry. They must
     * always grow together, because searchForBhajans reads index i from each of them. alPsgCatId
     * is filled but never passed to the adapter.
     */
    ArrayList<Integer> alPsgId = new ArrayList<Integer>();
    ArrayList<String> alPsgTitle = new ArrayList<String>();
    ArrayList<String> alPsgTitleG = new ArrayList<String>();
    ArrayList<String> alPsgContentFile = new ArrayList<String>();
    ArrayList<String> alPsgAudioFile = new ArrayList<String>();
    ArrayList<Integer> alPsgCatId = new ArrayList<Integer>();
    ArrayList<Integer> alEng = new ArrayList<Integer>();
    ArrayList<Integer> alHnd = new ArrayList<Integer>();
    ArrayList<Integer> alGer = new ArrayList<Integer>();

    String strRows = "";
    int norowsdb = 0;
    int norows = 0;

    NotificationManager mNotificationManager;
    AudioAdapter audioAdp;
    private static final int STEP_ONE_COMPLETE = 0;
    private static final int STEP_TWO_COMPLETE = 1;
    private DownloadManager downloadManager;
    private Handler handler;
    private TextView tv4;
    private String taskId4;
    private Toolbar toolbar;
    String[] permissions;
    /**
     * Maps a notification id to the builder last posted under it. setNotification puts entries;
     * updateNotification and finishedDownload look them up by id.
     */
    HashMap<Integer, NotificationCompat.Builder> notificationHashMap = new HashMap<>();
    Integer counter;
    /**
     * Ids added by download(), one per queued DownloadTask.
     */
    private List<String> taskIds = new ArrayList<>();
    EditText edt_searchBhajan;
    AppPreference preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        preferences = new AppPreference(getApplicationContext());
        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edt_searchBhajan = findViewById(R.id.edt_searchBhajan);
        // Each edit filters again from the full lists, using the trimmed text, so deleting
        // characters widens the results.
        edt_searchBhajan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = edt_searchBhajan.getText().toString().trim();
                searchForBhajans(str);
            }
        });
        // Keeps the screen on while this activity is in front, including during long downloads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

         // storage permission
        permissions = new String[]
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };

        ActivityCompat.requestPermissions(this, permissions, 1);

        lstMain = findViewById(R.id.lvIssue);


        // When offline, nothing is loaded and audioAdp stays null, so search and the download
        // button both return early.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Internet Connected", Toast.LENGTH_LONG).show();
            wc = new WebServiceCaller();


            // Stays visible until hidePDialog runs at the end of the UI-thread part of
            // GetDataThread.
            pDialog = new ProgressDialog(this);
            // Showing progress dialog before making http request
            pDialog.setMessage("Loading...");
            pDialog.show();

            // The permit calls after the detect calls turn disk and network detection back off for
            // this thread, so main-thread disk and network access is allowed and not logged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()   // or .detectAll() for all detectable problems
                    .penaltyLog()
                    .permitDiskWrites()
                    .permitDiskReads()
                    .permitNetwork()
                    .build();
            StrictMode.setThreadPolicy(policy);

            // Logs leaked SQLite and Closeable objects for the whole process; it only logs and
            // does not crash.
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .build();
            StrictMode.setVmPolicy(vmPolicy);

            // Returns at once. The list is filled later, on the UI thread, once the response
            // arrives.
            GetDataThread(AudioActivity2.this);

        }
        tv4 = findViewById(R.id.tv4);
        Button btnSelDownload = findViewById(R.id.btnSelDownload);
        // Created on the main thread, so runnables posted to it from download() callbacks run on
        // the main thread.
        handler = new Handler();
        // Process-wide instance from the download library, used only by download().
        downloadManager = DownloadManager.getInstance(getApplicationContext());
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        btnSelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No list is shown before it loads, or offline, so there is nothing to download.
                if (audioAdp == null) return;
                // Entries may be null; only non-null entries containing "mp3" are kept below.
                String[] selectedDownloadAudios = audioAdp.getCheckedItem();
                // The count is per day: a count stored under an earlier date starts again at 0.
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                if (!today.equals(preferences.getTodayDate())) {
                    preferences.setTodayDate(today);
                    preferences.setTodayDownloadCount(0);
                }
                // Counts only files that finished writing, because doInBackground raises it after
                // each successful file.
                int dailyDownloadKirtanCount = preferences.getTodayDownloadCount();

                if(dailyDownloadKirtanCount >= 50)
                    if(dailyDownloadKirtanCount == 0)
                        Toast.makeText(AudioActivity2.this.getApplicationContext(), "You can download maximum 50 kirtans daily.", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(AudioActivity2.this.getApplicationContext(), "You have downloaded " + dailyDownloadKirtanCount + " kirtans from daily limit of 50 kirtans.", Toast.LENGTH_SHORT).show();
                else {

                    ArrayList<String> onlyURL = new ArrayList<>();
                    for (int i = 0; i < selectedDownloadAudios.length; i++) {

                        if (selectedDownloadAudios[i] != null && selectedDownloadAudios[i].contains("mp3"))
                            onlyURL.add(selectedDownloadAudios[i]);
                    }

                    // Example: 45 already downloaded today leaves 5. Selecting 6 shows the "select
                    // 5 or less" toast; selecting 5 starts the batch.
                    int selectedKirtanCount = onlyURL.size();
                    int remainingKirtanCount = 50 - dailyDownloadKirtanCount;
                    Log.e("Counts" , selectedKirtanCount + "-->" + remainingKirtanCount + "-->" +dailyDownloadKirtanCount);
                    if (selectedKirtanCount > remainingKirtanCount)
                        if(dailyDownloadKirtanCount == 0)
                            Toast.makeText(AudioActivity2.this.getApplicationContext(), "You can download maximum 50 kirtans daily.", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(AudioActivity2.this.getApplicationContext(), "You have downloaded " + dailyDownloadKirtanCount + " kirtans from daily limit of 50 kirtans. Please select " + remainingKirtanCount + " or less kirtans.", Toast.LENGTH_SHORT).show();
                    else
                        new DownloadFileFromURL(onlyURL).execute();
                }
            }
        });
    }

    /**
     * An empty query restores the full lists. Otherwise it keeps entries whose English title
     * contains the query, ignoring case; for example, "ruchi" matches both "Akhilam Ruchiram"
     * entries. The Gujarati titles are not searched.
     */
    private void searchForBhajans(String search){
        if (audioAdp == null) return;
        if(search.isEmpty()) {
            audioAdp.setNewSearchedData(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer);
        } else {
            // Fresh lists on each call, so the full lists used for the next search are never
            // changed.
            ArrayList<Integer> alPsgIdTemp = new ArrayList<Integer>();
            ArrayList<String> alPsgTitleTemp = new ArrayList<String>();
            ArrayList<String> alPsgTitleGTemp = new ArrayList<String>();
            ArrayList<String> alPsgContentFileTemp = new ArrayList<String>();
            ArrayList<String> alPsgAudioFileTemp = new ArrayList<String>();
            ArrayList<Integer> alPsgCatIdTemp = new ArrayList<Integer>();
            ArrayList<Integer> alEngTemp = new ArrayList<Integer>();
            ArrayList<Integer> alHndTemp = new ArrayList<Integer>();
            ArrayList<Integer> alGerTemp = new ArrayList<Integer>();
            for(int i = 0; i < alPsgTitle.size(); i++){
                String currText = alPsgTitle.get(i);
                currText = currText.toLowerCase();
                search = search.toLowerCase();
                if(currText.contains(search)){
                    alPsgIdTemp.add(alPsgId.get(i));
                    alPsgTitleTemp.add(alPsgTitle.get(i));
                    alPsgTitleGTemp.add(alPsgTitleG.get(i));
                    alPsgCatIdTemp.add(alPsgCatId.get(i));
                    alPsgContentFileTemp.add(alPsgContentFile.get(i));
                    alPsgAudioFileTemp.add(alPsgAudioFile.get(i));
                    alEngTemp.add(alEng.get(i));
                    alHndTemp.add(alHnd.get(i));
                    alGerTemp.add(alGer.get(i));
                }
            }
            audioAdp.setNewSearchedData(alPsgIdTemp, alPsgTitleTemp, alPsgContentFileTemp, alPsgAudioFileTemp, alPsgTitleGTemp, alEngTemp, alHndTemp, alGerTemp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this method adds no items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            AudioActivity2.this.finish();
        } else if (id != R.id.itemRefresh) {
            return super.onOptionsItemSelected(item);
        }

        // Home and Refresh both check the connection
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /**
     * Runs the blocking web call off the main thread, then does all list and adapter work on the
     * main thread through runOnUiThread, so the lists are only changed on the main thread.
     */
    private void GetDataThread(final Activity activity) {
        Thread t = new Thread() {

            public void run() {
                response = wc.GetAllAudio();


                runOnUiThread(new Runnable() {
                    public void run() {
                        // Cleared first so that a repeated load replaces the entries instead of
                        // appending to them.
                        alPsgId.clear();
                        alPsgTitle.clear();
                        alPsgTitleG.clear();
                        alPsgContentFile.clear();
                        alPsgAudioFile.clear();
                        alPsgCatId.clear();
                        alEng.clear();
                        alHnd.clear();
                        alGer.clear();

                        // An empty response skips parsing, so the lists stay empty and no adapter
                        // is set; the dialog is dismissed after the branch.
                        if (!response.equals("")) {
                            try {
                                jo = new JSONObject(response);
                                ja = jo.getJSONArray("pList");

                                // Every pList entry needs all nine keys with the expected types. A
                                // missing key throws, which leaves the lists partly filled and
                                // skips the fixed entries and the adapter; the dialog is still hidden
                                // after the branch.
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
                                // Four fixed entries are added after the server entries, all in
                                // category 17 with the three language flags set to 0. Each pair
                                // shares an id and content file and differs only in audio URL, so
                                // ids are not unique within the lists.
                                alPsgId.add(2001);
                                alPsgTitle.add("Akhilam Ruchiram 1");
                                alPsgTitleG.add("અખિલમ રુચિરમ ૧");
                                alPsgContentFile.add("2001.html");
                                alPsgAudioFile.add("https://storage.example/audio/2001-1-AkhilamRuchiram.mp3");
                                alPsgCatId.add(17);
                                alEng.add(0);
                                alHnd.add(0);
                                alGer.add(0);

                                alPsgId.add(2001);
                                alPsgTitle.add("Akhilam Ruchiram 2");
                                alPsgTitleG.add("અખિલમ રુચિરમ ૨");
                                alPsgContentFile.add("2001.html");
                                alPsgAudioFile.add("https://storage.example/audio/2001-2-AkhilamRuchiram.mp3");
                                alPsgCatId.add(17);
                                alEng.add(0);
                                alHnd.add(0);
                                alGer.add(0);

                                alPsgId.add(2002);
                                alPsgTitle.add("Kariye Smrutina Gaan 1");
                                alPsgTitleG.add("કરીયે સ્મૃતિના ગાન ૧");
                                alPsgContentFile.add("2002.html");
                                alPsgAudioFile.add("https://storage.example/audio/2002-1-KariyeSmrutiNaGaan.mp3");
                                alPsgCatId.add(17);
                                alEng.add(0);
                                alHnd.add(0);
                                alGer.add(0);

                                alPsgId.add(2002);
                                alPsgTitle.add("Kariye Smrutina Gaan 2");
                                alPsgTitleG.add("કરીયે સ્મૃતિના ગાન ૨");
                                alPsgContentFile.add("2002.html");
                                alPsgAudioFile.add("https://storage.example/audio/2002-2-KariyeSmrutiNaGaan.mp3");
                                alPsgCatId.add(17);
                                alEng.add(0);
                                alHnd.add(0);
                                alGer.add(0);

                                // The adapter is given the same list objects that were just
                                // filled, not copies.
                                audioAdp = new AudioAdapter(alPsgId, alPsgTitle,
                                        alPsgContentFile, alPsgAudioFile, alPsgTitleG,
                                        alEng, alHnd, alGer, getApplicationContext(), activity);
                                lstMain.setAdapter(audioAdp);
                            } catch (Exception e) {
                            }
                        }
                        // Runs whether parsing succeeded, failed or was skipped, so the loading
                        // dialog never stays up.
                        hidePDialog();
                    }
                });

            }
        };
        t.start();
    }

    /**
     * Setting pDialog to null makes a second call do nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Creates the directory if it is missing and returns false if that fails. System.setProperty
     * returns the previous value, so this also returns false when user.dir had no earlier value,
     * even though the new value was set.
     */
    public static boolean setCurrentDirectory(final String pathName)
    {
        File tempDirFile = (new File(pathName)).getAbsoluteFile();
        if ( ! tempDirFile.exists())
            if ( ! tempDirFile.mkdirs())
                return false;

        if (System.setProperty("user.dir", tempDirFile.getAbsolutePath()) == null)
            return false;

        return true;
    }

    /**
     * Example: ("song.mp3", "wav") gives "song.wav", and ("song", "wav") gives "song.wav". Quoting
     * makes the dot and any special characters literal, and "$" anchors the match to the end.
     */
    public static String renameFileExtension(String source, String newExtension)
    {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")) {
            target = source + "." + newExtension;
        } else {
            target = source.replaceFirst(Pattern.quote("." + currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));
        }
        return target;
    }

    /**
     * The index bounds exclude a leading dot and a trailing dot: ".nomedia" and "a." give "",
     * while "a.b.mp3" gives "mp3".
     */
    public static String getFileExtension(String fileName)
    {
        String ext = "";
        int index = fileName.lastIndexOf('.');
        if (index > 0 && index < fileName.length() - 1) {
            ext = fileName.substring(index + 1);
        }
        return ext;
    }

    /**
     * Downloads files one after another in doInBackground. The list constructor, used by the
     * download button, shows a horizontal progress dialog at once; the single-file constructor
     * only sets fileUrl, fileName and notificationID and leaves urlList empty.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        String fileUrl = "";
        String fileName = "";
        int notificationID = 0;
        long fileLengthToUpdate = 0;
        ArrayList<String> urlList = new ArrayList<>();
        ProgressDialog dialog;
        public DownloadFileFromURL(String file, int notificationID) {
            fileUrl = file;
            int index = fileUrl.lastIndexOf('/');
            fileName = fileUrl.substring(index + 1);
            this.notificationID = notificationID;

        }

        public DownloadFileFromURL(ArrayList<String> fileURLs){
            urlList = fileURLs;
            dialog = new ProgressDialog(AudioActivity2.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setMessage("Downloading\nPlease Wait");
            dialog.show();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AudioActivity2.this);
            pDialog.setMessage("Please Wait Downloading Invoice PDF");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);

            // Registers a builder under notificationID before the loop starts. With the list
            // constructor, fileName is still "" and notificationID is 0 at this point.
            setNotification(fileName, "Will start to download counter " + counter, notificationID);

        }

        /**
         * Background Task
         */
        @Override
        protected String doInBackground(String... f_url) {
                String error = null;
                // Read once and raised locally, then saved after each file, so a batch that stops
                // partway still counts the files it finished.
                int todayDownloadCount = preferences.getTodayDownloadCount();
               for(int i = 0; i < urlList.size(); i++){
                   // Each file's notification id is its index in the batch, so a later batch
                   // reuses ids 0, 1, … and replaces the earlier notifications.
                   notificationID = i;
                   String fileUrl = urlList.get(i);
                   int index = fileUrl.lastIndexOf('/');
                   String fileName = fileUrl.substring(index + 1);
                   // A failed file is marked on its notification, and the rest of the batch goes on.
                   try {
                   // Puts a builder in the map under i before updateNotification looks it up.
                   setNotification(fileName, " Will start to download", i);
                   File folder = new File(Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan/");

                   if (!folder.exists()) {
                       folder.mkdirs();
                   }

                   URL url = new URL(fileUrl);

                   HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                   urlConnection.connect();
                   // getContentLength returns -1 when the server sends no length; the int is
                   // widened to long here.
                   long fileLength = urlConnection.getContentLength();
                   InputStream input = new BufferedInputStream(url.openStream());
                   OutputStream output = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan/" + fileName));

                   Log.e("", "out put :- " + Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan/" + fileName);
                   byte data[] = new byte[1024];

                   long total = 0;
                   int count;
                   int step = 0;
                   while ((count = input.read(data)) != -1) {
                       // Example: for a 2,000,000-byte file, after 400,000 bytes currentPercentage
                       // is 20.
                       total += count;
                       // publishing the progress....
                       long currentPercentage = (total * 100) / fileLength;
                       // An unknown length (-1) or a file under ten bytes gives no progress steps.
                       if (fileLength / 10 > 0 && currentPercentage % (fileLength / 10) >= step) {
                           publishProgress(String.valueOf(currentPercentage));
                           updateNotification(fileName, (int) currentPercentage, fileLength, notificationID);
                           step = step + 10;

                       }

                       output.write(data, 0, count);
                   }


                   // The connection is released before the streams are flushed and closed. A
                   // failure before this point skips the count update below.
                   urlConnection.disconnect();

                   // flushing output
                   output.flush();

                   // closing streams
                   output.close();
                   input.close();
                   // Counted only after the file was written and its streams were closed.
                   todayDownloadCount = todayDownloadCount + 1;
                   preferences.setTodayDownloadCount(todayDownloadCount);
                   } catch (Exception e) {
                       Log.e("Error: ", e.getMessage() + "");
                       setNotification(fileName, "Download error", i);
                       error = e.toString();
                   }
               }

            // The text of the last failure in the batch, or null when every file succeeded.
            return error;
        }


        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // The value is the current file's percentage, so the bar starts again from the
            // beginning for each file in the batch.
            dialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String error) {

            // notificationID still holds the last loop index here, so this marks the last file's
            // notification as finished. For an empty list it stays 0, whose builder onPreExecute
            // registered. When a file failed, the error is shown instead.
            if (error == null)
                finishedDownload(notificationID);
            else
                Toast.makeText(getApplicationContext(), "Download error: " + error, Toast.LENGTH_LONG).show();
            // Dismisses the dialog shown by the list constructor.
            dialog.dismiss();

        }

    }
    /**
     * Saves one URL into the same Bhaktisudha/Bhajan folder through HttpFileDownloader, reporting
     * progress to mProgressDialog. Errors from building the URL are only printed.
     */
    private void startFileDownload(final String file) {

        try {
            URL url = new URL(file);
            String pathSD = Environment.getExternalStorageDirectory()+"/Bhaktisudha/Bhajan";
            String fileName = file.substring(file.lastIndexOf('/') + 1);
            File fil = new File(pathSD+"/"+fileName);
            String targetPath = fil.getAbsolutePath();

            HttpFileDownloader.DownloadStatusListener listener = new HttpFileDownloader.DownloadStatusListener() {

                @Override
                public void OnDownloadDone() {

                    // Resets the bar before dismissing, so a later reuse of the dialog starts at
                    // 0.
                    mProgressDialog.setProgress(0);
                    mProgressDialog.dismiss();

                    Log.d("ReaderActivity", "done");
                }

                @Override
                public void OnError(String url, final Exception ex, String path) {

                    // Posted to the main looper so that showError runs on the main thread.
                    new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {

                            showError(ex.getMessage());
                        }
                    });
                }

                @Override
                public void OnProgress(HttpFileDownloader.DownloadProgress progress) {
                    mProgressDialog.setProgress(progress.currentFileProgress);
                }
            };

            HttpFileDownloader.DownloadFile(listener, url, targetPath);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Only writes the message to the debug log; the user sees nothing.
     */
    private void showError(final String message) {

        try {
            Log.d("ReaderActivity", "status: " + message);
        } catch (Exception ex) {

            Log.d("ReaderActivity", "error: " + ex.getMessage());
        }
    }


    /**
     * Queues one URL with the library DownloadManager, using the current counter as the task id.
     * Every callback posts its UI work through handler. Notification ids come from
     * Integer.parseInt of the task id, so the id must be numeric, and onPrepare must register the
     * notification before onDownloading and onCompleted update it.
     */
    private void download(String downloadUrl, TextView tv) {
        tv.setEnabled(false);
        final DownloadTask downloadTask1 = new DownloadTask();
        taskIds.add(counter + "");
        downloadTask1.setId(counter + "");
        String pathSD = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        downloadTask1.setSaveDirPath(pathSD + "/");
        downloadTask1.setFileName(fileName);
        downloadTask1.setUrl(downloadUrl);
        downloadManager.addDownloadTask(downloadTask1, new DownloadTaskListener() {
            @Override
            public void onPrepare(final DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText("preparing ");
                        // Registers the builder that the onDownloading and onCompleted callbacks
                        // look up by this task's id.
                        setNotification(downloadTask.getFileName(), "Will start to download counter " + counter, Integer.parseInt(downloadTask.getId()));

                    }
                });
                Log.d(TAG, "onPrepare");
            }

            @Override
            public void onStart(final DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText("start");
                    }
                });
                Log.d(TAG, "onStart");
            }

            @Override
            public void onDownloading(final DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText((int) downloadTask.getPercent() + "%       ");
                        // getPercent is cast to int both for the label and for the notification
                        // bar.
                        updateNotification(downloadTask.getFileName(), (int) downloadTask.getPercent(), downloadTask.getToolSize(), Integer.parseInt(downloadTask.getId()));

                    }
                });
                Log.d(TAG, "onDownloading");
            }

            @Override
            public void onPause(DownloadTask downloadTask) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AudioActivity2.this.getApplicationContext(), "onPause", Toast.LENGTH_LONG).show();

                    }
                });
                Log.d(TAG, "onPause");
            }

            @Override
            public void onCancel(DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv4.setText("download4");
                        tv4.setEnabled(true);
                        Toast.makeText(AudioActivity2.this.getApplicationContext(), "onCancel", Toast.LENGTH_LONG).show();

                    }
                });
                Log.d(TAG, "onCancel");
            }

            @Override
            public void onCompleted(final DownloadTask downloadTask) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText("finished");
                        // Replaces this task's progress notification with a finished one.
                        finishedDownload(Integer.parseInt(downloadTask.getId()));

                    }

                });
                Log.d(TAG, "onCompleted");
            }

            @Override
            public void onError(DownloadTask downloadTask, int i) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText("error");

                    }
                });
                Log.d(TAG, "onError");
            }
        });
    }
    /**
     * Example: progress 45 of 3,200,000 bytes gives 1,440,000, shown as "1.4/3.2 MB"; 50% of 5,000
     * gives "2.5/5.0 Kb"; totals under 1000 are shown as plain byte counts. progress * totalBytes
     * is computed as a long, so it does not overflow int.
     */
    private String getBytesDownloaded(int progress, long totalBytes) {
        // Bytes downloaded so far, from the percentage
        long bytesDownloaded = (progress * totalBytes) / 100;
        if (totalBytes >= 1000000) {
            return (String.format(Locale.ENGLISH, "%.1f", bytesDownloaded / 1000000f) + "/" + String.format(Locale.ENGLISH, "%.1f", totalBytes / 1000000f) + " MB");
        }
        if (totalBytes >= 1000) {
            return (String.format(Locale.ENGLISH, "%.1f", bytesDownloaded / 1000f) + "/" + String.format(Locale.ENGLISH, "%.1f", totalBytes / 1000f) + " Kb");

        } else {

            return (bytesDownloaded + "/" + totalBytes);

        }
    }
    /**
     * Needs a builder already in the map for id. Posting under the same id replaces the progress
     * notification with a "Finished." one that uses the done icon.
     */
    private void finishedDownload(int id) {
        notificationHashMap.get(id).setContentText("Finished.");
        notificationHashMap.get(id).setSmallIcon(android.R.drawable.stat_sys_download_done);

        mNotificationManager.notify(id, notificationHashMap.get(id).build());
    }

    /**
     * Example: progress 45 for "a.mp3" gives the title "45% | a.mp3", byte text from
     * getBytesDownloaded, and a determinate bar out of 100. pos must already have a builder from
     * setNotification.
     */
    private void updateNotification(String filename, int progress, long totalbite, int pos) {
        //Constructing the notification string for bytes downlaoading
        notificationHashMap.get(pos).setContentText(getBytesDownloaded(progress, totalbite));
        //showing the percentage with Titel
        notificationHashMap.get(pos).setContentTitle(progress + "% | " + filename);
        notificationHashMap.get(pos).setProgress(100, progress, false);
        mNotificationManager.notify(pos, notificationHashMap.get(pos).build());

    }
    /**
     * Always builds a new notification with the download icon, posts it under pos (replacing any
     * notification shown with that id), and stores the builder so later updates change this one.
     */
    private void setNotification(String filename, String message, int pos) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(filename)
                .setContentText(message)
                .setSmallIcon(android.R.drawable.stat_sys_download);

        // pos allows the notification to be updated later on
        mNotificationManager.notify(pos, mBuilder.build());

        notificationHashMap.put(pos, mBuilder);


    }
}

/*
 * Shows one bhajan article in a WebView, lets the reader switch between its script and language
 * variants, marks it as a favourite, and plays or downloads its audio. onCreate builds the variant
 * URLs from the intent extras by putting E, H or G in front of the article's file name. It uses
 * cached copies under Bhaktisudha/Bhajan on external storage when they exist; otherwise, if the
 * device is online, it loads the remote page and saves the article and its flagged variants there.
 * The button listeners read the URL fields and the isInt snapshot that onCreate fills. Audio goes
 * through the AudioWife singleton and is fetched by HttpFileDownloader, which reports progress
 * into the shared mProgressDialog.
 */
package org.welvelio.bhaktisudha;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import nl.changer.audiowife.AudioWife;

import org.apache.http.util.ByteArrayBuffer;

public class ReaderActivity extends AppCompatActivity {

    /**
     * The single WebView that every button, menu item and followed link loads into.
     */
    WebView browser;
    TextView txtContent;
    /**
     * Created in onCreate, used for favourite state, and closed when the user leaves through
     * either home menu item.
     */
    DatabaseHandler dbh;
    /**
     * Cache paths for the main article and its E, H and G variants; when a variant flag is not "1"
     * its name is empty, so that File names the Bhajan directory itself.
     */
    private File file;
    private File fileE;
    private File fileH;
    private File fileG;
    String ID, xEng, xHnd, xGer, xEngUrl, xHndUrl, xGerUrl, xAudioUrl, xArtUrl, xFileUni, xArtUrlUni, xArtUrlServer, vatg, gerFileName,hndFileName;
    ScrollView scrollView;
    /**
     * Connectivity sampled once in onCreate; the click listeners read this snapshot rather than
     * checking again.
     */
    Boolean isInt;
    private Toolbar toolbar;
    private View mPlayMedia;
    private View mPauseMedia;
    private SeekBar mMediaSeekBar;
    private TextView mPlaybackTime;
    private TextView mRunTime;
    private TextView mTotalTime;
    /**
     * Built in the download click handler and then updated and dismissed by the download
     * callbacks, which assume it already holds a dialog.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);

        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ArtUrl, AudioUrl and the three flags are dereferenced below without null checks, so the
        // launching intent must supply them; a flag counts as set only when it equals "1".
        Bundle extras = getIntent().getExtras();
        dbh = new DatabaseHandler(getApplicationContext());
        ID = extras.getString("ID");
        xArtUrl = extras.getString("ArtUrl");
        // Keeps the remote URL before xArtUrl is possibly replaced by a local file URL.
        xArtUrlServer = xArtUrl;
        xAudioUrl = extras.getString("AudioUrl");
        xEng = extras.getString("IsEng");
        xHnd = extras.getString("IsHnd");
        xGer = extras.getString("IsGer");
        String engFile = "";
        // A variant URL is the article URL with its last path segment prefixed: for an ArtUrl
        // ending in /k12.html, engFile is Ek12.html and xEngUrl ends in /Ek12.html. replace()
        // swaps every occurrence of that segment, not only the last one.
        if (xEng.contentEquals("1")) {
            int lastSlash = xArtUrl.lastIndexOf('/');
            String afterSlash = xArtUrl.substring(lastSlash + 1);
            engFile = "E" + afterSlash;
            xEngUrl = xArtUrl.replace(afterSlash, "E" + afterSlash);
        }
        // This local, like gerFileName below, shadows the same-named field.
        String hndFileName = "";
        if (xHnd.contentEquals("1")) {
            int lastSlash = xArtUrl.lastIndexOf('/');
            String afterSlash = xArtUrl.substring(lastSlash + 1);
            hndFileName = "H" + afterSlash;
            xHndUrl = xArtUrl.replace(afterSlash, "H" + afterSlash);
        }
        String gerFileName = "";
        if (xGer.contentEquals("1")) {
            int lastSlash = xArtUrl.lastIndexOf('/');
            String afterSlash = xArtUrl.substring(lastSlash + 1);
            gerFileName = "G" + afterSlash;
            xGerUrl = xArtUrl.replace(afterSlash, "G" + afterSlash);
        }
        // Pauses whatever the shared AudioWife player was playing from an earlier screen; any
        // exception, such as from a player that was never set up, is ignored.
        try {
            AudioWife.getInstance().pause();
        } catch (Exception e) {

        }
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        isInt = cd.isConnectingToInternet();
        int lastSlash = xArtUrl.lastIndexOf('/');
        // Filename is both the cache file name and the asset name used by the Unicode view.
        String Filename = xArtUrl.substring(lastSlash + 1);
        String path = Environment.getExternalStorageDirectory().toString();
        file = new File(path + "/Bhaktisudha/Bhajan/" + Filename);
        fileE = new File(path + "/Bhaktisudha/Bhajan/" + engFile);
        fileH = new File(path + "/Bhaktisudha/Bhajan/" + hndFileName);
        fileG = new File(path + "/Bhaktisudha/Bhajan/" + gerFileName);
        // Asset URL for the Unicode rendering; the Unicode button checks that this asset exists
        // before loading it.
        String myUrlE = "file:///android_asset/html/unicode/" + Filename;
        xFileUni = Filename;
        xArtUrlUni = myUrlE;
        browser = findViewById(R.id.webdisplay);
        // Cached article present: each flagged variant that also has a cached copy is pointed at
        // it, so its button later sees no "http" and loads without a connection. A variant without
        // a cached copy keeps its remote URL.
        if (file.exists()) {
            xArtUrl = "file://" + file.getAbsolutePath();
            if (xEng.contentEquals("1")) {
                if (fileE.exists()) {
                    xEngUrl = "file://" + fileE.getAbsolutePath();
                }
            }
            if (xHnd.contentEquals("1")) {
                if (fileH.exists()) {
                    xHndUrl = "file://" + fileH.getAbsolutePath();
                }
            }
            if (xGer.contentEquals("1")) {
                if (fileG.exists()) {
                    xGerUrl = "file://" + fileG.getAbsolutePath();
                }
            }
            browser.getSettings().setJavaScriptEnabled(true);
            browser.getSettings().setDefaultFontSize(20);
            browser.getSettings().setBuiltInZoomControls(true);
            browser.getSettings().setDefaultTextEncodingName("utf-8");
            // The custom client keeps clicked links inside this WebView.
            browser.setWebViewClient(new MyWebViewClient());
            browser.loadUrl(xArtUrl);
        } else {
            // Neither cached nor online: only a toast is shown and the WebView stays empty.
            if (!isInt) {
                try {
                    Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                // Relaxes the thread policy so the blocking downloads that follow can run on the
                // main thread without StrictMode penalties, and logs leaked SQLite and closeable
                // objects for the whole VM.
                StrictMode.ThreadPolicy policy = new
                        StrictMode.ThreadPolicy.Builder()
                        .penaltyLog().permitDiskWrites().permitDiskReads().permitNetwork().build();
                StrictMode.setThreadPolicy(policy);

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                builder.detectLeakedSqlLiteObjects();
                builder.detectLeakedClosableObjects();
                builder.penaltyLog();
                StrictMode.setVmPolicy(builder.build());

                browser.getSettings().setJavaScriptEnabled(true);
                browser.getSettings().setDefaultFontSize(20);
                browser.getSettings().setBuiltInZoomControls(true);
                browser.getSettings().setDefaultTextEncodingName("utf-8");
                browser.setWebViewClient(new MyWebViewClient());
                // The remote page is loaded first; the copies saved below are what later launches
                // find in the cached branch.
                browser.loadUrl(xArtUrl);
                createDirIfNotExists("Bhaktisudha");
                createDirIfNotExists("Bhaktisudha/Bhajan");
                String dirPath = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";
                // Besides setting the user.dir property, this also creates the directory if it is
                // missing.
                setCurrentDirectory(dirPath);
                if (!file.exists()) {
                    // The local file shadows the field but names the same path, dirPath plus
                    // Filename.
                    File file = new File(dirPath, Filename);
                    try {
                        URL url = new URL(xArtUrl);
                        URLConnection ucon = url.openConnection();
                        InputStream is = ucon.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);

                        // The whole response is read byte by byte into a growable buffer, starting
                        // at 5000 bytes, and written to disk in a single call; on any IOException
                        // the trace is printed and the article simply stays uncached.
                        ByteArrayBuffer baf = new ByteArrayBuffer(5000);
                        int current = 0;
                        while ((current = bis.read()) != -1) {
                            baf.append((byte) current);
                        }

                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(baf.toByteArray());
                        fos.flush();
                        bis.close();
                        is.close();
                        fos.close();

                    } catch (IOException e) {
                         e.printStackTrace();
                    }
                }
                // Each variant is fetched the same way, but only when it is flagged and not yet
                // cached; its URL here is still the remote one because the cached branch did not
                // run.
                if (!fileE.exists()) {
                    if (xEng.contentEquals("1")) {
                        File file = new File(dirPath, engFile);
                        try {
                            URL url = new URL(xEngUrl);
                            URLConnection ucon = url.openConnection();
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream bis = new BufferedInputStream(is);

                            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
                            int current = 0;
                            while ((current = bis.read()) != -1) {
                                baf.append((byte) current);
                            }

                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(baf.toByteArray());
                            fos.flush();
                            bis.close();
                            is.close();
                            fos.close();

                        } catch (IOException e) {
                             e.printStackTrace();
                        }
                    }
                }
                if (!fileH.exists()) {
                    if (xHnd.contentEquals("1")) {
                        File file = new File(dirPath, hndFileName);
                        try {
                            URL url = new URL(xHndUrl);
                            URLConnection ucon = url.openConnection();
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream bis = new BufferedInputStream(is);

                            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
                            int current = 0;
                            while ((current = bis.read()) != -1) {
                                baf.append((byte) current);
                            }

                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(baf.toByteArray());
                            fos.flush();
                            bis.close();
                            is.close();
                            fos.close();

                        } catch (IOException e) {
                             e.printStackTrace();
                        }
                    }
                }
                if (!fileG.exists()) {
                    if (xGer.contentEquals("1")) {
                        File file = new File(dirPath, gerFileName);
                        try {
                            URL url = new URL(xGerUrl);
                            URLConnection ucon = url.openConnection();
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream bis = new BufferedInputStream(is);

                            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
                            int current = 0;
                            while ((current = bis.read()) != -1) {
                                baf.append((byte) current);
                            }

                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(baf.toByteArray());
                            fos.flush();
                            bis.close();
                            is.close();
                            fos.close();

                        } catch (IOException e) {
                             e.printStackTrace();
                        }
                    }
                }
            }
        }


        // Reloads the main article, whether it is the cached file or the remote page.
        ImageButton imgBtn = findViewById(R.id.imgGuj);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                browser.loadUrl(xArtUrl);
            }
        });

        // Opening the asset serves as the test for whether a bundled Unicode version exists.
        ImageButton imgBtnUni = findViewById(R.id.imgGujUni);
        imgBtnUni.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When open fails, is stays null, the close in finally throws, and the empty catch
                // absorbs it, leaving flgAssets false.
                InputStream is = null;
                AssetManager assetManager = getResources().getAssets();
                Boolean flgAssets = false;
                try {
                    is = assetManager.open("html/unicode/" + xFileUni);
                    flgAssets = true;
                } catch (Exception e) {

                } finally {
                    try {
                        is.close();
                    } catch (Exception e) {

                    }
                }
                if (flgAssets) {
                    browser.loadUrl(xArtUrlUni);
                } else {
                    // Without a bundled asset it falls back to the remote article, which depends
                    // on the connection snapshot.
                    if (!isInt) {
                        try {
                            Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else {
                        browser.loadUrl(xArtUrlServer);
                    }
                }
            }
        });

        ImageButton imgBtnEng = findViewById(R.id.imgEng);
        imgBtnEng.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (xEng.contentEquals("1")) {
                    if (xEngUrl.contains("http")) {
                        if (!isInt) {
                            try {
                                Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        } else {
                            browser.loadUrl(xEngUrl);
                        }
                    } else {
                        browser.loadUrl(xEngUrl);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "File Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same rules as the English button, applied to the H variant.
        ImageButton imgBtnHnd = findViewById(R.id.imgHnd);
        imgBtnHnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (xHnd.contentEquals("1")) {
                    if (xHndUrl.contains("http")) {
                        if (!isInt) {
                            try {
                                Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        } else {
                            browser.loadUrl(xHndUrl);
                        }
                    } else {
                        browser.loadUrl(xHndUrl);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "File Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same rules as the English button, applied to the G variant.
        ImageButton imgBtnGer = findViewById(R.id.imgGer);
        imgBtnGer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (xGer.contentEquals("1")) {
                    if (xGerUrl.contains("http")) {
                        if (!isInt) {
                            try {
                                Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        } else {
                            browser.loadUrl(xGerUrl);
                        }
                    } else {
                        browser.loadUrl(xGerUrl);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "File Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });

        final ImageButton imgBtnFav = findViewById(R.id.imgFav);
        imgBtnFav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The return value of setFavField picks the outcome: true shows the added message
                // and the fav2 icon, false shows the removed message and fav1.
                if (dbh.setFavField(ID, true)) {
                    Toast.makeText(getApplicationContext(), "Kirtan is added to Favourite", Toast.LENGTH_LONG).show();
                    imgBtnFav.setImageResource(R.drawable.fav2);
                } else {
                    Toast.makeText(getApplicationContext(), "Kirtan is removed from Favourite", Toast.LENGTH_LONG).show();
                    imgBtnFav.setImageResource(R.drawable.fav1);
                }
            }
        });
        // Shows the stored favourite state on entry; when the article is not a favourite, the
        // layout's own icon stays.
        if (dbh.checkFav(ID)) {
            imgBtnFav.setImageResource(R.drawable.fav2);
        }

        final ImageButton imgBtnDownload = findViewById(R.id.imgDownload);
        final FrameLayout playPauseLayout = findViewById(R.id.play_pause_layout);
        final FrameLayout seekBarLayout = findViewById(R.id.seekbar_layout);
        // Audio controls appear only when the audio URL contains "mp3", and the download button
        // additionally needs an http URL, so a local mp3 path gets playback controls without it.
        if (!xAudioUrl.contains("mp3")) {
            imgBtnDownload.setVisibility(View.INVISIBLE);
            playPauseLayout.setVisibility(View.INVISIBLE);
            seekBarLayout.setVisibility(View.INVISIBLE);
        } else {
            if (xAudioUrl.contains("http")) {
                imgBtnDownload.setVisibility(View.VISIBLE);
            } else {
                imgBtnDownload.setVisibility(View.INVISIBLE);
            }
            playPauseLayout.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
        }
        imgBtnDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isInt) {
                    try {
                        Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else {
                    // The dialog is created before startFileDownload because that method's
                    // callbacks update and dismiss this field.
                    mProgressDialog = new ProgressDialog(ReaderActivity.this);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setTitle("Bhaktisudha");
                    mProgressDialog.setMessage("Downloading, Please Wait!");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setMax(100);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.show();

                    startFileDownload(xAudioUrl);
                }
            }
        });
        if (xAudioUrl.contains("mp3")) {

            mPlayMedia = findViewById(R.id.play);
            mPauseMedia = findViewById(R.id.pause);
            mMediaSeekBar = findViewById(R.id.media_seekbar);
            mRunTime = findViewById(R.id.run_time);
            mTotalTime = findViewById(R.id.total_time);

            // The local audio name is the last segment of the audio URL, the same name
            // startFileDownload saves under.
            int lastAudioSlash = xAudioUrl.lastIndexOf('/');
            String afterSlash = xAudioUrl.substring(lastAudioSlash + 1);

            File dir = new File(Environment.getExternalStorageDirectory(), "/Bhaktisudha/Bhajan/" + afterSlash);
            Uri uri = Uri.fromFile(dir);
            // AudioWife is bound only to a cached file, and only here in onCreate, so audio
            // downloaded later becomes playable the next time this activity is created.
            if (dir.exists()) {
                AudioWife.getInstance().init(getApplicationContext(), uri).setPlayView(mPlayMedia)
                        .setPauseView(mPauseMedia)
                        .setSeekBar(mMediaSeekBar)
                        .setRuntimeView(mRunTime)
                        .setTotalTimeView(mTotalTime);
                // The completion listener does nothing; the play and pause listeners show short
                // toasts.
                AudioWife.getInstance().addOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });
                AudioWife.getInstance().addOnPlayClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getBaseContext(), "Play", Toast.LENGTH_SHORT).show();
                    }
                });
                AudioWife.getInstance().addOnPauseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getBaseContext(), "Pause", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                // audio not on the device yet: hide the player
                playPauseLayout.setVisibility(View.INVISIBLE);
                seekBarLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reader, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Both R.id.home and android.R.id.home close the database and go back; action_settings is
        // consumed with no action; itemRefresh checks connectivity afresh instead of using isInt,
        // then reloads the remote article.
        switch (id) {
            case R.id.action_settings:
                return true;
            case R.id.home:
                dbh.close();
                onBackPressed();
                return true;
            case R.id.itemRefresh:
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                Boolean isConnecting = cd.isConnectingToInternet();
                if (!isConnecting) {
                    Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                } else {
                    browser.loadUrl(xArtUrlServer);
                }
                return true;
            case android.R.id.home:
                dbh.close();
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the shared player is paused so audio stops when the
        // reader leaves.
        super.onBackPressed();
        AudioWife.getInstance().pause();
        finish();
    }

    /**
     * Because && binds tighter than ||, user.dir is set only when the directory exists or mkdirs
     * creates it. System.setProperty returns the previous value, so the method also returns false
     * when user.dir had no earlier value, even though the property has now been set.
     */
    public static boolean setCurrentDirectory(String newDir) {
        // get a file representation
        File f = new File(newDir).getAbsoluteFile();
        // does it exist or can it be created, and can user.dir be set?
        if (!f.exists() && !f.mkdirs() || null == System.setProperty("user.dir", f.getAbsolutePath())) {
            return false;
        }
        return true;
    }

    /**
     * The path is relative to the external storage root, and mkdirs creates missing parents, so
     * "Bhaktisudha/Bhajan" can create both levels at once. Returns false only when mkdirs fails;
     * an existing path returns true even if it is a plain file.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * True only when the state is MEDIA_MOUNTED; read-only media or any other state gives false.
     */
    private boolean isExternalStoragePresent() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        }
        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            return true;
        }
        return false;
    }

    /**
     * An AsyncTask form of the audio download. onPreExecute configures mProgressDialog, so the
     * field must already hold a dialog before execute. The result string is null on success, "No"
     * when the file is too small or its length is unknown, and the exception text on failure.
     */
    private class DownloadFile1 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setCancelable(false);
            mProgressDialog.setTitle("Bhaktisudha");
            mProgressDialog.setMessage("Downloading, Please Wait!");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;

            try {
                URL url = new URL(f_url[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // Integer division sets the threshold: 99,999 bytes gives 99 and is rejected,
                // while 100,000 gives 100 and proceeds. An unknown length of -1 gives 0 and is
                // rejected too, which also keeps fileLength from being zero in the progress
                // division.
                if (fileLength / 1000 < 100) {
                    connection.disconnect();
                    return "No";
                }

                String dirPath = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";
                setCurrentDirectory(dirPath);

                // The saved name comes from the xAudioUrl field rather than from f_url.
                int lastAudioSlash = xAudioUrl.lastIndexOf('/');
                String afterSlash = xAudioUrl.substring(lastAudioSlash + 1);

                File file = new File(dirPath, afterSlash);
                InputStream input = new BufferedInputStream(connection.getInputStream());
                OutputStream output = new FileOutputStream(file);

                // download the file
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress((int) (total * 100 / fileLength));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                connection.disconnect();

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                // The exception text becomes the result that onPostExecute shows in the error
                // toast.
                return e.toString();
            }

            return null;

        }

        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after the file was downloaded
            mProgressDialog.dismiss();
            // == compares references; it matches the "No" returned above because identical string
            // literals are interned to one object.
            if (result == "No") {
                Toast.makeText(getApplicationContext(), "File Not Available", Toast.LENGTH_SHORT).show();
            } else {
                // display any error or success message
                if (result != null) {
                    Toast.makeText(getApplicationContext(), "Download error: " + result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "File downloaded", Toast.LENGTH_SHORT).show();
                }

            }

        }

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView, and returning true stops the default handling
            // of the URL.
            browser.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            file.exists();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }


    /**
     * Takes the file name from the xAudioUrl field rather than the url parameter; the click
     * handler passes xAudioUrl, so both agree. The resulting path is the one onCreate checks
     * before binding the player.
     */
    private void startFileDownload(String url){
        try {
            URL targetFileUrl = new URL(url);

            String targetDirectory = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";

            int sep =  xAudioUrl.lastIndexOf('/');
            String targetFileName = xAudioUrl.substring(sep + 1);

            File file = new File(targetDirectory+"/"+targetFileName);
            final String targetFilePath = file.getAbsolutePath();


            HttpFileDownloader.DownloadFile(
                    //callback
                    new HttpFileDownloader.DownloadStatusListener() {
                        @Override
                        public void OnDownloadDone() {
                            // Resets and dismisses the dialog directly, while OnError first posts
                            // to the main looper before touching it.
                            mProgressDialog.setProgress(0);
                            mProgressDialog.dismiss();
                            Log.d("ReaderActivity","done");
                        }

                        @Override
                        public void OnError(String status, final Exception e , String filePath) {
                            // Posting to the main looper runs the dismiss and the message on the
                            // UI thread, whatever thread delivered the error.
                            new Handler(getApplicationContext().getMainLooper()).post(
                                    //post message on GUI thread
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            mProgressDialog.dismiss();
                                            showError(e.getMessage());
                                        }
                                    });

                        }

                        @Override
                        public void OnProgress(HttpFileDownloader.DownloadProgress status) {
                            // Sets the dialog directly from currentFileProgress, on the 0 to 100
                            // scale that setMax(100) set up.
                            mProgressDialog.setProgress(status.currentFileProgress);
                        }
                    },
                    targetFileUrl,
                    targetFilePath);
        }
        catch (Exception e)  {
            // A malformed URL ends here with the stack trace printed, before any callback is
            // registered.
            e.printStackTrace();
        }
    }
    /**
     * Only logs the status under the ReaderActivity tag and shows nothing to the user; a null
     * message is logged as the text "null".
     */
    private void showError(String status){
        try
        {
            Log.d("ReaderActivity","status: "+status);
        }
        catch(Exception e)
        {
            Log.d("ReaderActivity","error: "+e.getMessage());
        }
    }

}

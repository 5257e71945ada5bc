/*
 * Shows one bhajan page in a WebView, offers switching among its Gujarati, English, Hindi and
 * German versions, and, when the audio URL is an mp3, wires play, pause and seek controls plus a
 * download button. onCreate reads the page URL, audio URL and three translation flags from the
 * launching intent. It derives each translation URL by prefixing the file name with E, H or G. It
 * prefers copies already saved under external storage in Bhaktisudha/Bhajan; otherwise it loads
 * the remote page and saves copies synchronously on the main thread. The language buttons reload
 * the WebView from the URL fields that onCreate settled. The download button runs DownloadFile1,
 * which saves the mp3 under the same folder and name that the AudioWife player reads from.
 */
package org.welvelio.bhaktisudha;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import nl.changer.audiowife.AudioWife;

import org.apache.http.util.ByteArrayBuffer;

public class ReaderActivity1 extends AppCompatActivity {
    WebView browser;
    private Toolbar toolbar;
    String xAudioUrl,xArtUrl, s1, s2,xHndUrl, xGerUrl, xEngUrl,xEng;
    /**
     * Connectivity is sampled once in onCreate, and all the button handlers test this snapshot.
     * Only the refresh menu item checks connectivity again.
     */
    Boolean isInt;
    String vatg;
    /**
     * These are the saved-copy locations. When a translation flag is not "1", its file name is
     * empty and the File denotes the Bhajan folder itself, which is why every exists() check on
     * them is paired with the flag.
     */
    private File file, fileE, fileH, fileG;
    String xHnd, xGer;
    ScrollView sv;
    /**
     * Built fresh on each download click, just before DownloadFile1 starts. All of that task's
     * UI-thread callbacks then drive this one dialog.
     */
    ProgressDialog mProgressDialog;
    TextView txtContent;
    private View mPlayMedia;
    private View mPauseMedia;
    private SeekBar mMediaSeekBar;
    private TextView mRunTime;
    private TextView mTotalTime;
    @SuppressWarnings("unused")
    private TextView mPlaybackTime;
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extras must all be present. The flags are read with contentEquals and the URLs with
        // lastIndexOf, and both would throw on null.
        Bundle xbundle = this.getIntent().getExtras();
        xArtUrl = xbundle.getString("ArtUrl");
        xAudioUrl=xbundle.getString("AudioUrl");
        // A flag value of exactly "1" means the translation exists; any other value means it does
        // not.
        xEng = xbundle.getString("IsEng");
        xHnd = xbundle.getString("IsHnd");
        xGer = xbundle.getString("IsGer");

        // translated file names are the original name prefixed with E, H or G
        String engFileName = "";
        // Example: ArtUrl ".../bhajan/abc.html" gives stringEn "abc.html" and engFileName
        // "Eabc.html", so xEngUrl becomes ".../bhajan/Eabc.html".
        if (xEng.contentEquals("1")) {
            int posEn = xArtUrl.lastIndexOf('/');
            String stringEn = xArtUrl.substring(posEn + 1);
            engFileName = "E" + stringEn;
            xEngUrl = xArtUrl.replace(stringEn, engFileName);
        }
        String hndFileName = "";
        // This uses the same derivation as English with the prefix H, for example "abc.html"
        // becomes "Habc.html".
        if (xHnd.contentEquals("1")) {
            int posHn = xArtUrl.lastIndexOf('/');
            String stringHn = xArtUrl.substring(posHn + 1);
            hndFileName = "H" + stringHn;
            xHndUrl = xArtUrl.replace(stringHn, hndFileName);
        }
        String gerFileName = "";
        // This uses the same derivation with the prefix G, for example "abc.html" becomes
        // "Gabc.html".
        if (xGer.contentEquals("1")) {
            int posGr = xArtUrl.lastIndexOf('/');
            String stringGr = xArtUrl.substring(posGr + 1);
            gerFileName = "G" + stringGr;
            xGerUrl = xArtUrl.replace(stringGr, gerFileName);
        }

        // AudioWife is a shared instance, so audio left playing by an earlier screen is paused
        // here. Any exception, such as when no audio was ever set up, is ignored.
        try {
            AudioWife.getInstance().pause();
        }catch (Exception e){}
        // for connectivity check
        ConnectionDetector cd;
        // background connectivity check
        cd = new ConnectionDetector(getApplicationContext());
        // get Internet status
        isInt = cd.isConnectingToInternet();
        // gujarati url with path given here
        int posFileGu = xArtUrl.lastIndexOf('/');
        // This is the Gujarati page's own file name. It is also the name its saved copy gets in
        // the Bhajan folder.
        String stringGu = xArtUrl.substring(posFileGu + 1);
        String rootGu = Environment.getExternalStorageDirectory().toString();
        file = new File(rootGu + "/Bhaktisudha/Bhajan/" + stringGu);
        fileE = new File(rootGu + "/Bhaktisudha/Bhajan/" + engFileName);
        fileH = new File(rootGu + "/Bhaktisudha/Bhajan/" + hndFileName);
        fileG = new File(rootGu + "/Bhaktisudha/Bhajan/" + gerFileName);
        browser = findViewById(R.id.webdisplay);
        if (file.exists()) {
            xArtUrl = "file://" + file.getAbsolutePath();
            if (xEng.contentEquals("1") && fileE.exists()) {
                xEngUrl = "file://" + fileE.getAbsolutePath();
            }
            if (xHnd.contentEquals("1") && fileH.exists()) {
                xHndUrl = "file://" + fileH.getAbsolutePath();
            }
            if (xGer.contentEquals("1") && fileG.exists()) {
                xGerUrl = "file://" + fileG.getAbsolutePath();
            }
            // Both branches configure the WebView identically, with JavaScript, 20pt default text,
            // zoom controls and UTF-8 fallback encoding.
            browser.getSettings().setJavaScriptEnabled(true);
            browser.getSettings().setDefaultFontSize(20);
            browser.getSettings().setBuiltInZoomControls(true);
            browser.getSettings().setDefaultTextEncodingName("utf-8");
            browser.setWebViewClient(new MyWebViewClient());
            browser.loadUrl(xArtUrl);
        } else {
            // With no saved copy and no connection, only a toast is shown and the WebView is left
            // empty. The language buttons still get wired below.
            if (!isInt) {
                try {
                    Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                // downloads below run on the main thread
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .penaltyLog()
                        .permitDiskWrites()
                        .permitDiskReads()
                        .permitNetwork()
                        .build());
                // This VM policy only logs leaked SQLite and closable objects. The thread policy
                // above is what permits the network and disk access that the blocking fetches
                // below perform on the UI thread.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .detectLeakedClosableObjects()
                        .penaltyLog()
                        .build());

            /* WebView */
                browser.getSettings().setJavaScriptEnabled(true);
                browser.getSettings().setDefaultFontSize(20);
                browser.getSettings().setBuiltInZoomControls(true);
                browser.getSettings().setDefaultTextEncodingName("utf-8");
                browser.setWebViewClient(new MyWebViewClient());
                // The page is shown straight from the network. The copies saved below only matter
                // the next time this screen opens, when the file.exists() branch takes over.
                browser.loadUrl(xArtUrl);
            /* Creation of folder Bhaktisudha */
                createDirIfNotExists("Bhaktisudha");
                createDirIfNotExists("Bhaktisudha/Bhajan");

            /* Path incorporation */
                String dirPath = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";
                // This also creates the folder if needed and sets user.dir. The File objects below
                // are built from the absolute dirPath, so they do not rely on it.
                setCurrentDirectory(dirPath);
            /* gujarati file creation */
                if (!file.exists()) {
                    File gujFile = new File(dirPath, stringGu);
                    try {
                        // This is a second request for the same remote page the WebView is already
                        // loading. It exists only to store the bytes.
                        URL url = new URL(xArtUrl);
                        URLConnection conn = url.openConnection();
                        InputStream is = conn.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);

                /*
                 * Read bytes to the Buffer until there is nothing left to read.
                 */
                        ByteArrayBuffer baf = new ByteArrayBuffer(5000);
                        int current = 0;
                        // read() returns one byte at a time from the buffered stream, and -1 marks
                        // the end of the response.
                        while ((current = bis.read()) != -1) {
                            baf.append((byte) current);
                        }

                /* Write the bytes read to the file. */
                        FileOutputStream fos = new FileOutputStream(gujFile);
                        fos.write(baf.toByteArray());
                        fos.flush();
                        bis.close();
                        is.close();
                        fos.close();
                    } catch (IOException e) {
                        // A failed save is only logged. The file stays missing, so the next
                        // opening tries again, and the page is still displayed from the network.
                        e.printStackTrace();
                    }
                }
                // Here xEngUrl is still the remote URL, because the saved-copy branch was not
                // taken.
                if (!fileE.exists() && xEng.contentEquals("1")) {
                    File engFile = new File(dirPath, engFileName);
                    try {
                        URL url = new URL(xEngUrl);
                        URLConnection conn = url.openConnection();
                        InputStream is = conn.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);

                /*
                 * Read bytes to the Buffer until there is nothing left to read.
                 */
                        ByteArrayBuffer baf = new ByteArrayBuffer(5000);
                        int current = 0;
                        while ((current = bis.read()) != -1) {
                            baf.append((byte) current);
                        }
                /* Write the bytes read to the file. */
                        FileOutputStream fos = new FileOutputStream(engFile);
                        fos.write(baf.toByteArray());
                        fos.flush();
                        bis.close();
                        is.close();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This is the same fetch-and-save sequence for the Hindi copy, run only when its
                // flag is "1" and no copy exists.
                if (!fileH.exists() && xHnd.contentEquals("1")) {
                    File hndFile = new File(dirPath, hndFileName);
                    try {
                        URL urlH = new URL(xHndUrl);
                        URLConnection connH = urlH.openConnection();
                        InputStream isH = connH.getInputStream();
                        BufferedInputStream bisH = new BufferedInputStream(isH);

                /*
                 * Read bytes to the Buffer until there is nothing left to read.
                 */
                        ByteArrayBuffer bafH = new ByteArrayBuffer(5000);
                        int currH = 0;
                        while ((currH = bisH.read()) != -1) {
                            bafH.append((byte) currH);
                        }
                /* Write the bytes read to the file. */
                        FileOutputStream fosH = new FileOutputStream(hndFile);
                        fosH.write(bafH.toByteArray());
                        fosH.flush();
                        bisH.close();
                        isH.close();
                        fosH.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This is the same fetch-and-save sequence for the German copy, guarded the same
                // way.
                if (!fileG.exists() && xGer.contentEquals("1")) {
                    File gerFile = new File(dirPath, gerFileName);
                    try {
                        URL urlG = new URL(xGerUrl);
                        URLConnection connG = urlG.openConnection();
                        InputStream isG = connG.getInputStream();
                        BufferedInputStream bisG = new BufferedInputStream(isG);

                /*
                 * Read bytes to the Buffer until there is nothing left to read.
                 */
                        ByteArrayBuffer bafG = new ByteArrayBuffer(5000);
                        int currG = 0;
                        while ((currG = bisG.read()) != -1) {
                            bafG.append((byte) currG);
                        }
                /* Write the bytes read to the file. */
                        FileOutputStream fosG = new FileOutputStream(gerFile);
                        fosG.write(bafG.toByteArray());
                        fosG.flush();
                        bisG.close();
                        isG.close();
                        fosG.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // for gujarati language image button
        ImageButton btnGuj = findViewById(R.id.imgGuj);
        btnGuj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                browser.loadUrl(xArtUrl);
            }
        });
        // for English language
        ImageButton btnEng = findViewById(R.id.imgEng);
        btnEng.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (xEng.contentEquals("1")) {
                    if(xEngUrl.contains("http")) {
                    if (!isInt) {
                        try {
                            Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else {
                        browser.loadUrl((xEngUrl));
                    }
                    } else {
                        browser.loadUrl(xEngUrl);
                    }
                } else {
                    // Reached when the English flag is not "1". xEngUrl is then null and is never
                    // touched.
                    Toast.makeText(getApplicationContext(), "File Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });
        // for hindi language image button
        ImageButton btnHnd = findViewById(R.id.imgHnd);
        btnHnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (xHnd.contentEquals("1")) {
                    // Same remote-versus-saved test as English, applied to the Hindi URL.
                    if(xHndUrl.contains("http")) {
                    if (!isInt) {
                        try {
                            Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else {
                        browser.loadUrl((xHndUrl));
                    }
                    } else {
                        browser.loadUrl(xHndUrl);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "File Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });
        // for german language button
        ImageButton btnGer = findViewById(R.id.imgGer);
        btnGer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    if (xGer.contentEquals("1")) {
                        // Same remote-versus-saved test, applied to the German URL.
                        if (xGerUrl.contains("http")) {
                            if (!isInt) {
                                try {
                                    Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            } else {
                                browser.loadUrl((xGerUrl));
                            }
                        } else {
                            browser.loadUrl(xGerUrl);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "File Not Available", Toast.LENGTH_LONG).show();
                    }
            }
        });
        ImageButton btnDown = findViewById(R.id.imgDownload);
        FrameLayout playPauseLayout = findViewById(R.id.play_pause_layout);
        FrameLayout seekBarLayout = findViewById(R.id.seekbar_layout);
        // Any audio URL containing "mp3" anywhere counts as audio. Otherwise the download button
        // and both player layouts are hidden, but they keep their space in the layout.
        if (!xAudioUrl.contains("mp3")) {
            btnDown.setVisibility(View.INVISIBLE);
            playPauseLayout.setVisibility(View.INVISIBLE);
            seekBarLayout.setVisibility(View.INVISIBLE);
        } else {
            btnDown.setVisibility(View.VISIBLE);
            playPauseLayout.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
        }

        //where i click on the download button
        btnDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isInt) {
                    try {
                        Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else {
                    // A new dialog for each click, so a later download never reuses a dismissed
                    // one.
                    mProgressDialog = new ProgressDialog(ReaderActivity1.this);
                    // The URL is passed as the task argument. doInBackground also rereads
                    // xAudioUrl to name the output file.
                    new DownloadFile1().execute(xAudioUrl);
                }
            }
        });

        if (xAudioUrl.contains("mp3")) {
            // Get reference to play view
            mPlayMedia = findViewById(R.id.play);

            // Get reference to pause view
            mPauseMedia = findViewById(R.id.pause);

            // Get reference to seek bar
            mMediaSeekBar = findViewById(R.id.media_seekbar);

            // Get reference to run time text view
            mRunTime = findViewById(R.id.run_time);

            // Get reference to total time text view
            mTotalTime = findViewById(R.id.total_time);

            // The local audio name is the last path segment of the audio URL. For example
            // ".../songs/a1.mp3" gives "a1.mp3", the same name DownloadFile1 writes, so a
            // downloaded file is what the player opens.
            int posAud = xAudioUrl.lastIndexOf('/');
            String stringAud = xAudioUrl.substring(posAud + 1);

            // The player is always pointed at the saved file path, whether or not it has been
            // downloaded yet, never at the remote URL.
            Uri audioUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/Bhaktisudha/Bhajan/" + stringAud));


            // AudioWife.getInstance() provides access to AudioWife library functionality
            AudioWife.getInstance()
                    .init(getApplicationContext(),
                            audioUri)
                    .setPlayView(mPlayMedia)
                    .setPauseView(mPauseMedia)
                    .setSeekBar(mMediaSeekBar)
                    .setRuntimeView(mRunTime)
                    .setTotalTimeView(mTotalTime);

//        Listener for on completion of audio playback
            AudioWife.getInstance()
                    .addOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });

//        Listener for play button click
            AudioWife.getInstance()
                    .addOnPlayClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Play and pause clicks add only a short toast on top of AudioWife's
                            // own handling of the views set above.
                            Toast.makeText(getBaseContext(), "Play", Toast.LENGTH_SHORT).show();

                        }
                    });

            AudioWife.getInstance()
                    .addOnPauseClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Toast.makeText(getBaseContext(), "Pause", Toast.LENGTH_SHORT).show();
                        }
                    });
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

         // Returning true marks an item as handled; unmatched ids fall through to the superclass.
         switch (id) {
            case R.id.itemRefresh:
                // This re-checks connectivity live, but only in this local variable, which hides
                // the field. The snapshot the buttons use is not updated.
                Boolean isInt = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
                if (!isInt) {
                    Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
                } else {
                    browser.loadUrl(xArtUrl);
                }
                return true;

            // The toolbar's up arrow pauses shared audio before leaving, so playback does not
            // continue on the previous screen.
            case android.R.id.home:
                AudioWife.getInstance().pause();
                ReaderActivity1.this.onBackPressed();
                return true;

            // This is the layout's own home id, not the platform one, and it gets the same
            // pause-and-back handling.
            case R.id.home:
                AudioWife.getInstance().pause();
                ReaderActivity1.this.onBackPressed();
                return true;

            // The settings item is consumed with no action.
            case R.id.action_settings:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass back handling runs first. Pausing and finishing then make sure the shared
        // player stops and this screen closes.
        super.onBackPressed();
        AudioWife.getInstance().pause();
        this.finish();

    }
    /**
     * Returns true only if the folder exists or was created and setProperty returned a non-null
     * previous user.dir value. If mkdirs fails, the && short-circuits and user.dir is left
     * unchanged.
     */
    public static boolean setCurrentDirectory(String newPath)
    {
        File s = new File(newPath).getAbsoluteFile();
        //Setting the new path
        return((s.exists() || s.mkdirs()) && System.setProperty("user.dir", s.getAbsolutePath())!=null);
    }

    /**
     * path is relative to the external storage root. The method returns true if the folder already
     * exists or mkdirs creates it, and false only when creation fails.
     */
    public static boolean createDirIfNotExists(String path){
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if ( !file.mkdirs() ) {
                return false;
            }
        }
        return true;
    }

    //for downloading audio mp3 file in android folder
    //Inner class
    private class DownloadFile1 extends AsyncTask<String, Integer, String> {

        /**
         * Runs on the UI thread before doInBackground. The dialog is non-cancellable and
         * determinate from 0 to 100, matching the percentages that doInBackground publishes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show Progress Bar while download
            mProgressDialog.setCancelable(false);
            mProgressDialog.setTitle("Bhaktisudha");
            mProgressDialog.setMessage("Downloading, Please Wait!");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... fileUrl) {
            // The result encodes the outcome: null means saved, "No" means the file was judged too
            // small, and any other string is the exception text. onPostExecute turns each into a
            // toast.
            try {
                URL url= new URL(fileUrl[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.connect();
                // getContentLength returns -1 when the server gives no length.
                int lengthOfFile = c.getContentLength();
                // Integer division by 1000: 99,999 bytes gives 99, which returns "No", while
                // 100,000 gives 100 and proceeds. An unknown length of -1 gives 0 and also returns
                // "No".
                if (lengthOfFile / 1000 < 100){
                    c.disconnect();
                    return "No";
                }
                //File Output Path
                /* Path incorporation created on sd card*/
                String root = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";
            /* Folder creation */
                setCurrentDirectory(root);
                int posAud1 = xAudioUrl.lastIndexOf('/');
                String stringAud1 = xAudioUrl.substring(posAud1 + 1);

                // The same folder and name that onCreate hands to AudioWife. A successful download
                // overwrites any earlier file of that name.
                File file = new File(root, stringAud1);
                // File input Stream
                InputStream input = new BufferedInputStream(c.getInputStream());
                FileOutputStream fos = new FileOutputStream(file);

                // The copy goes in 1 KB chunks, and each chunk is written as soon as it is read.
                byte data[] = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow. Example: 512,000 of
                    // 1,024,000 bytes gives 51,200,000 / 1,024,000 = 50 percent.
                    publishProgress((int) (total * 100 / lengthOfFile));
                    fos.write(data, 0, count);
                }

                // flushing output
                fos.flush();

                // closing streams
                fos.close();
                input.close();
                c.disconnect();

            } catch (Exception e) {
                // Any failure after connecting lands here. Its text becomes the result shown as
                // "Download error: ..." in the toast.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                return e.toString();
            }
            // null is the success signal checked last in onPostExecute.
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Runs on the UI thread, where publishProgress calls are delivered, so the dialog can
            // be updated directly.
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismiss the progress dialog after completion
            mProgressDialog.dismiss();

            // This reference comparison matches because doInBackground returns the same string
            // literal, which Java interns as one object.
            if(result == "No"){
                Toast.makeText(getApplicationContext(),
                        "File Not Available" ,
                        Toast.LENGTH_SHORT).show();
            }else if (result != null) {
                Toast.makeText(getApplicationContext(), "Download error: " + result, Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(getApplicationContext(), "File downloaded", Toast.LENGTH_SHORT).show();
            }
        }

    }
    //when external storage is mounted
    private boolean isExternalStoragePresent() {
        // Returns true only when storage is mounted read-write. A read-only mount, or any other
        // state, gives false.
        boolean extSDAvailable = false;
        boolean extSDWritable = false;
        String extSDStorageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(extSDStorageState)) {
            extSDAvailable = true;
            extSDWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extSDStorageState)) {
            extSDAvailable = true;
            extSDWritable = false;
        } else {
            extSDAvailable = false;
            extSDWritable = false;
        }
        return (extSDAvailable && extSDWritable);
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link followed inside the page is loaded into this same WebView, and returning
            // true stops the system from opening another app for it.
            browser.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (file.exists()) {
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors get only the default WebView handling; nothing extra is shown to the user.
            super.onReceivedError(view, errorCode, description, failingUrl);


        }
    }
}

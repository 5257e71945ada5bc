/*
 * Shows a searchable list of bhajans read from the local database through DatabaseHandler and
 * hands each list to BhajanAdapter for display. Every listing path clears the shared parallel
 * lists and refills them with one entry per record, in the same order. For each record it looks
 * for an mp3 of the same base name in the Bhaktisudha/Bhajan folder of external storage, then sets
 * a new adapter on the ListView. Filtering runs on each edit of the search field and on toolbar
 * search submit, and an empty query lists everything. Two worker-thread methods fetch a row count
 * and then all records over WebServiceCaller, post back with runOnUiThread, chain through a
 * Handler message, and store newly seen records in the database.
 */
package org.welvelio.bhaktisudha;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

public class BhajanActivityLocal extends AppCompatActivity {
    ListView lstMain;

    private Toolbar toolbar;
    private ProgressDialog pDialog;

    String allBhajanJson = "";
    EditText edt_searchBhajan;
    WebServiceCaller webService;
    JSONArray jsonArray;
    JSONObject jsonObject;
    JSONObject jsonItem;
    DatabaseHandler dbHandler;

    /**
     * Parallel lists: index i in each one describes the same record, and BhajanAdapter copies them
     * by index, so every list must get exactly one add per record in the same loop pass.
     */
    ArrayList<Integer> alPsgId = new ArrayList<Integer>();
    ArrayList<String> alPsgTitle = new ArrayList<String>();
    /**
     * Filled only in onCreate and passed only to the adapter constructor that takes it; the search
     * paths never touch it.
     */
    List<String> psgTitle = new ArrayList<String>();
    ArrayList<String> alPsgTitleG = new ArrayList<String>();
    ArrayList<String> alPsgContentFile = new ArrayList<String>();
    ArrayList<String> alPsgAudioFile = new ArrayList<String>();
    /**
     * Filled only by GetDataThread from the BhajanCatId field; neither adapter constructor takes
     * it.
     */
    ArrayList<Integer> alPsgCatId = new ArrayList<Integer>();
    ArrayList<Integer> alEng =new ArrayList<Integer>();
    ArrayList<Integer> alHnd =new ArrayList<Integer>();
    ArrayList<Integer> alGer =new ArrayList<Integer>();
    String rowsJson="";
    /**
     * rowCountInDb holds the Count from the server's row-count reply, and GetDataThread compares
     * it with rowCountLocal to decide whether to insert records.
     */
    int rowCountInDb=0;
    int rowCountLocal=0;

    /**
     * Values for Message.what; handler starts the record download only for STEP_ONE_COMPLETE.
     */
    private static final int STEP_ONE_COMPLETE = 0;
    private static final int STEP_TWO_COMPLETE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        edt_searchBhajan=findViewById(R.id.edt_searchBhajan);
        edt_searchBhajan.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // when Edittext text changes
                String value = edt_searchBhajan.getText().toString().trim();
                // Each edit reruns the database query with the trimmed text, so clearing the field
                // brings back the full list.
                listAllBhajans(value);
            }
        });


        lstMain = findViewById(R.id.lvIssue);

        // The database is opened once here and closed in onDestroy or on Home, and every listing
        // method below relies on it being open.
        dbHandler=new DatabaseHandler(getApplicationContext());
        try {
            dbHandler.openDataBase();
        }catch(SQLException sqle){
            throw sqle;
        }

        // If anything in this block throws, the empty catch ignores it and no adapter is set for
        // this pass.
        try {
            alPsgId.clear();
            alPsgTitle.clear();
            psgTitle.clear();
            alPsgContentFile.clear();
            alPsgAudioFile.clear();
            alPsgTitleG.clear();
            alEng.clear();
            alHnd.clear();
            alGer.clear();

            // Audio lookup folder; a record counts as having audio only if its mp3 sits directly
            // in this folder.
            String audioFolder = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";
            List<prasang> bhajans = dbHandler.getAllPrasang();

            for (int x = 0; x < bhajans.size(); x++) {
                prasang bhajan = bhajans.get(x);
                alPsgId.add(bhajan.getID());
                alPsgTitle.add(bhajan.getTitle());
                psgTitle.add(bhajan.getTitle());
                alPsgContentFile.add(bhajan.getContentFile());
                alPsgTitleG.add(bhajan.getTitleGuj());
                int index=bhajan.getContentFile().lastIndexOf('/');
                String articleFileName=bhajan.getContentFile().substring(index+1);
                articleFileName=renameFileExtension(articleFileName,"mp3");
                String filePath =audioFolder+"/"+articleFileName;
                File file = new File(filePath);
                // An empty string marks a record without a local audio file; the adapter tints
                // only entries whose path contains mp3.
                if(file.exists()){
                    alPsgAudioFile.add(file.getAbsolutePath());
                }else {
                    alPsgAudioFile.add("");
                }
                alEng.add(bhajan.getIsEng());
                alHnd.add(bhajan.getIsHnd());
                alGer.add(bhajan.getIsGer());
            }

            // Only this call uses the constructor that also takes psgTitle.
            BhajanAdapter adapter = new BhajanAdapter(psgTitle, alPsgId, alPsgTitle, alPsgContentFile,
                    alPsgAudioFile,alPsgTitleG, alEng,alHnd,alGer,getApplicationContext());
            lstMain.setAdapter(adapter);
        }catch (Exception ex){
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bhajanlist, menu);

        MyApplication.getAppContext();
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Binds the toolbar search widget to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String audioFolder = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";
                try {

                    List<prasang> bhajans=new ArrayList<prasang>();
                    // A blank query falls back to the full list; otherwise the untrimmed query
                    // goes to getBhajanSearch.
                    if (query.trim().isEmpty()){
                        bhajans = dbHandler.getAllPrasang();
                    }else{
                        bhajans=dbHandler.getBhajanSearch(query);
                    }

                    //clear all arrays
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

                    for (int x = 0; x < bhajans.size(); x++) {
                        prasang bhajan = bhajans.get(x);
                        alPsgId.add(bhajan.getID());
                        alPsgTitle.add(bhajan.getTitle());
                        alPsgContentFile.add(bhajan.getContentFile());
                        alPsgTitleG.add(bhajan.getTitleGuj());
                        int index=bhajan.getContentFile().lastIndexOf('/');
                        String articleFileName=bhajan.getContentFile().substring(index+1);
                        articleFileName=renameFileExtension(articleFileName,"mp3");
                        String filePath =audioFolder+"/"+articleFileName;
                        File file = new File(filePath);
                        if(file.exists()){
                            alPsgAudioFile.add(file.getAbsolutePath());
                        }else {
                            alPsgAudioFile.add("");
                        }
                        alEng.add(bhajan.getIsEng());
                        alHnd.add(bhajan.getIsHnd());
                        alGer.add(bhajan.getIsGer());
                    }

                    // Uses the constructor without psgTitle, so the new adapter's psgTitle stays
                    // an empty list.
                    BhajanAdapter adapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile,alPsgAudioFile, alPsgTitleG,alEng,alHnd,alGer, getApplicationContext());
                    lstMain.setAdapter(adapter);

                }catch(Exception ex){
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true with no filtering means the toolbar search acts only on submit,
                // not while typing.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs the same query-and-rebuild steps as onQueryTextSubmit for the search field's watcher.
     * The query must be non-null because trim() is called on it.
     */
    private void listAllBhajans(String query){
        String audioFolder = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";
        try {

            List<prasang> bhajans=new ArrayList<prasang>();
            if (query.trim().isEmpty()){
                bhajans = dbHandler.getAllPrasang();
            }else{
                bhajans=dbHandler.getBhajanSearch(query);
            }

            //clear all arrays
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

            for (int x = 0; x < bhajans.size(); x++) {
                prasang bhajan = bhajans.get(x);
                alPsgId.add(bhajan.getID());
                alPsgTitle.add(bhajan.getTitle());
                alPsgContentFile.add(bhajan.getContentFile());
                alPsgTitleG.add(bhajan.getTitleGuj());
                int index=bhajan.getContentFile().lastIndexOf('/');
                String articleFileName=bhajan.getContentFile().substring(index+1);
                articleFileName=renameFileExtension(articleFileName,"mp3");
                String filePath =audioFolder+"/"+articleFileName;
                File file = new File(filePath);
                if(file.exists()){
                    alPsgAudioFile.add(file.getAbsolutePath());
                }else {
                    alPsgAudioFile.add("");
                }
                alEng.add(bhajan.getIsEng());
                alHnd.add(bhajan.getIsHnd());
                alGer.add(bhajan.getIsGer());
            }

            BhajanAdapter adapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile,alPsgAudioFile, alPsgTitleG,alEng,alHnd,alGer, getApplicationContext());
            lstMain.setAdapter(adapter);

        }catch(Exception ex){
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings returns at once with no action. Home closes the database and finishes the
        // activity before falling through to the shared check below. Any other id except refresh
        // goes to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }else if (id == android.R.id.home) {

            dbHandler.close();
            finish();
        }else if (id != R.id.itemRefresh) {
            return super.onOptionsItemSelected(item);
        }

        // both home and refresh end up checking the connection
        ConnectionDetector cd=new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // When offline, only a toast is shown and true is still returned, so the item counts as
        // handled.
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(),"Internet Connection Required", Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. STEP_ONE_COMPLETE starts GetDataThread, and every message then dismisses the
     * progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==STEP_ONE_COMPLETE){

                GetDataThread();

            }

            hidePDialog();

        }
    };


    /**
     * Fetches the server row count on a new thread, then parses it on the UI thread. If pList
     * holds several items, the last item's Count wins. Only a successful parse sends
     * STEP_ONE_COMPLETE, so an empty reply or bad JSON ends the chain with no download.
     */
    private void GetNoRowsThread(){
        new Thread(){
            public void run(){

                rowsJson=webService.GetBhajanRows();
                // The count is reset before parsing, so a reply with an empty pList still leads to
                // a comparison against 0.
                rowCountInDb=0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(!rowsJson.equals("")) {

                            try {
                                jsonObject = new JSONObject(rowsJson);
                                jsonArray = jsonObject.getJSONArray("pList");

                                for (int x = 0; x < jsonArray.length(); x++) {
                                    jsonItem = jsonArray.getJSONObject(x);
                                    rowCountInDb = jsonItem.getInt("Count");
                                }
                                Message msg=Message.obtain();
                                msg.what = STEP_ONE_COMPLETE;
                                handler.sendMessage(msg);
                            }catch(Exception ex){
                            }
                        }

                    }
                });

            }
        }.start();
    }


    /**
     * Downloads all records on a new thread and rebuilds the lists on the UI thread from the pList
     * items. When the local and server counts differ, items at positions from rowCountLocal onward
     * are written to the database. This relies on the reply keeping already-stored records first
     * and in the same order.
     */
    private void GetDataThread(){
        new Thread(){
            public void run(){

                allBhajanJson=webService.GetAllBhajan();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        //clear all arrays
                        alPsgId.clear();
                        alPsgTitle.clear();
                        alPsgTitleG.clear();
                        alPsgContentFile.clear();
                        alPsgAudioFile.clear();
                        alPsgCatId.clear();
                        alEng.clear();
                        alHnd.clear();
                        alGer.clear();
                        // The lists are cleared before this check, so an empty reply leaves them
                        // empty, while the current adapter keeps showing its own copied arrays.
                        if(!allBhajanJson.equals("")) {

                            try {

                                jsonObject = new JSONObject(allBhajanJson);
                                jsonArray = jsonObject.getJSONArray("pList");
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    jsonItem = jsonArray.getJSONObject(x);
                                    //add to array
                                    alPsgId.add(jsonItem.getInt("BhajanId"));
                                    alPsgTitle.add(jsonItem.getString("BhajanName"));
                                    alPsgTitleG.add(jsonItem.getString("BhajanNameGuj"));
                                    alPsgContentFile.add(jsonItem.getString("BhajanFile"));
                                    // Here the audio path comes straight from the reply instead of
                                    // a check for a local file.
                                    alPsgAudioFile.add(jsonItem.getString("BhajanAudioFile"));
                                    alPsgCatId.add(jsonItem.getInt("BhajanCatId"));
                                    alEng.add(jsonItem.getInt("IsEng"));
                                    alHnd.add(jsonItem.getInt("IsHnd"));
                                    alGer.add(jsonItem.getInt("IsGer"));
                                    if (!(rowCountLocal == rowCountInDb)) {
                                        // With rowCountLocal 5 and eight items, x = 5, 6 and 7
                                        // satisfy x + 1 > 5, so three records are inserted.
                                        if (x + 1 > rowCountLocal) {
                                            prasang bhajan = new prasang(jsonItem.getInt("BhajanId"),
                                                    jsonItem.getString("BhajanName"), jsonItem.getString("BhajanFile"),
                                                    jsonItem.getInt("BhajanCatId"), jsonItem.getString("BhajanNameGuj"),
                                                    jsonItem.getInt("IsEng"), jsonItem.getInt("IsHnd"), jsonItem.getInt("IsGer"));
                                            dbHandler.addContent(bhajan);
                                        }
                                    }
                                }

                                BhajanAdapter adapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile,alPsgTitleG,alEng,alHnd,alGer, getApplicationContext());
                                lstMain.setAdapter(adapter);

                            }catch(Exception ex){
                            }
                            finally {
                                // Dismisses the dialog even when parsing fails; the handler may
                                // dismiss again, which hidePDialog allows.
                                hidePDialog();
                            }

                        }

                    }
                });

            }
        }.start();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Nulling the field makes any later call a no-op, so dismissing twice does no harm.
            pDialog = null;
        }
    }

    /**
     * Resolves newPath to an absolute path, creates missing directories, and stores the path as
     * the user.dir system property. It returns true only when that property already had a value,
     * since setProperty returns the previous one. It returns false when the directory neither
     * exists nor can be made.
     */
    public static boolean setCurrentDirectory(String newPath) {
        final File file = new File(newPath).getAbsoluteFile();
        if (file.exists() || file.mkdirs()) {
            return (System.setProperty("user.dir", file.getAbsolutePath()) != null);
        }
        return false;
    }

    /**
     * Replaces only the trailing extension: song.txt becomes song.mp3 because the quoted .txt
     * pattern is anchored with $, and quoting stops regex characters in either extension from
     * being read as syntax. With no extension, as in song or song., the new one is appended,
     * giving song.mp3 or song..mp3.
     */
    public static String renameFileExtension(String source, String newExtension)
    {
        String target;
        String currentExtension = getFileExtension(source);
        if (currentExtension.equals("")){
            target = source + "." + newExtension;
        }
        else {
            target = source.replaceFirst(Pattern.quote("." + currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));
        }
        return target;
    }

    /**
     * Returns the text after the last dot, without the dot. It returns empty when there is no dot,
     * when the only dot is first (.profile) or when the dot is last (name.); a.tar.gz gives gz.
     */
    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf('.');
        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate before the superclass teardown.
        dbHandler.close();
        super.onDestroy();
    }
}

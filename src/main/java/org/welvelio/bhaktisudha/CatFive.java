/*
 * Shows a searchable list of the bhajan records that the database returns for category "5".
 * onCreate opens the DatabaseHandler, fills parallel lists with each record's id, titles, content
 * file, language flags and local mp3 path, and puts a BhajanAdapter over them on the ListView.
 * Each edit of the search box calls listAllBhajans, which refills the same lists and sets a new
 * adapter. onDestroy closes the database.
 */
package org.welvelio.bhaktisudha;

import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatFive extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * These lists are parallel: index i in each one describes the same record, so every loop
     * appends to all of them once per record.
     */
    ArrayList<Integer> alPsgId = new ArrayList<>();
    ArrayList<String> alPsgTitle = new ArrayList<>();
    ArrayList<String> alPsgTitleG = new ArrayList<>();
    ArrayList<String> alPsgContentFile = new ArrayList<>();
    /**
     * Holds the absolute path of a local mp3, or an empty string when none exists, which keeps
     * this list aligned with the others.
     */
    ArrayList<String> alPsgAudioFile = new ArrayList<>();
    ArrayList<Integer> alPsgCatId = new ArrayList<>();
    ArrayList<Integer> alEng = new ArrayList<>();
    ArrayList<Integer> alHnd = new ArrayList<>();
    ArrayList<Integer> alGer = new ArrayList<>();
    ListView lstMain;
    EditText edt_searchBhajan;
    DatabaseHandler dbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);


        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edt_searchBhajan = findViewById(R.id.edt_searchBhajan);
        edt_searchBhajan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String edt_search_text = edt_searchBhajan.getText().toString().trim();
                listAllBhajans(edt_search_text);
            }
        });

        lstMain = findViewById(R.id.lvIssue);
        dbh = new DatabaseHandler(getApplicationContext());
        try {
            // A failure to open the database is rethrown, which ends onCreate before any query
            // runs.
            dbh.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        alPsgId.clear();
        alPsgTitle.clear();
        alPsgContentFile.clear();
        alPsgAudioFile.clear();
        alPsgTitleG.clear();
        alEng.clear();
        alHnd.clear();
        alGer.clear();

        String sdcardPath = Environment.getExternalStorageDirectory()+"/Bhaktisudha/Bhajan";
        List<prasang> al = dbh.getBhajanByCategory("5");
        for (int i = 0; i < al.size(); i++) {
            prasang p = al.get(i);
            alPsgId.add(p.getID());
            alPsgTitle.add(p.getTitle());
            alPsgContentFile.add(p.getContentFile());
            alPsgTitleG.add(p.getTitleGuj());
            // Look for a downloaded mp3 named after the content file
            int lastIndex = p.getContentFile().lastIndexOf("/");
            // With no slash, lastIndexOf gives -1 and substring(0) keeps the whole name. For
            // example, "texts/abc.html" gives index 5, then "abc.html", then "abc.mp3" under
            // sdcardPath.
            String fileName = p.getContentFile().substring(lastIndex+1);
            fileName = renameFileExtension(fileName, "mp3");
            File file = new File(sdcardPath+"/"+fileName);
            // The file is checked once per record at load time, so an mp3 saved later appears only
            // after the list is rebuilt.
            if(file.exists()){
                alPsgAudioFile.add(file.getAbsolutePath());
            } else {
                alPsgAudioFile.add("");
            }
            alEng.add(p.getIsEng());
            alHnd.add(p.getIsHnd());
            alGer.add(p.getIsGer());
        }
        BhajanAdapter adapter = new BhajanAdapter(
                alPsgId,
                alPsgTitle,
                alPsgContentFile,
                alPsgAudioFile,
                alPsgTitleG,
                alEng,
                alHnd,
                alGer,
                getApplicationContext());
        lstMain.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so no items are added; returning true still allows the menu to be
        // shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Creates newPath with any missing parents and returns false if that fails. It then points the
     * user.dir property at the path. The result is true only when user.dir already had a value,
     * since setProperty returns the old one.
     */
    public static boolean setCurrentDirectory(String newPath) {
        final File location = new File(newPath).getAbsoluteFile();
        if (!location.exists())
        {
            if (!location.mkdirs()) return false;
        }
        return (System.setProperty("user.dir", location.getAbsolutePath()) != null);
    }
    /**
     * Swaps the extension or, when there is none, appends one, so "a" becomes "a.mp3".
     */
    public static String renameFileExtension(String source, String newExtension)
    {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")){
            target = source + "." + newExtension;
        }
        else {
            // The $ anchor limits the swap to the trailing extension, so "x.html.html" becomes
            // "x.html.mp3". quoteReplacement keeps any $ or backslash in newExtension literal.
            target = source.replaceFirst(Pattern.quote("." + currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));

        }
        return target;
    }
    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf('.');

        // Takes the text after the last dot only when that dot is neither first nor last. "a.mp3"
        // gives "mp3", while ".nomedia" and "a." give an empty string.
        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;
    }
    private void listAllBhajans(String search_bhajan){
        String sdcardPath = Environment.getExternalStorageDirectory()+"/Bhaktisudha/Bhajan";
        // Any exception from the query or the row building ends the method before setAdapter,
        // leaving the previous adapter on the ListView.
        try {
            List<prasang> al = new ArrayList<>();
            // Blank text loads the whole category; any other text goes to getBhajanSearchCategory
            // with the same category argument "5".
            if(search_bhajan.trim().isEmpty()){
                al = dbh.getBhajanByCategory("5");
            } else {
                al = dbh.getBhajanSearchCategory(search_bhajan, "5");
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
            for (int i = 0; i < al.size(); i++) {
                prasang p = al.get(i);
                alPsgId.add(p.getID());
                alPsgTitle.add(p.getTitle());
                alPsgContentFile.add(p.getContentFile());
                alPsgTitleG.add(p.getTitleGuj());
                int lastIndex = p.getContentFile().lastIndexOf("/");
                String fileName = p.getContentFile().substring(lastIndex+1);
                fileName = renameFileExtension(fileName, "mp3");
                File file = new File(sdcardPath+"/"+fileName);
                if(file.exists()){
                    alPsgAudioFile.add(file.getAbsolutePath());
                } else {
                    alPsgAudioFile.add("");
                }
                alEng.add(p.getIsEng());
                alHnd.add(p.getIsHnd());
                alGer.add(p.getIsGer());
            }
            BhajanAdapter adapter = new BhajanAdapter(
                    alPsgId,
                    alPsgTitle,
                    alPsgContentFile,
                    alPsgAudioFile,
                    alPsgTitleG,
                    alEng,
                    alHnd,
                    alGer,
                    getApplicationContext());
            // A new adapter replaces the old one on every edit of the search box.
            lstMain.setAdapter(adapter);
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the database opened in onCreate before the activity is torn down.
        dbh.close();
        super.onDestroy();
    }
}

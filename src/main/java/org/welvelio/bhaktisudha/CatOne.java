/*
 * Shows the bhajans of category "1" in a list and filters them as the user types in a search box.
 * onCreate opens a DatabaseHandler and loads the category's records. It flattens each record into
 * a set of parallel lists and hands them to a BhajanAdapter. Each edit of the search box runs
 * listAllBhajans, which refills the same lists from either the whole category or a search and
 * installs a new adapter. The database stays open while the activity lives and is closed on Up
 * navigation and in onDestroy.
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

public class CatOne extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Parallel lists: index i of every list describes the same record, in the order the database
     * returned the records, so each list must get exactly one add per record.
     */
    ArrayList<Integer> alPsgId = new ArrayList<Integer>();
    ArrayList<String> alPsgTitle = new ArrayList<String>();
    ArrayList<String> alPsgTitleG = new ArrayList<String>();
    ArrayList<String> alPsgContentFile = new ArrayList<String>();
    /**
     * Holds the absolute path of the record's local mp3 when that file exists, otherwise an empty
     * string, so this list stays aligned with the others.
     */
    ArrayList<String> alPsgAudioFile = new ArrayList<String>();
    ArrayList<Integer> alPsgCatId = new ArrayList<Integer>();

    /**
     * Per-record values of getIsEng, getIsHnd and getIsGer, kept at the same indexes as the lists
     * above.
     */
    ArrayList<Integer> alEng = new ArrayList<Integer>();
    ArrayList<Integer> alHnd = new ArrayList<Integer>();
    ArrayList<Integer> alGer = new ArrayList<Integer>();
    ListView lstMain;
    DatabaseHandler dbh;
    EditText edt_searchBhajan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        // Setting ToolBar as ActionBar
        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        edt_searchBhajan = findViewById(R.id.edt_searchBhajan);
        // Every edit reloads the list, and an empty or all-space query brings back the whole
        // category. listAllBhajans uses dbh and lstMain, which are assigned further down in
        // onCreate before any typing can trigger it.
        edt_searchBhajan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = edt_searchBhajan.getText().toString().trim();

                listAllBhajans(str);
            }
        });

        lstMain = findViewById(R.id.lvIssue);

        dbh = new DatabaseHandler(getApplicationContext());
        try {
            // A failure to open the database propagates out of onCreate.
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
        // Audio is looked up in a fixed folder on external storage, under the content file's name
        // with its extension replaced by mp3.
        String strAudioPath = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";

        List<prasang> prasangs = dbh.getBhajanByCategory("1");
        for (int i = 0; i < prasangs.size(); i++) {
            prasang p = prasangs.get(i);

            alPsgId.add(p.getID());
            alPsgTitle.add(p.getTitle());
            alPsgContentFile.add(p.getContentFile());
            alPsgTitleG.add(p.getTitleGuj());
            String filenamewithext, audioFileName;
            // Takes the name after the last slash. With no slash, lastIndexOf gives -1 and
            // substring(0) keeps the whole string. For example dir/song.txt becomes song.txt, and
            // then song.mp3 on the next line.
            int pos = p.getContentFile().lastIndexOf("/");

            filenamewithext = p.getContentFile().substring(pos + 1);
            audioFileName = renameFileExtension(filenamewithext, "mp3");
            File audiofile = new File(strAudioPath + "/" + audioFileName);
            if (audiofile.exists())
                alPsgAudioFile.add(audiofile.getAbsolutePath());
            else
                alPsgAudioFile.add("");

            alEng.add(p.getIsEng());
            alHnd.add(p.getIsHnd());
            alGer.add(p.getIsGer());
        }

        // The adapter takes the lists in this exact argument order, all of the same length.
        BhajanAdapter ba = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
        lstMain.setAdapter(ba);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the menu has no entries of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == R.id.itemRefresh) {
            return true;
        }
        // Up navigation closes the database and finishes the activity. onDestroy also calls close.
        if (id == android.R.id.home) {
            dbh.close();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the directory if needed, parents included, and stores its absolute path in the
     * user.dir system property. System.setProperty returns the previous value, so the result is
     * true only when the directory exists or was made and user.dir already had a value.
     */
    public static boolean setCurrentDirectory(String directory_name) {
        boolean result = false; // Boolean indicating whether directory was set
        File directory; // Desired current working directory
        directory = new File(directory_name).getAbsoluteFile();
        if (directory.exists() || directory.mkdirs()) {
            result = (System.setProperty("user.dir", directory.getAbsolutePath()) != null);
        }
        return result;
    }

    /**
     * Replaces the extension found by getFileExtension with newExtension, or appends it when none
     * is found. For example song.txt gives song.mp3, readme gives readme.mp3, and .profile gives
     * .profile.mp3 because a leading dot does not count.
     */
    public static String renameFileExtension(String source, String newExtension) {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")) {
            target = source + "." + newExtension;
        } else {
            // The quoted pattern is anchored with $ so only the trailing extension is replaced,
            // e.g. a.txt.txt becomes a.txt.mp3. quoteReplacement keeps any $ or backslash in
            // newExtension literal.
            target = source.replaceFirst(Pattern.quote("." +
                            currentExtension) + "$",
                    Matcher.quoteReplacement("." + newExtension));
        }
        return target;

    }

    /**
     * Returns the text after the last dot, or an empty string when that dot is absent (-1), first
     * (0) or last. So "file." has no extension.
     */
    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf('.');

        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;

    }

    /**
     * Rebuilds the list for a query. Blank text loads all of category 1, and any other text goes
     * to getBhajanSearchCategory with category 1. The shared lists are then cleared and refilled
     * with the same per-record steps as onCreate.
     */
    private void listAllBhajans(String str)
    {
        String strAudioPath = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";
        try {
            List<prasang> prasangs = new ArrayList<>();
            if (str.trim().isEmpty())
                prasangs = dbh.getBhajanByCategory("1");
            else
                prasangs = dbh.getBhajanSearchCategory(str, "1");

            // Clearing first keeps results from piling up across successive edits.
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

            for (int i = 0; i < prasangs.size(); i++) {
                prasang p = prasangs.get(i);

                alPsgId.add(p.getID());
                alPsgTitle.add(p.getTitle());
                alPsgContentFile.add(p.getContentFile());
                alPsgTitleG.add(p.getTitleGuj());

                String filenamewithext, audioFileName;
                int pos = p.getContentFile().lastIndexOf("/");

                filenamewithext = p.getContentFile().substring(pos + 1);
                audioFileName = renameFileExtension(filenamewithext, "mp3");
                File audiofile = new File(strAudioPath + "/" + audioFileName);
                if (audiofile.exists())
                    alPsgAudioFile.add(audiofile.getAbsolutePath());
                else
                    alPsgAudioFile.add("");

                alEng.add(p.getIsEng());
                alHnd.add(p.getIsHnd());
                alGer.add(p.getIsGer());
            }

            // A fresh adapter is built over the refilled lists for every query.
            BhajanAdapter ba = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
            lstMain.setAdapter(ba);
        } catch (Exception e) {
            ;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        dbh.close();
        super.onDestroy();
    }
}

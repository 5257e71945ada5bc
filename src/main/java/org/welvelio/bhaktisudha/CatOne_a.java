/*
 * Lists the bhajans of category "1" in a FastSearchListView through a BhajanAdapterA. onCreate
 * opens a DatabaseHandler, reads the category once and builds parallel per-record lists, including
 * the lookup of each record's local mp3. Only the title list reaches the adapter. There is no
 * search field, so the list is built once per creation. The database is closed on Up navigation
 * and in onDestroy.
 */
package org.welvelio.bhaktisudha;

import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welvelio.bhaktisudha.helpers.BhajanAdapterA;
import org.welvelio.bhaktisudha.helpers.FastSearchListView;

public class CatOne_a extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Parallel lists: index i of each list belongs to the same record, so each needs exactly one
     * add per record.
     */
    ArrayList<Integer> alPsgId = new ArrayList<Integer>();
    ArrayList<String> alPsgTitle = new ArrayList<String>();
    ArrayList<String> alPsgTitleG = new ArrayList<String>();
    ArrayList<String> alPsgContentFile = new ArrayList<String>();
    /**
     * Holds the absolute path of the existing mp3, or an empty string to keep the index aligned.
     */
    ArrayList<String> alPsgAudioFile = new ArrayList<String>();
    ArrayList<Integer> alPsgCatId = new ArrayList<Integer>();

    ArrayList<Integer> alEng = new ArrayList<Integer>();
    ArrayList<Integer> alHnd = new ArrayList<Integer>();
    ArrayList<Integer> alGer = new ArrayList<Integer>();
    FastSearchListView listBhajan;
    DatabaseHandler dbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_one_a);

        // Setting ToolBar as ActionBar
        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listBhajan = findViewById(R.id.listBhajan);


        dbh = new DatabaseHandler(getApplicationContext());
        try {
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
        // Audio is expected in this fixed external-storage folder, named after the content file
        // with an mp3 extension.
        String strAudioPath = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";

        List<prasang> prasangs = dbh.getBhajanByCategory("1");
        for (int i = 0; i < prasangs.size(); i++) {
            prasang p = prasangs.get(i);

            alPsgId.add(p.getID());
            alPsgTitle.add(p.getTitle());
            alPsgContentFile.add(p.getContentFile());
            alPsgTitleG.add(p.getTitleGuj());
            String filenamewithext, audioFileName;
            // Keeps the part after the last slash, or the whole string when there is none (pos
            // -1). For example dir/song.txt gives song.txt and then song.mp3.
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

        // The adapter is given only the titles and the application context.
        BhajanAdapterA adapter = new BhajanAdapterA(alPsgTitle, getApplicationContext());
        listBhajan.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true but adds no menu items.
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
     * Creates the directory when missing and puts its absolute path in user.dir. The result is
     * true only if the directory exists or was made and setProperty returned a previous value.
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
     * Swaps or appends the extension: song.txt gives song.mp3, and readme gives readme.mp3.
     */
    public static String renameFileExtension(String source, String newExtension) {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")) {
            target = source + "." + newExtension;
        } else {
            // The pattern is quoted and anchored at the end, so only the last extension changes,
            // e.g. a.txt.txt becomes a.txt.mp3.
            target = source.replaceFirst(Pattern.quote("." +
                            currentExtension) + "$",
                    Matcher.quoteReplacement("." + newExtension));
        }
        return target;

    }

    /**
     * A dot at index 0, a dot at the end, or no dot all yield an empty extension.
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
        // Releases the database opened in onCreate.
        dbh.close();
        super.onDestroy();
    }
}

/*
 * Shows the bhajans of database category "2" in a list, with a search box that reloads the list
 * after every edit. onCreate opens the DatabaseHandler and fills parallel lists with one entry per
 * row: id, title, content file, audio path, getTitleGuj value and the three getIs* flags. It then
 * hands those lists to a BhajanAdapter, and listAllBhajans repeats the same fill from either the
 * whole category or a search result. The database stays open until onDestroy closes it.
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

public class CatTwo extends AppCompatActivity {

    DatabaseHandler dbh;
    ListView lstMain;
    EditText edt_searchBhajan;
    /**
     * Parallel lists: index i in each one describes the same row, so they must be filled together
     * and kept the same length.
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

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);      // Enable Button in ToolBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        edt_searchBhajan = findViewById(R.id.edt_searchBhajan);

        // Only afterTextChanged acts: it passes the trimmed text, and an emptied box brings back
        // the full category.
        edt_searchBhajan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String SearchString = edt_searchBhajan.getText().toString().trim();
                listAllBhajans(SearchString);
            }
        });

        lstMain = findViewById(R.id.lvIssue);

        dbh = new DatabaseHandler(getApplicationContext());

        // The database must be open before the category query below; a failure is rethrown, so the
        // activity stops rather than querying a closed handler.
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

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        String _path = extStorageDirectory + "/Bhaktisudha/Bhajan";

        List<prasang> bhajans = dbh.getBhajanByCategory("2");

        for (int i = 0; i < bhajans.size(); i++) {

            prasang p = bhajans.get(i);

            alPsgId.add(p.getID());
            alPsgTitle.add(p.getTitle());
            alPsgContentFile.add(p.getContentFile());
            alPsgTitleG.add(p.getTitleGuj());

            // The audio name comes from the content file's last path segment with its extension
            // swapped, e.g. "x/abc.txt" gives "abc.mp3". With no slash, lastIndexOf returns -1 and
            // substring(0) keeps the whole name.
            int lastSlash = p.getContentFile().lastIndexOf('/');

            String audioFileName = renameFileExtension(p.getContentFile().substring(lastSlash + 1), "mp3");

            File file = new File(_path + "/" + audioFileName);

            if (file.exists()) {
                alPsgAudioFile.add(file.getAbsolutePath());
            }
            else {
                // An empty string stands for "no audio" so the audio list stays index-aligned with
                // the others.
                alPsgAudioFile.add("");
            }

            alEng.add(p.getIsEng());
            alHnd.add(p.getIsHnd());
            alGer.add(p.getIsGer());
        }

        BhajanAdapter objAdapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
        lstMain.setAdapter(objAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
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
     * Creates the directory if it is missing, then sets user.dir. It returns true only when the
     * directory exists or was made and System.setProperty returned a non-null previous value.
     */
    public static boolean setCurrentDirectory(String path) {
        File f = new File(path).getAbsoluteFile();
        return (f.exists() || f.mkdirs()) && System.setProperty("user.dir", f.getAbsolutePath()) != null;
    }

    /**
     * Appends the extension when there is none ("readme" becomes "readme.mp3"); otherwise it
     * replaces only a trailing one ("a.b.txt" becomes "a.b.mp3"). Pattern.quote makes the dot
     * literal, and quoteReplacement keeps any $ or \ in the new extension literal.
     */
    public static String renameFileExtension(String source, String newExtension)
    {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")){
            target = source + "." + newExtension;
        }
        else {
            target = source.replaceFirst(Pattern.quote("." +
                    currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));

        }
        return target;
    }

    /**
     * Returns text after the last dot, but "" when the dot is first (".hidden") or last ("a."). So
     * "a." is renamed to "a..mp3".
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
     * Rebuilds every parallel list from a fresh query and installs a new adapter; any exception is
     * swallowed, so the old adapter is not replaced.
     */
    private void listAllBhajans(String SearchString) {

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        String _path = extStorageDirectory + "/Bhaktisudha/Bhajan";

        try {

            List<prasang> bhajans = new ArrayList<prasang>();


            // A blank search loads the whole category; anything else searches within category "2"
            // only.
            if (SearchString.trim().isEmpty()) {
                bhajans = dbh.getBhajanByCategory("2");
            }
            else {
                bhajans = dbh.getBhajanSearchCategory(SearchString,"2");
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
                prasang p = bhajans.get(i);

                alPsgId.add(p.getID());
                alPsgTitle.add(p.getTitle());
                alPsgContentFile.add(p.getContentFile());
                alPsgTitleG.add(p.getTitleGuj());

                int lastSlash = p.getContentFile().lastIndexOf('/');

                String audioFileName = renameFileExtension(p.getContentFile().substring(lastSlash + 1), "mp3");

                File file = new File(_path + "/" + audioFileName);

                if (file.exists()) {
                    alPsgAudioFile.add(file.getAbsolutePath());
                }
                else {
                    alPsgAudioFile.add("");
                }

                alEng.add(p.getIsEng());
                alHnd.add(p.getIsHnd());
                alGer.add(p.getIsGer());
            }

            BhajanAdapter objAdapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
            lstMain.setAdapter(objAdapter);
        }
        catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the handler opened in onCreate before the activity is torn down.
        dbh.close();
        super.onDestroy();
    }
}

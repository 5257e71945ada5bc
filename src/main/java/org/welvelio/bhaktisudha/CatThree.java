/*
 * Displays the bhajans of category "3" and filters them live from a search box. onCreate opens the
 * DatabaseHandler, loads the category and binds a BhajanAdapter over parallel lists. Every later
 * edit of the search text calls listAllBhajans, which queries again, refills those lists and binds
 * a new adapter. For each record an .mp3 under Bhaktisudha/Bhajan on external storage is derived
 * from the content file name and kept only if it exists, and the database stays open until
 * onDestroy.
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

public class CatThree extends AppCompatActivity {

    EditText edt_searchBhajan;
    private Toolbar toolbar;
    ListView lstMain;
    DatabaseHandler dbh;

    /**
     * Parallel lists: entry i of each list given to BhajanAdapter is the same record, so each
     * record must add one entry to every list, in the same order.
     */
    ArrayList<Integer> alPsgId = new ArrayList<>();
    ArrayList<String> alPsgTitle = new ArrayList<>();
    ArrayList<String> alPsgTitleG = new ArrayList<>();
    ArrayList<String> alPsgContentFile = new ArrayList<>();
    ArrayList<String> alPsgAudioFile = new ArrayList<>();
    ArrayList<Integer> alPsgCatId = new ArrayList<>();
    ArrayList<Integer> alEng = new ArrayList<>();
    ArrayList<Integer> alHnd = new ArrayList<>();
    ArrayList<Integer> alGer = new ArrayList<>();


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
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            // Called after each edit, so every keystroke runs a new query; the text is trimmed, so
            // blank input lists the whole category.
            @Override
            public void afterTextChanged(Editable s) {
                String searchString = edt_searchBhajan.getText().toString().trim();

                listAllBhajans(searchString);
            }
        });


        lstMain = findViewById(R.id.lvIssue);

        // Opened before the queries here and in listAllBhajans; closed in onDestroy.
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

        //Bhaktisudha/Bhajan
        String BhajanPath = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";


        List<prasang> Bhajan = dbh.getBhajanByCategory("3");
        for (int i = 0; i < Bhajan.size(); i++) {


            prasang v = Bhajan.get(i);

            alPsgId.add(v.getID());
            alPsgTitle.add(v.getTitle());
            alPsgContentFile.add(v.getContentFile());
            alPsgTitleG.add(v.getTitleGuj());

            //Prepare AudioFile Name and loction
            int lastSlash = v.getContentFile().lastIndexOf('/');
            // Takes the part after the last slash: "html/b12.htm" gives "b12.htm"; without a slash
            // the index is -1 and the full string is used.
            String AudioFileRes = v.getContentFile().substring(lastSlash + 1);

            // "b12.htm" turns into "b12.mp3", searched for at Bhaktisudha/Bhajan/b12.mp3 on
            // external storage.
            String audioFileName = renameFileExtension(AudioFileRes, "mp3");

            File f = new File(BhajanPath + "/" + audioFileName);
            if (f.exists()) {

                alPsgAudioFile.add(f.getAbsolutePath());
            } else {
                // "" is stored instead of skipping so indexes still match the other lists.
                alPsgAudioFile.add("");
            }


            alEng.add(v.getIsEng());
            alHnd.add(v.getIsHnd());
            alGer.add(v.getIsGer());

        }
        BhajanAdapter bAdapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
        lstMain.setAdapter(bAdapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Creates the absolute folder if absent and puts it in user.dir; true only when user.dir had a
     * value before, as setProperty returns the previous one.
     */
    public static boolean setCurrentDirectory(String path) {
        File f = new File(path).getAbsoluteFile();

        if (f.exists() || f.mkdirs()) {
            String newDir = f.getAbsolutePath();
            final String result = System.setProperty("user.dir", newDir);
            return result != null;
        } else {
            return false;
        }
    }


    /**
     * "b12.htm" with "mp3" has "htm" replaced to give "b12.mp3"; a name with no extension such as
     * "b12" gets ".mp3" appended.
     */
    public static String renameFileExtension(String source, String newExtension) {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")) {
            target = source + "." + newExtension;
        } else {
            // Pattern.quote treats the dot literally and $ anchors to the end, so just the final
            // extension is replaced; quoteReplacement keeps $ or backslash in the new text from
            // acting as group references.
            target = source.replaceFirst(Pattern.quote("." + currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));

        }
        return target;

    }


    /**
     * i > 0 rules out no dot (-1) and a leading-only dot like ".mp3"; i < length - 1 rules out a
     * trailing dot like "b12.", and those cases return "".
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
     * Blank search text reloads all of category "3"; other text goes to getBhajanSearchCategory
     * for it, and each record is then processed as in onCreate.
     */
    private void listAllBhajans(String searchString) {
        String BhajanPath = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";


        try {


            List<prasang> Bhajan = new ArrayList<>();
            if (searchString.trim().isEmpty()) {
                Bhajan = dbh.getBhajanByCategory("3");
            } else {
                Bhajan = dbh.getBhajanSearchCategory(searchString, "3");

            }

            // The lists still contain the prior result, so they are emptied first or old rows
            // would come before the new ones.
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


            for (int i = 0; i < Bhajan.size(); i++) {


                prasang v = Bhajan.get(i);

                alPsgId.add(v.getID());
                alPsgTitle.add(v.getTitle());
                alPsgContentFile.add(v.getContentFile());
                alPsgTitleG.add(v.getTitleGuj());

                //Prepare AudioFile Name and loction
                int lastSlash = v.getContentFile().lastIndexOf('/');
                String AudioFileRes = v.getContentFile().substring(lastSlash + 1);

                String audioFileName = renameFileExtension(AudioFileRes, "mp3");

                File f = new File(BhajanPath + "/" + audioFileName);
                if (f.exists()) {

                    alPsgAudioFile.add(f.getAbsolutePath());
                } else {
                    alPsgAudioFile.add("");
                }


                alEng.add(v.getIsEng());
                alHnd.add(v.getIsHnd());
                alGer.add(v.getIsGer());

            }
            BhajanAdapter bAdapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
            lstMain.setAdapter(bAdapter);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate; queries cannot use it after this.
        dbh.close();
        super.onDestroy();
    }
}

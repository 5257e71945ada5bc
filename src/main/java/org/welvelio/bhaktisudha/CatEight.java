/*
 * Lists the bhajans of category "16" from the database and filters them within that category as
 * the user types. onCreate opens the database, rethrowing any SQLException, and fills
 * index-aligned lists from getBhajanByCategory("16"). It derives each record's local mp3 path and
 * binds a BhajanAdapter. Each edit of the search box calls listAllBhajans, which uses
 * getBhajanSearchCategory for non-blank text, refills the lists and binds a new adapter. onDestroy
 * closes the database.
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

public class CatEight extends AppCompatActivity {
    private Toolbar toolbar;
    ListView lstMain;
    EditText edt_searchBhajan;
    DatabaseHandler dbh;
    /**
     * Entry i in every list belongs to the same record. The lists are cleared and refilled as a
     * group so the adapter reads matching values at each position.
     */
    ArrayList<Integer> alPsgId=new ArrayList<Integer>();
    ArrayList<String> alPsgTitle=new ArrayList<String>();
    ArrayList<String> alPsgTitleG=new ArrayList<String>();
    ArrayList<String> alPsgContentFile=new ArrayList<String>();
    ArrayList<String> alPsgAudioFile=new ArrayList<String>();
    ArrayList<Integer> alPsgCatId=new ArrayList<Integer>();
    ArrayList<Integer> alEng=new ArrayList<Integer>();
    ArrayList<Integer> alHnd=new ArrayList<Integer>();
    ArrayList<Integer> alGer=new ArrayList<Integer>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        toolbar=findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edt_searchBhajan=findViewById(R.id.edt_searchBhajan);
        // The watcher is attached before lstMain and dbh are set. This works because it fires only
        // on later edits, after onCreate has assigned both.
        edt_searchBhajan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the search; text of only spaces trims to blank and brings back
                // the whole category.
                String title=edt_searchBhajan.getText().toString().trim();
                listAllBhajans(title);
            }
        });
        lstMain = findViewById(R.id.lvIssue);
        dbh = new DatabaseHandler(getApplicationContext());
        //Open the database
        try {
            dbh.openDataBase();
        } catch (SQLException sqle) {
            // Rethrowing makes a failed open end onCreate with the exception instead of running
            // the category query.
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
        String theFolder= Environment.getExternalStorageDirectory()+"/Bhaktisudha/Bhajan";
        // The category is passed as the string "16". listAllBhajans uses the same value in both
        // branches, so clearing the search brings back this same set.
        List<prasang> lst = dbh.getBhajanByCategory("16");
        prasang p;
        for (int i = 0; i < lst.size(); i++) {
            p = lst.get(i);
            alPsgId.add(p.getID());
            alPsgTitle.add(p.getTitle());
            alPsgContentFile.add(p.getContentFile());
            alPsgTitleG.add(p.getTitleGuj());
            //Check the audio file
            int intStart = p.getContentFile().lastIndexOf('/');
            // Without a slash, lastIndexOf is -1 and the whole name is kept. "cat/song.txt" gives
            // "song.txt", then "song.mp3", looked for in the Bhajan folder under external storage.
            String fileName = p.getContentFile().substring(intStart + 1);
            fileName = renameFileExtension(fileName, "mp3");
            File myFile = new File(theFolder+"/" + fileName);
            if (myFile.exists()) {
                alPsgAudioFile.add(myFile.getAbsolutePath());
            } else {
                // An empty string keeps this list aligned when the record has no local audio file.
                alPsgAudioFile.add("");
            }

            alEng.add(p.getIsEng());
            alHnd.add(p.getIsHnd());
            alGer.add(p.getIsGer());
        }
        // The argument order must match the BhajanAdapter constructor; same-typed lists swapped
        // here would still compile.
        BhajanAdapter adapter = new
                BhajanAdapter(alPsgId,alPsgTitle,alPsgContentFile,alPsgAudioFile,alPsgTitleG,
                alEng,alHnd,alGer,getApplicationContext());
        lstMain.setAdapter(adapter);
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
            // Only settings is consumed here. Every other item, including the up arrow, goes to
            // the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /******* Create the folder if needed and make it the current directory *****************************/
    public static boolean setCurrentDirectory(final String path)
    {
        final File f = new File(path).getAbsoluteFile();

        // A missing folder that mkdirs cannot create gives false, and user.dir is left alone.
        if (f.exists() || f.mkdirs())
        {
            // setProperty returns the earlier value, so true needs user.dir to have been set
            // before.
            if (System.setProperty("user.dir", f.getAbsolutePath()) != null)
            {
                return true;
            }
        }
        return false;
    }

    // Replaces the file's extension, or appends one if it has none
    public static String renameFileExtension(String source, String
            newExtension)
    {
        String target;
        // Example: "song.txt" gives "txt" and becomes "song.mp3"; "song" gets ".mp3" appended.
        String currentExtension=getFileExtension(source);

        if (currentExtension.equals("")){
            target=source+"."+newExtension;
        }
        else {
            // The quoted, end-anchored pattern replaces only the last extension, so "a.txt.txt"
            // becomes "a.txt.mp3". quoteReplacement keeps the new extension literal.
            target=source.replaceFirst(Pattern.quote("."+
                            currentExtension) + "$",
                    Matcher.quoteReplacement("."+newExtension));

        }
        return target;

    }

    public static String getFileExtension(String f) {
        String ext = "";
        // A dot at index 0 or at the end yields "". Only the last dot counts, so "a.b.c" yields
        // "c".
        int i = f.lastIndexOf('.');

        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;
    }

    /******* List the bhajans, filtered by the search text *************************/
    private void listAllBhajans(String vsrchText) {
        String theFolder= Environment.getExternalStorageDirectory()+"/Bhaktisudha/Bhajan";
        // Any exception during the query or rebuild is caught and dropped without a message.
        try{
            prasang p;
            List<prasang> lst=new ArrayList<prasang>();

            // Blank text after trimming lists the whole category; other text is searched within
            // category "16".
            if(vsrchText.trim().isEmpty()!=false){
                lst=dbh.getBhajanByCategory("16");
            }else{
                lst=dbh.getBhajanSearchCategory(vsrchText,"16");
            }

            // Clearing first keeps every list at the new record count and aligned by index.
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
            for (int i = 0; i < lst.size(); i++) {
                p = lst.get(i);
                alPsgId.add(p.getID());
                alPsgTitle.add(p.getTitle());
                alPsgContentFile.add(p.getContentFile());
                alPsgTitleG.add(p.getTitleGuj());
                //Check the audio file
                int intStart = p.getContentFile().lastIndexOf('/');
                String fileName = p.getContentFile().substring(intStart + 1);
                fileName = renameFileExtension(fileName, "mp3");
                File myFile = new File(theFolder+"/" + fileName);
                if (myFile.exists()) {
                    alPsgAudioFile.add(myFile.getAbsolutePath());
                } else {
                    alPsgAudioFile.add("");
                }

                alEng.add(p.getIsEng());
                alHnd.add(p.getIsHnd());
                alGer.add(p.getIsGer());
            }
            // A new adapter is set after each rebuild so the list view shows the refilled lists.
            BhajanAdapter adapter = new
                    BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG,
                    alEng, alHnd, alGer, getApplicationContext());
            lstMain.setAdapter(adapter);



        }catch (Exception erl) {

        }


    }

    @Override
    protected void onDestroy() {
        // Closes the handler opened in onCreate before the activity is destroyed.
        dbh.close();
        super.onDestroy();
    }
}

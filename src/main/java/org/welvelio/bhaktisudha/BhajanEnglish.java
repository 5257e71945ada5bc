/*
 * Lists English bhajans from the local database and filters them as the user types into the search
 * box. onCreate opens the database and fills the parallel lists with every entry; listAllBhajans
 * refills the same lists by title on each text change. For each entry an audio path is derived
 * from the content file name, checked on external storage, and stored as an absolute path or "".
 * The lists then go to a new BhajanAdapterE, and the database is closed in onDestroy.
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

public class BhajanEnglish extends AppCompatActivity {

	ArrayList<Integer> alPsgId = new ArrayList<Integer>();
	ArrayList<String> alPsgTitle = new ArrayList<String>();
	ArrayList<String> alPsgTitleG = new ArrayList<String>();
	ArrayList<String> alPsgContentFile = new ArrayList<String>();
	ArrayList<String> alPsgAudioFile = new ArrayList<String>();
	ArrayList<Integer> alPsgCatId = new ArrayList<Integer>();
	ArrayList<Integer> alEng = new ArrayList<Integer>();
	ArrayList<Integer> alHnd = new ArrayList<Integer>();
	ArrayList<Integer> alGer = new ArrayList<Integer>();

	DatabaseHandler dbh;

	ListView lstMain;

	EditText edt_searchBhajan;

	private Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue);	
		toolbar = findViewById(R.id.app_bar);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		lstMain = findViewById(R.id.lvIssue);
		edt_searchBhajan = findViewById(R.id.edt_searchBhajan);
		// Only afterTextChanged acts, trimming the text and requerying, so every keystroke
		// rebuilds the whole list.
		edt_searchBhajan.addTextChangedListener(new TextWatcher() {			

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String bhajanTitle = edt_searchBhajan.getText().toString().trim();
				listAllBhajans(bhajanTitle);
			}
		});

		dbh = new DatabaseHandler(getApplicationContext());
		try {
			dbh.openDataBase();
		} catch (SQLException sqle) {

		}

		alPsgId.clear();
		alPsgTitle.clear();		
		alPsgContentFile.clear();
		alPsgAudioFile.clear();
		alPsgTitleG.clear();
		alEng.clear();
		alHnd.clear();
		alGer.clear();
		
		String BasePath = Environment.getExternalStorageDirectory()+"/Bhaktisudha";
		String BhajanPath = BasePath+"/Bhajan";
		// Null asks for no title filter; listAllBhajans passes the same for blank input.
		List<prasang> bhajans = dbh.getBhajanEnglish(null);
		prasang oPsg;		
		for (int i=0;i<bhajans.size();i++)
		{
			oPsg = bhajans.get(i);	
			alPsgId.add(oPsg.getID());
			alPsgTitle.add(oPsg.getTitle());
			alPsgContentFile.add(oPsg.getContentFile());
			alPsgTitleG.add(oPsg.getTitleGuj());
			String xAudioFileName = "";
			// The audio name is the last path segment of the content file with its extension
			// swapped: "a/b/song.html" becomes "song.mp3", looked up as BhajanPath + "/song.mp3".
			// With no '/', lastIndexOf gives -1 and the whole name is used.
			int pos = oPsg.getContentFile().lastIndexOf('/');
			xAudioFileName = oPsg.getContentFile()
			.substring(pos + 1);
			xAudioFileName = renameFileExtension(xAudioFileName, "mp3");	
			File file = new File(BhajanPath+"/"+xAudioFileName);				
			if (file.exists())
			{
				alPsgAudioFile.add(file.getAbsolutePath());
			}
			else
			{
				// An empty string keeps the audio list aligned with the others and keeps the
				// adapter's "mp3" check false.
				alPsgAudioFile.add("");
			}
			alEng.add(oPsg.getIsEng());
			alHnd.add(oPsg.getIsHnd());
			alGer.add(oPsg.getIsGer());
		}		
		BhajanAdapterE xBhajanAdapterE = new BhajanAdapterE(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
		lstMain.setAdapter(xBhajanAdapterE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu resource.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		// Home finishes the activity; action_settings and itemRefresh are consumed with no further
		// action.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;

			case R.id.itemRefresh:
				return true;

			default:
				return super.onOptionsItemSelected(item);

		}
	}

	public static boolean setCurrentDirectory(String directory_name){
		boolean result = false;  // Boolean indicating whether directory was set
		File    directory;       // Desired current working directory

		directory = new File(directory_name).getAbsoluteFile();
		if (directory.exists() || directory.mkdirs()){
			// System.setProperty returns the previous value, so the result is true only when
			// user.dir was already set. The directory is created first if it is absent.
			result = (System.setProperty("user.dir", directory.getAbsolutePath()) != null);
		}

		return result;
	}

	public static String renameFileExtension (String source, String newExtension)
	{
		String target;
		String currentExtension = getFileExtension(source);
		// A blank extension means append: "song" becomes "song.mp3". Otherwise the quoted,
		// $-anchored pattern replaces only the final extension: "a.b.html" becomes "a.b.mp3".
		if (currentExtension.equals(""))
			target = source + "." + newExtension;
		else
			target = source.replaceFirst(Pattern.quote("."+
					currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));
		return target;
	}   

	public static String getFileExtension(String f) {
		String ext = "";
		int i = f.lastIndexOf('.');
		// No extension is reported for a leading dot (".cfg") or a trailing dot ("song."), so
		// those get ".mp3" appended, e.g. "song." gives "song..mp3".
		if (i > 0 &&  i < f.length() - 1) {
			ext = f.substring(i + 1);
		}
		return ext;
	}
	private void listAllBhajans(String BhajanName){
		String BasePath = Environment.getExternalStorageDirectory()+"/Bhaktisudha";
		String BhajanPath = BasePath+"/Bhajan";
		
		// Any exception during the query or rebuild is swallowed, leaving the previously set
		// adapter on screen.
		try {
			List<prasang> bhajans = new ArrayList<prasang>();
			// Blank or whitespace-only input lists everything, the same as onCreate.
			if(BhajanName.trim().isEmpty()){
				bhajans = dbh.getBhajanEnglish(null);
			}
			else{
				bhajans = dbh.getBhajanEnglish(BhajanName);
			}			

			// Clearing the shared lists does not disturb the adapter on screen, since
			// BhajanAdapterE copied them into its own arrays.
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
			prasang oPsg;		
			for (int i=0;i<bhajans.size();i++)
			{
				oPsg = bhajans.get(i);	
				alPsgId.add(oPsg.getID());
				alPsgTitle.add(oPsg.getTitle());
				alPsgContentFile.add(oPsg.getContentFile());
				alPsgTitleG.add(oPsg.getTitleGuj());
				String xAudioFileName = "";
				int pos = oPsg.getContentFile().lastIndexOf('/');
				xAudioFileName = oPsg.getContentFile()
					.substring(pos + 1);
				xAudioFileName = renameFileExtension(xAudioFileName, "mp3");	
				File file = new File(BhajanPath+"/"+xAudioFileName);				
				if (file.exists())
				{
					alPsgAudioFile.add(file.getAbsolutePath());
				}
				else
				{
					alPsgAudioFile.add("");
				}
				alEng.add(oPsg.getIsEng());
				alHnd.add(oPsg.getIsHnd());
				alGer.add(oPsg.getIsGer());
			}		
			// A new adapter replaces the old one rather than signalling a change, because the old
			// adapter holds its own array copies.
			BhajanAdapterE xBhajanAdapterE = new BhajanAdapterE(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
			lstMain.setAdapter(xBhajanAdapterE);

		} catch (Exception ex) {

		}
	}

	@Override
	protected void onDestroy() {
		// Closes the handler opened in onCreate before the activity is torn down.
		dbh.close();
		super.onDestroy();
	}
}

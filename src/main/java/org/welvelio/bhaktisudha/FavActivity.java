/*
 * Shows a searchable list of favourite bhajans read through DatabaseHandler, with a back arrow in
 * the toolbar. onCreate opens the database, loads all favourites with getFavBhajan(null), fills
 * the parallel field lists and sets a BhajanAdapter on the ListView. Each edit of the search box
 * calls listAllBhajans, which clears and refills the same lists for the query and sets a new
 * adapter. Each entry's audio path is its content file name with the extension swapped to mp3,
 * looked up under Bhaktisudha/Bhajan on external storage. The database handle stays open until the
 * home button or onDestroy closes it.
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

public class FavActivity extends AppCompatActivity{
	
	/**
	 * Parallel lists: index i in every list describes the same bhajan, so each loop pass must add
	 * exactly one entry to each list handed to the adapter.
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
	ListView lstMain;
	private Toolbar toolbar;
	DatabaseHandler dbh;

	EditText edt_searchBhajan ;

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
		edt_searchBhajan=findViewById(R.id.edt_searchBhajan);

		edt_searchBhajan.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s) {
				// Filter the favourites list on every change of the search text
				String query =edt_searchBhajan.getText().toString().trim();
				listAllBhajans(query);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}});

		dbh = new DatabaseHandler(getApplicationContext());
		
		// A failure to open the database is rethrown and ends onCreate, while a failure in CopyFav
		// is swallowed so loading still goes on.
		try {
			
			dbh.openDataBase();
		}catch(SQLException sqle){
			
			throw sqle;
			
		}
		try{
			dbh.CopyFav();
		}catch (SQLException sqle){
			
		}
		
		alPsgId.clear();
		alPsgTitle.clear();
		alPsgContentFile.clear();
		alPsgAudioFile.clear();
		alPsgTitleG.clear();
		alEng.clear();
		alHnd.clear();
		alGer.clear();
		
		String bhajanFolder = Environment.getExternalStorageDirectory() + "/Bhaktisudha/Bhajan";
		File audioFile = null;
		
		List<prasang> bhajans;
		bhajans = dbh.getFavBhajan(null);

		for (int i = 0; i < bhajans.size(); i++) {
			
			prasang pr = bhajans.get(i);
			
			alPsgId.add(pr.getID());
			alPsgTitle.add(pr.getTitle());
			alPsgContentFile.add(pr.getContentFile());
			alPsgTitleG.add(pr.getTitleGuj());
			
			// Keeps only the name after the last slash; with no slash, lastIndexOf gives -1 and
			// the whole string is kept, so "lyrics/abc.txt" and "abc.txt" both become "abc.mp3".
			int lastSlashIdx = pr.getContentFile().lastIndexOf('/');
			String audioFileName = pr.getContentFile().substring(lastSlashIdx + 1);
			audioFileName = renameFileExtension(audioFileName, "mp3");
			
			audioFile = new File(bhajanFolder + "/" + audioFileName);
			if (audioFile.exists()){
				
				alPsgAudioFile.add(audioFile.getAbsolutePath());
				
			}else{
				
				// An empty string, not a skipped entry, keeps the audio list the same length as
				// the others when no mp3 is on disk.
				alPsgAudioFile.add("");
				
			}


			alEng.add(pr.getIsEng());
			alHnd.add(pr.getIsHnd());
			alGer.add(pr.getIsGer());
			
		}


		
		BhajanAdapter theAdapter = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
		lstMain.setAdapter(theAdapter);
		
	}

	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    return true;
	  }

	 @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    // Settings and refresh are consumed without any action; home closes the database and
	    // finishes the activity.
	    int id = item.getItemId();

	    //noinspection SimplifiableIfStatement
	    if(id == R.id.action_settings) {
	      return true;
	    } else if(id == R.id.itemRefresh) {
	      return true;
	    } else if(id == android.R.id.home) {
				dbh.close();
				finish();
				return true;
	    }

	    return super.onOptionsItemSelected(item);
	  }
		/**
		 * Creates the directory if it is absent, then points user.dir at it; returns false if
		 * mkdirs fails or if user.dir had no earlier value, since setProperty returns the previous
		 * value.
		 */
		public static boolean setCurrentDirectory(String path) {
			boolean result = true;
	        File f = new File(path).getAbsoluteFile();

	        // test
	        result = f.exists();
	        // create directory
	        if ( !result ) {
	        	result = f.mkdirs();
	        	if ( !result )
	        		return result;
	        }

	        // set property
	        result = System.setProperty("user.dir", f.getAbsolutePath()) != null;

	        return result;
	    }

	public static String renameFileExtension(String source, String newExtension)
	{
	    String target, sourceExt;
	    String currentExtension=getFileExtension(source);
	    if (currentExtension.equals("")){
	        target=source+"."+newExtension;
	    }
	    else {
	        sourceExt = "." + currentExtension;
	        // The quoted old extension is anchored with $ so only the last one is replaced:
	        // "a.txt.txt" with "mp3" gives "a.txt.mp3". A name with no extension just gains
	        // ".mp3".
	        target = source.replaceFirst(Pattern.quote(sourceExt)+"$", Matcher.quoteReplacement("."+newExtension));
	    }

	    return target;

	}

	public static String getFileExtension(String f) {
	    String ext = "";
	    int i = f.lastIndexOf('.');

	    // The dot must be neither the first nor the last character, so ".hidden" and "name." both
	    // yield "" and are treated as having no extension.
	    if (i > 0 &&  i < f.length() - 1) {
	        ext = f.substring(i + 1);
	    }
	    return ext;
	}

	private void listAllBhajans(String query) {
		String bhajanFolder = Environment.getExternalStorageDirectory()+ "/Bhaktisudha/Bhajan";
		File audioFile = null;

		try {
			
			
			List<prasang> bhajans =new ArrayList<prasang>();
			// A blank query asks for every favourite, the same call onCreate makes.
			if(query.trim().isEmpty()) {
				bhajans = dbh.getFavBhajan(null);
			}else{
				bhajans = dbh.getFavBhajan(query);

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
				
				prasang pr = bhajans.get(i);
				
				alPsgId.add(pr.getID());
				alPsgTitle.add(pr.getTitle());
				
				alPsgContentFile.add(pr.getContentFile());
				alPsgTitleG.add(pr.getTitleGuj());
				
				int lastSlashIdx = pr.getContentFile().lastIndexOf('/');
				String audioFileName = pr.getContentFile().substring(lastSlashIdx + 1);
				audioFileName = renameFileExtension(audioFileName, "mp3");
				
				audioFile = new File(bhajanFolder + "/" + audioFileName);
				if (audioFile.exists()){
					
					alPsgAudioFile.add(audioFile.getAbsolutePath());
					
				}else{
					
					alPsgAudioFile.add("");
					
				}
				
				
				alEng.add(pr.getIsEng());
				alHnd.add(pr.getIsHnd());
				alGer.add(pr.getIsGer());
				
				
			}
			
			
			// A new adapter on each text change makes the ListView show the refilled lists.
			BhajanAdapter theAdapter = new BhajanAdapter(alPsgId, alPsgTitle,  alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, getApplicationContext());
			lstMain.setAdapter(theAdapter);
			
			
			
		} catch(  Exception e ){
			
		}
		
		
	}
	
	
	

	@Override
	protected void onDestroy() {
		// Releases the database handle opened in onCreate.
		dbh.close();
		super.onDestroy();
	}
}

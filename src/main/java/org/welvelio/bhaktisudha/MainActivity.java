/*
 * On every start, asks DatabaseHandler to create its database and then closes it at once. It then
 * lists the entries of R.array.screens, and a tap on one starts the activity at the same index in
 * SCREENS.
 */
package org.welvelio.bhaktisudha;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;

/**
 * The launcher: copies the bundled database on the first start and lists every screen, in the
 * order of the "screens" string array.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Entry i must match item i of R.array.screens. Reordering either one without the other opens
     * the wrong screen, and tapping an item past the end of this array throws
     * ArrayIndexOutOfBoundsException.
     */
    static final Class<?>[] SCREENS = {CatOne.class, CatTwo.class, CatThree.class, CatFour.class,
            CatFive.class, CatSix.class, CatSeven.class, CatEight.class, CatNine.class, CatTen.class,
            CatOne_a.class, BhajanActivity.class, BhajanActivityLocal.class, AudioActivity.class,
            AudioActivity2.class, FavActivity.class, BhajanEnglish.class, BhajanHindi.class,
            BhajanGerman.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        DatabaseHandler dbh = new DatabaseHandler(getApplicationContext());
        try {
            dbh.createDataBase();
        } catch (IOException e) {
            // An IOException from createDataBase is turned into an Error, so the app stops here
            // instead of showing screens without data.
            throw new Error("Error copying database", e);
        }
        // The handler is only needed for creating the database, so it is closed before the list is
        // built.
        dbh.close();

        ListView screens = findViewById(R.id.lvScreens);
        screens.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.screens)));
        screens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is the index into SCREENS; this is the coupling described
                // above.
                startActivity(new Intent(MainActivity.this, SCREENS[position]));
            }
        });
    }
}

/*
 * Keeps a stored date string and a download count in a private preferences file named
 * bhaktisudhaApp. The constructor opens the file and one editor that both setters reuse. Each
 * getter reads the stored value again rather than the field, so a write made by another instance
 * is still seen.
 */
package org.welvelio.bhaktisudha;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
    SharedPreferences preferences;
    private static final String PREFERENCE_FILENAME = "bhaktisudhaApp";
    SharedPreferences.Editor editor;
    /**
     * Both fields are filled from storage in the constructor and updated by the setters, but
     * neither getter returns them.
     */
    String todayDate="";
    int todayDownloadCount=0;


    public AppPreference(Context con) {
        preferences = con.getSharedPreferences(PREFERENCE_FILENAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();

        todayDate = preferences.getString("todayDate", "");
        todayDownloadCount = preferences.getInt("todayDownloadCount", 0);
    }


    public String getTodayDate() {
        return preferences.getString("todayDate", "");
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
        // commit() writes to disk synchronously on the calling thread before returning.
        editor.putString("todayDate", this.todayDate).commit();
    }

    public int getTodayDownloadCount() {
        return preferences.getInt("todayDownloadCount", 0);
    }

    public void setTodayDownloadCount(int todayDownloadCount) {
        this.todayDownloadCount = todayDownloadCount;
        editor.putInt("todayDownloadCount", this.todayDownloadCount).commit();
    }
}

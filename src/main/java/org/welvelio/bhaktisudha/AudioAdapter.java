/*
 * Shows each BhajanAdapter row after a check box and keeps one tick flag per row, so a caller can
 * collect the audio addresses of the ticked rows. setNewSearchedData replaces both the inner
 * adapter and the flag array together, so ticks never carry over from one list to the next.
 * getView reads and writes the flags by position, and getCheckedItem turns them into addresses in
 * row order.
 */
package org.welvelio.bhaktisudha;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * BhajanAdapter's rows, each with a check box in front that ticks its audio file for download.
 */
public class AudioAdapter extends BaseAdapter {
    /**
     * Used to build every new BhajanAdapter and to inflate each row.
     */
    private final Context appContext;
    private BhajanAdapter rows;
    /**
     * One flag per row, indexed by position. It is always created together with rows, so its
     * length equals rows.getCount().
     */
    private boolean[] checked;

    public AudioAdapter(ArrayList<Integer> alPsgId, ArrayList<String> alPsgTitle,
                        ArrayList<String> alPsgContentFile, ArrayList<String> alPsgAudioFile,
                        ArrayList<String> alPsgTitleG, ArrayList<Integer> alEng,
                        ArrayList<Integer> alHnd, ArrayList<Integer> alGer, Context c, Activity activity) {
        appContext = c;
        // The first load and every later search go through the same path, so the rules in
        // setNewSearchedData hold from the start.
        setNewSearchedData(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer);
    }

    /** Shows these lists instead, with no row ticked. */
    public void setNewSearchedData(ArrayList<Integer> alPsgId, ArrayList<String> alPsgTitle,
                                   ArrayList<String> alPsgContentFile, ArrayList<String> alPsgAudioFile,
                                   ArrayList<String> alPsgTitleG, ArrayList<Integer> alEng,
                                   ArrayList<Integer> alHnd, ArrayList<Integer> alGer) {
        rows = new BhajanAdapter(alPsgId, alPsgTitle, alPsgContentFile, alPsgAudioFile, alPsgTitleG, alEng, alHnd, alGer, appContext);
        // A new boolean array starts all false, which is how every earlier tick is dropped.
        checked = new boolean[rows.getCount()];
        notifyDataSetChanged();
    }

    /** One entry per row shown: the row's audio address where it is ticked, null elsewhere. */
    public String[] getCheckedItem() {
        // The result keeps one slot per row and leaves null in the unticked ones, so positions
        // still line up with rows. For example, three rows with only the second ticked give {null,
        // address of row 1, null}. Anyone reading the result has to skip the nulls.
        String[] audioFiles = new String[checked.length];
        for (int i = 0; i < checked.length; i++) {
            audioFiles[i] = checked[i] ? rows.xPsgAudioFile[i] : null;
        }
        return audioFiles;
    }

    @Override
    public int getCount() {
        return rows.getCount();
    }

    @Override
    public String getItem(int position) {
        return rows.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused. Because of this,
        // the listener below is always attached to a box that belongs to this position only.
        LinearLayout row = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.row_audio, parent, false);
        CheckBox box = row.findViewById(R.id.chkAudio);
        // At this point the box has no listener yet, so restoring the stored tick does not write
        // back into checked.
        box.setChecked(checked[position]);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Storing the tick by the captured position is what keeps it across scrolling and
                // makes it visible to getCheckedItem.
                checked[position] = isChecked;
            }
        });
        // A width of 0 with weight 1 makes the inner row take all the width left after the check
        // box.
        row.addView(rows.getView(position, null, row), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }
}

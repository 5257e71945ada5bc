/*
 * Turns parallel lists into list-view rows, one per index, each showing the title and a 1-based
 * row number. The constructor copies the lists into arrays once. getView then inflates a row,
 * binds index position to it, and sets a click listener that sends that index's content path,
 * audio path and three language flags as string extras.
 */
package org.welvelio.bhaktisudha;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter over parallel arrays, one row per entry of alPsgId. Taps open ReaderActivity1.
 * getItem and getItemId carry no data.
 */
public class BhajanAdapterE extends BaseAdapter {

	Integer[] xPsgId, xPsgCatId;
	String[] xPsgTitle;
	String[] xPsgContentFile, xPsgAudioFile;
	String[] xPsgTitleG;
	Context _Context;
	Integer [] xEng, xHnd, xGer;

	public BhajanAdapterE(ArrayList<Integer> alPsgId,
			ArrayList<String> alPsgTitle, ArrayList<String> 
			alPsgContentFile, ArrayList<String> alPsgAudioFile, 
			ArrayList<String> alPsgTitleG, ArrayList<Integer> alEng, 
			ArrayList<Integer> alHnd, ArrayList<Integer> alGer,
			Context _c) {

		// Arrays are sized from their own lists but filled only up to alPsgId.size(), so every
		// other list needs at least that many entries or get throws IndexOutOfBoundsException.
		xPsgId = new Integer[alPsgId.size()];
		xPsgTitle = new String[alPsgTitle.size()];
		xPsgContentFile = new String[alPsgContentFile.size()];
		xPsgAudioFile = new String[alPsgAudioFile.size()];
		xPsgTitleG = new String[alPsgTitleG.size()];
		
		xEng = new Integer[alEng.size()];
		xHnd = new Integer[alHnd.size()];
		xGer = new Integer[alGer.size()];
		
		_Context = _c;

		for (int i = 0; i < alPsgId.size(); i++) {
			xPsgId[i] = alPsgId.get(i);
			xPsgTitle[i] = alPsgTitle.get(i);
			xPsgContentFile[i] = alPsgContentFile.get(i);
			xPsgAudioFile[i] = alPsgAudioFile.get(i);
			xPsgTitleG[i] = alPsgTitleG.get(i);
			xEng[i] = alEng.get(i);
			xHnd[i] = alHnd.get(i);
			xGer[i] = alGer.get(i);
		}
	}

	@Override
	public int getCount() {
		return xPsgId.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) _Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; the convertView passed in is replaced, not reused.
		convertView = inflater.inflate(R.layout.news_event_detail_e,
				parent, false);
		final int xPosition = position;
		final TextView xxtvPsgTitle = convertView
				.findViewById(R.id.lblNewsTitle);
		final TextView xxtvPsgId = convertView
				.findViewById(R.id.lblNewsId);
		final LinearLayout xtitlebar = convertView
				.findViewById(R.id.llTitle);
		xxtvPsgTitle.setText(xPsgTitle[position]);
		// Shows the list position plus one, not the id: position 0 displays "1".
		xxtvPsgId.setText(Integer.toString(position+1));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View eee) {
				Intent read = new Intent(_Context,
						ReaderActivity1.class);
				// The stored context can be an application context, as BhajanEnglish passes, and
				// starting an activity from one requires FLAG_ACTIVITY_NEW_TASK.
				read.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				read.putExtra("ArtUrl",
						xPsgContentFile[xPosition]
								.toString());
				read.putExtra("AudioUrl",
						xPsgAudioFile[xPosition]
								.toString());
				read.putExtra("IsEng",
						xEng[xPosition]
								.toString());
				read.putExtra("IsHnd",
						xHnd[xPosition]
								.toString());
				read.putExtra("IsGer",
						xGer[xPosition]
								.toString());				
				_Context.startActivity(read);
			}
		});
		try
		{
			// The bar is tinted when the audio path contains "mp3". An empty path leaves it plain,
			// and a null one throws into the empty catch with the same result.
			if (xPsgAudioFile[position].toString().contains("mp3"))
			{
				xtitlebar.setBackgroundColor(Color.rgb(255, 179, 179));
			}
		}
		catch (Exception ex)
		{
		}
		return convertView;
	}
}

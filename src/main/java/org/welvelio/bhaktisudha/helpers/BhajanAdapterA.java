/*
 * Shows a list of titles, one custom_row1 row each, and gives a fast-scroll index over the letters
 * a to z. The list passed in is handed to ArrayAdapter and also kept as xPsgTitleList. getCount,
 * getItem and getView read xPsgTitleList directly, and the section lookup goes through them.
 */
package org.welvelio.bhaktisudha.helpers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welvelio.bhaktisudha.R;

public class BhajanAdapterA extends ArrayAdapter<String> implements SectionIndexer

{
	Integer xPsgCatId[];
   ArrayList<Integer> xPsgCatId1;

	String xPsgTitle[];
	ArrayList<String> xPsgTitle1;

	String xPsgTitleG[];
	ArrayList<String> xPsgTitleG1;

	String xPsgContentFile[];
	ArrayList<String> xPsgContentFile1;

	String xPsgAudioFile[];
	ArrayList<String> xPsgAudioFile1;

	private static String sections = "abcdefghijklmnopqrstuvwxyz" ;

	List<String> xPsgTitleList;

	Context _Context;
	Integer xPsgId[];
	ArrayList<Integer> xPsgId1;

	Integer xEng[];
	ArrayList<Integer> xEng1;

	Integer xHnd[];
	ArrayList<Integer> xHnd1;

	Integer xGer[];
	ArrayList<Integer> xGer1;

	public	BhajanAdapterA(List<String> xPsgTitle,Context context )
	{
		super(context, R.layout.custom_row1, xPsgTitle) ;
		this.xPsgTitleList =  xPsgTitle ;
		// Each title is logged at debug level when the adapter is built.
		for (int i=0;i<this.xPsgTitleList.size();i++)
		{
			Log.d("Title", this.xPsgTitleList.get(i));
		}
		_Context =  context ;

	}

	@Override
	public int getCount()
	{
		return  xPsgTitleList.size() ;
	}
	@Override
	public long getItemId(int position)
	{
		return	position ;
	}
	@Override
	public String getItem(int position)
	{
		return	xPsgTitleList.get(position) ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each call inflates a fresh row and puts the title at that position into its text1 view.
		View rowView = inflater.inflate(R.layout.custom_row1, parent, false);

		TextView txtTitle = rowView.findViewById(R.id.text1);

		txtTitle.setText(xPsgTitleList.get(position));

		return rowView;
	}


	//SectionIndexer Methods Implementation
	@Override
	public Object[] getSections()
	{
		// There is one single-letter label per character of sections, so section 0 is "a" and
		// section 25 is "z".
		String[] sectionsArr = new String[sections.length()];
		for (int i=0; i < sections.length(); i++)
			sectionsArr[i] = "" + sections.charAt(i);
		return sectionsArr;
	}

	@Override
	public int getPositionForSection(int section)
	{
		// The method scans forward for the first title whose lowercased first character is the
		// section's letter. For titles ["Aarti","Bhajan"] and section 1 ('b'), it returns 1. If no
		// title matches, the list goes to position 0.
		for (int i=0; i < this.getCount(); i++) {
			if (this.getItem(i).toLowerCase().charAt(0) == sections.charAt(section))
				return i;
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		return 0;
	}

}

/*
 * Backs the bhajan ListView by copying the caller's parallel lists into arrays at construction, so
 * later clearing or refilling of those lists does not change what an existing adapter shows. Each
 * row shows xPsgTitle, xPsgTitleG and a one-based serial number. A row gets a tint and a music
 * icon when its audio path contains mp3. Tapping a row starts ReaderActivity with that entry's
 * content path, audio path, flags and id as string extras.
 */
package org.welvelio.bhaktisudha;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BhajanAdapter extends BaseAdapter {
    Context appContext;
    private static String sections="abcdefghilmnopqrstuvz";
    List<String> psgTitle = new ArrayList<String>();
    /**
     * Index i across these arrays is one entry. Each array is sized from its own list, but the
     * constructors fill them for allIssueId.size() entries, so every list must be at least that
     * long.
     */
    Integer [] xPsgId;
    String [] xPsgTitle;
    String [] xPsgContentFile;
    String [] xPsgAudioFile;
    String [] xPsgTitleG;
    Integer [] xPsgCatId;
    Integer [] xEng;
    Integer [] xHnd;
    Integer [] xGer;

    /**
     * Copies every list element by element into the arrays above.
     */
    public BhajanAdapter(ArrayList<Integer> allIssueId, ArrayList<String> allIssueTitle,
                         ArrayList<String> allIssueFile,ArrayList<String> allAudioFile,
                         ArrayList<String> allIssueTitleG, ArrayList<Integer> alEng,
                         ArrayList<Integer> alHnd,
                         ArrayList<Integer> alGer,Context c)
    {
        xPsgId=new Integer[allIssueId.size()];
        xPsgTitle=new String[allIssueTitle.size()];
        xPsgContentFile=new String[allIssueFile.size()];
        xPsgAudioFile =new String[allAudioFile.size()];
        xPsgTitleG=new String[allIssueTitleG.size()];
        xEng=new Integer[alEng.size()];
        xHnd=new Integer[alHnd.size()];
        xGer=new Integer[alGer.size()];
        appContext=c;


        for (int i=0; i<allIssueId.size(); i++){
            xPsgId[i]=allIssueId.get(i);
            xPsgTitle[i]=allIssueTitle.get(i);
            xPsgContentFile[i]=allIssueFile.get(i);
            xPsgAudioFile[i]=allAudioFile.get(i);
            xPsgTitleG[i]=allIssueTitleG.get(i);
            xEng[i]=alEng.get(i);
            xHnd[i]=alHnd.get(i);
            xGer[i]=alGer.get(i);
        }
    }

    public BhajanAdapter(List<String> psgTitle,ArrayList<Integer> allIssueId, ArrayList<String> allIssueTitle,
                         ArrayList<String> allIssueFile,ArrayList<String> allAudioFile,
                         ArrayList<String> allIssueTitleG, ArrayList<Integer> alEng,
                         ArrayList<Integer> alHnd,
                         ArrayList<Integer> alGer,Context c)
    {
        // Keeps psgTitle by reference, unlike the other lists, which are copied.
        this.psgTitle =psgTitle;
        xPsgId=new Integer[allIssueId.size()];
        xPsgTitle=new String[allIssueTitle.size()];
        xPsgContentFile=new String[allIssueFile.size()];
        xPsgAudioFile =new String[allAudioFile.size()];
        xPsgTitleG=new String[allIssueTitleG.size()];
        xEng=new Integer[alEng.size()];
        xHnd=new Integer[alHnd.size()];
        xGer=new Integer[alGer.size()];
        appContext=c;


        for (int i=0; i<allIssueId.size(); i++){
            xPsgId[i]=allIssueId.get(i);
            xPsgTitle[i]=allIssueTitle.get(i);
            xPsgContentFile[i]=allIssueFile.get(i);
            xPsgAudioFile[i]=allAudioFile.get(i);
            xPsgTitleG[i]=allIssueTitleG.get(i);
            xEng[i]=alEng.get(i);
            xHnd[i]=alHnd.get(i);
            xGer[i]=alGer.get(i);
        }
    }


    @Override
    public int getCount() {

        // The row count comes from the id array, the one the constructor fills every row from.
        return xPsgId.length;
    }

    @Override
    public String getItem(int position) {
        // Returns the plain title string rather than a record object.
        return xPsgTitle[position];
    }

    @Override
    public long getItemId(int position) {
        // Returns the row position rather than the value stored in xPsgId.
        return position;
    }

    @Override
    public View getView(int xPosition,View arg1, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)appContext .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(
                R.layout.news_event_detail, parent, false);

        TextView title = itemView.findViewById(R.id.lblNewsTitle);
        TextView titleGuj = itemView.findViewById(R.id.lblNewsTitleG);
        TextView tvNewsId = itemView.findViewById(R.id.lblNewsId);
        LinearLayout llTitle = itemView.findViewById(R.id.llTitle);
        ImageView imageView = itemView.findViewById(R.id.imgMusic);
        // The icon starts hidden, so only rows that pass the audio test below show it.
        imageView.setVisibility(View.INVISIBLE);
        titleGuj.setText(xPsgTitleG[xPosition]);

        title.setText(xPsgTitle[xPosition]);
        // The serial number is position plus one, so position 0 shows 1, whatever the entry's id
        // is.
        tvNewsId.setText(Integer.toString(xPosition+1));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentMainLR = new Intent(appContext, ReaderActivity.class);
                // NEW_TASK is required because appContext is the application context handed in by
                // the activity, not an Activity.
                intentMainLR.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentMainLR.putExtra("ArtUrl", xPsgContentFile[xPosition].toString());
                intentMainLR.putExtra("AudioUrl",xPsgAudioFile[xPosition].toString());
                // The flags and the id travel as decimal strings made by Integer.toString.
                intentMainLR.putExtra("IsEng",xEng[xPosition].toString());
                intentMainLR.putExtra("IsHnd",xHnd[xPosition].toString());
                intentMainLR.putExtra("IsGer",xGer[xPosition].toString());
                intentMainLR.putExtra("ID",xPsgId[xPosition].toString());
                appContext.startActivity(intentMainLR);
            }
        });
        try {
            // highlight rows that have a local audio file
            String audio = xPsgAudioFile[xPosition].toString();
            // Any path containing mp3 anywhere qualifies. An empty path, which the activity stores
            // when no local file exists, leaves the row plain.
            if (audio.contains("mp3")) {
                llTitle.setBackgroundColor(Color.rgb(255, 179, 179));
                imageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex){
        }
        return itemView;

    }
}

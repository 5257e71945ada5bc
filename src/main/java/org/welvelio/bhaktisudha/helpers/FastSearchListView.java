/*
 * A ListView that turns on fast scrolling in every constructor and keeps the thumb visible even
 * when the list is still.
 */
package org.welvelio.bhaktisudha.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose fast-scroll thumb shows the letter index of its adapter's SectionIndexer.
 */
public class FastSearchListView extends ListView {

    public FastSearchListView(Context context) {
        this(context, null);
    }

    public FastSearchListView(Context context, AttributeSet attrs) {
        // Both shorter constructors chain here with listViewStyle as the default style, so a list
        // built in code or from XML is styled like a plain ListView.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public FastSearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFastScrollEnabled(true);
        setFastScrollAlwaysVisible(true);
    }
}

/*
 * An ExpandableListView that measures itself at the full height of all its rows rather than a
 * height limited by its parent, and stores that height in its layout params.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

public class NonScrollExpandableListView extends ExpandableListView {

    public NonScrollExpandableListView(Context context) {
        super(context);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Measure with the largest allowed height so the whole list is laid out without scrolling
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in the lower 30.
        // Integer.MAX_VALUE >> 2 is 536870911, which fits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Writing the measured height into the layout params assumes the view already has params
        // from its parent.
        params.height = getMeasuredHeight();
    }
}

package com.solbevio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The goal weight's scale: one band per colour, the standard range's ends under the joins.
 */
public class CustomReportViewForGoalWegiht extends CustomReportView {

    public CustomReportViewForGoalWegiht(Context context) {
        this(context, null);
    }

    public CustomReportViewForGoalWegiht(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the labels under the joins are passed on; the band names go as null.
     */
    public void setBottomMiddleStr(String[] strs) {
        setBands(null, strs);
    }

    /** standards: a name for each band. */
    public void setContent(String type, String[] standards, float[] levels, float value, int face) {
        // Only standards is used; type, levels, value and face do not change what this view shows.
        setBands(standards, null);
    }
}

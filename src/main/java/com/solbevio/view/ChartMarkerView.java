package com.solbevio.view;

import android.content.Context;
import android.widget.TextView;

import com.solbevio.code.util.StandardUtil;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/** * Custom implementation of the MarkerView. */
public class ChartMarkerView extends MarkerView {

    private TextView tvContent;
    private Context _context;
    private int item;
    /**
     * Stored by the constructor and setter but never read in refreshContent, so the shown text
     * carries no unit suffix.
     */
    private String unit = "";

    public ChartMarkerView(Context context, int layoutResource, String unit) {
        super(context, layoutResource);
        this.unit = unit;
        this._context = context;
        // this markerview only displays a textview
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    /**
     * Selects how refreshContent formats the value; must be set before the marker is drawn, as it
     * defaults to 0.
     */
    public void setCurItem(int item){
        this.item = item;
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the // content (user-interface)
    @Override public void refreshContent(Entry e, Highlight highlight) { DecimalFormatSymbols symbols=new DecimalFormatSymbols(); symbols.setDecimalSeparator('.');

        // Candle entries show their high value with no decimals; all other entries take the path
        // chosen by item.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            // Items 0 and 5 go through the weight conversion so the value shows in the user's
            // weight unit; other items print with one decimal.
            if(item == 0 || item == 5){ tvContent.setText( StandardUtil.getInstance(_context).getWeightExchangeValue(e.getVal(),"", (byte) 1));
            }else { DecimalFormat df2 = new DecimalFormat("##0.0",symbols); tvContent.setText( df2.format(e.getVal()));
            }
        }
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2); }

    /**
     * A negative height offset places the marker's bottom edge at the point, so it sits above the
     * value.
     */
    @Override public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight(); }
    }

/*
 * White, grid-free line chart for a series where only positive values count. setItemData clears
 * the chart, plots the positive values, fits the left axis to their range and stores the counts
 * shown by valid(); setLastItemData only computes min, max and average of another array without
 * drawing it. getAverage, getYMMax and getYMMin read the loaded data, so they rely on setItemData
 * having run.
 */
package com.solbevio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

/**
 * 自定义图表
 */
public class CustomBarChart extends LineChart {
	protected String[] mMonths = {
			"Jan", "Feb", "Mar",
			"Apr", "May", "Jun",
			"Jul", "Aug", "Sep",
			"Okt", "Nov", "Dec"
	};
	private String[] mWeeks;
	/**
	 * Length and positive-value count of the array last given to setItemData; valid() shows them
	 * as, for example, 2 / 4.
	 */
	private int count;
	private int validCount;
	private float lastYMMin;
	private float lastYMMax;
	private float lasAverage;

	public CustomBarChart(Context context) {
		super(context);
	}

	public CustomBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor, used when inflating from a layout, applies the styling; the other
		// two keep library defaults.
		initChart(context);
	}

	public CustomBarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化图表
	 *
	 * @param context 上下文
	 */
	private void initChart(Context context) {

		setPinchZoom(false);
		setDrawGridBackground(false);
		setDescription("");
		setDrawBorders(false);

		setTouchEnabled(true);
		setDragEnabled(true);
		setScaleEnabled(false);
		// Must follow setScaleEnabled(false), which turns off both axes, so that horizontal zoom
		// alone stays on.
		setScaleXEnabled(true);

		XAxis xl = getXAxis();
		xl.setDrawAxisLine(false);
		xl.setDrawGridLines(false);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setTextColor(Color.WHITE);
		xl.setTextSize(getFontSize(context,8));

		YAxis leftAxis = getAxisLeft();
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawLabels(false);
		// Lets the range set in setItemData sit above zero instead of starting at 0.
		leftAxis.setStartAtZero(false);

		YAxis rightAxis = getAxisRight();
		rightAxis.setDrawLabels(false);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);

		Legend l = getLegend();
		l.setForm(Legend.LegendForm.LINE);
		l.setFormSize(0f);
		invalidate();
	}

	private int getFontSize(Context context,int textSize){
		DisplayMetrics dm=new DisplayMetrics();
		WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenHeight=dm.heightPixels;
			// Scales by screen height against 1280 px, truncated: size 8 gives 12 at 1920 px and 4
			// at 720 px.
			return (int)(textSize*screenHeight/1280f);
	}

	public float getAverage(){
		return Float.valueOf(getData().getAverage()).isNaN() ? 0 : getData().getAverage();
	}

	public float getYMMax(){
		return getData().getYMax();
	}
	public float getYMMin(){
		return getData().getYMin();
	}

	public void setLastItemData(float[] itemData){
		// Null or empty input keeps the previous min, max and average.
		if (null == itemData || itemData.length <= 0) return;
		float total = 0; float minVal = 0; float maxVal = 0;
		// Only positive values count as valid; as in setItemData, zero stands for "not yet set",
		// so the first positive value seeds min and max.
		int valid = 0;
		for (int i = 0; i < itemData.length; i++){ if(itemData[i] > 0){ valid ++; total += itemData[i];
			minVal = minVal == 0 ? itemData[i] : Math.min(minVal, itemData[i]); maxVal = Math.max(maxVal, itemData[i]);
		}
		}
		// For {0, 60, 58}: valid 2, total 118, min 58, max 60, average 59.
		lastYMMax = maxVal;
		lastYMMin = minVal;
		// If no value is positive, valid and total are 0 and this gives NaN, which getLasAverage
		// maps to 0.
		lasAverage = total / valid;
	}

	public float getLasAverage(){
		return Float.valueOf(lasAverage).isNaN() ? 0 : lasAverage;
	}
	public float getLastYMMax(){
		return lastYMMax;
	}
	public float getLastYMMin(){
		return lastYMMin;
	}
	public String valid(){

		return validCount + " / " + count;
	}

	public void setItemData(float[] itemData, ArrayList<String> xVals) {
		clear();
		float minVal = 0 ,maxVal = 0;
		count = itemData.length; validCount = 0;
		// create a dataset and give it a type
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		ArrayList<Entry> yValsF = new ArrayList<Entry>();
		for (int i = 0; i < itemData.length; i++) {
			// The first positive value seeds min and max; {0, 70, 68, 0} gives min 68, max 70,
			// validCount 2, entries at x 1 and 2.
			if(itemData[i] > 0){ if (minVal == 0){ minVal = itemData[i]; } if (maxVal == 0){ maxVal = itemData[i]; } validCount ++;
				yVals.add(new Entry(itemData[i], i)); minVal = Math.min(minVal,itemData[i]); maxVal = Math.max(maxVal,itemData[i]); }
			// Holds every value, zeros included; drawn only when none is positive.
			yValsF.add(new Entry(itemData[i], i));
		}
		YAxis leftAxis = getAxisLeft();
		// Pads 2 on each side, so the example above gets an axis of 66 to 72.
		leftAxis.setAxisMaxValue(2 + maxVal);
		leftAxis.setAxisMinValue(minVal - 2);


		LineDataSet set1 ;

		// With no positive value, min and max stay 0 (axis -2 to 2) and the full series is drawn
		// with zero line width and circle size, so labels show without a line.
		if(yVals.size() == 0){
			set1 = new LineDataSet(yValsF, ""); set1.setLineWidth(0f); set1.setCircleSize(0f);
		}else {
			set1 = new LineDataSet(yVals, ""); set1.setLineWidth(2f); set1.setCircleSize(3.5f);
		}
		set1.setDrawValues(false);
		set1.setDrawCubic(true);
		set1.setColor(Color.WHITE);
		set1.setCircleColor(Color.WHITE);
		set1.setCircleColorHole(Color.parseColor("#129BE1"));
		LineData data = new LineData(xVals, set1);
		setData(data);
		animateXY(500, 1000);
		invalidate();
	}

}

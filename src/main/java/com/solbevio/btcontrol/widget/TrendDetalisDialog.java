/*
 * Shows a bottom dialog with details for one trend point: the point's day, its average value with
 * a unit, and a curve of that day's readings. The constructor loads the current role's readings
 * for that day and keeps those with a positive value for the chosen type. It then sorts them,
 * turns them into chart points, fills both texts and hands the points to the trend view.
 */
package com.solbevio.btcontrol.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.PointUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.code.util.WeightTrendComparableUtilis;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.dialog.BottomDialog;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.utils.Unit;
import com.solbevio.view.utils.WeightTrendTypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//趋势详情
public class TrendDetalisDialog extends BottomDialog {
    private CustomTextView dateText, aveText;

    private BodyroundTrendView trendView;

    /**
     * Chart points built by initDataInfos from dataInfos; null until that method runs.
     */
    private List<PointUtil> units;
    private String currType;
    private RoleDataDBUtil dataDB;
    /**
     * Readings of the point's day kept for the current type, in comparator order. initDataInfos
     * appends without clearing, so a second call adds the same readings again.
     */
    private List<WeightEntity> dataInfos;
    /**
     * Selected trend point. getExtX gives the day as a yyyy-MM-dd string, used both for the query
     * and the date text, and getValue gives the average shown.
     */
    private Unit trendPoint;

    private LinearLayout bgLayout;

    /**
     * Inflates nothing and leaves every field null, so none of the data methods can run on a
     * dialog built this way.
     */
    public TrendDetalisDialog(Context context) {
        super(context);
    }

    public TrendDetalisDialog(Context context, Unit trendPoint, String type) {
        super(context);
        this.currType = type;
        this.trendPoint = trendPoint;
        View inflate = LayoutInflater.from(context).inflate(R.layout.trend_detalis_dialog, null);
        this.addView(inflate);

        dataDB = RoleDataDBUtil.getInstance(context);
        dateText = (CustomTextView) inflate.findViewById(R.id.dateText);
        aveText = (CustomTextView) inflate.findViewById(R.id.aveText);
        bgLayout = (LinearLayout) inflate.findViewById(R.id.bgLayout);

        trendView = (BodyroundTrendView) inflate.findViewById(R.id.trendView);
        // Must exist before initDataInfos, which adds to it; dataDB is set above for the same
        // reason.
        dataInfos = new ArrayList<>();
        initDataInfos();

        // Reformats the day for display: yyyy/MM/dd when the UI language is Chinese, otherwise
        // MM/dd/yyyy.
        dateText.setText( TimeUtil.dateFormatChange(trendPoint.getExtX(),"yyyy-MM-dd",LanguageUIUtil.getInstance(context).isChinese() ? "yyyy/MM/dd":"MM/dd/yyyy"));
        setAveTextView();
        trendView.setCurveTag(true);
        // A day with no kept readings yields no points, so the chart gets no data at all rather
        // than an empty list.
        if(units.size()>0) {
            trendView.setData(units, R.color.trend_color_bg, R.color.trend_metabolism_rg_color);
        }
    }

    private void setAveTextView() {
        String unit = "";
        // Only weight is converted to the user's chosen unit and followed by that unit's name.
        // Metabolism gets the kilocalorie string, the other listed types a percent sign, and any
        // other type an empty value after the label.
        if (currType == "weight") {
            StandardUtil.getInstance(context);
            unit = StandardUtil.getWeightExchangeValue(context,trendPoint.getValue(),"",(byte) 1)
                    +" "+context.getString(StandardUtil.getInstance(context).getWeightExchangeUnit());
        }else if (currType == "bmi") {
            unit = trendPoint.getValue()+"%";
        } else if (currType == "fat") {
            unit = trendPoint.getValue()+"%";
        } else if (currType == "muscle") {
            unit = trendPoint.getValue()+"%";
        } else if (currType == "metabolism") {
            unit = trendPoint.getValue()+context.getString(R.string.sportKilocalorie);
        } else if (currType == "water") {
            unit = trendPoint.getValue()+"%";
        } else if (currType == "viscera") {
            unit = trendPoint.getValue()+"%";
        } else if (currType == "bone") {
            unit = trendPoint.getValue()+"%";
        }
        aveText.setText(context.getString(R.string.trendAverage)+":"+unit);
    }

    /**
     * 初始化数据
     */
    public   void initDataInfos() {
        WeightEntity info;

        // Queries all readings of the current role on the selected day. Each branch below keeps a
        // reading only when the field for currType is above zero, so unmeasured values drop out
        // and an unknown type keeps none.
        List<WeightEntity> dayRoleInfoList = dataDB.findDayRoleDataAllByRoleIdAndTime(DataEngine.getInstance(context).getCurRole().getId(),trendPoint.getExtX());
        for (int j = 0; j < dayRoleInfoList.size(); j++) {
            info = dayRoleInfoList.get(j);
            if (currType == "weight" ) {
                if (info.getWeight() > 0) {
                    dataInfos.add(info);
                }
            } else if (currType == "fat" ) {
                if (info.getAxunge() > 0) {
                    dataInfos.add(info);
                }
            } else if (currType == "muscle" ) {
                if (info.getMuscle() > 0) {
                    dataInfos.add(info);
                }
            } else if (currType == "metabolism" ) {
                if (info.getMetabolism() > 0) {
                    dataInfos.add(info);
                }
            } else if (currType == "water" ) {
                if (info.getWater() > 0) {
                    dataInfos.add(info);
                }
            } else if (currType == "bmi" ) {
                if (info.getBmi() > 0) {
                    dataInfos.add(info);
                }
            } else if (currType == "viscera" ) {
                if (info.getViscera() > 0) {
                    dataInfos.add(info);
                }
            } else if (currType == "bone" ) {
                if (info.getBone() > 0) {
                    dataInfos.add(info);
                }
            }
        }
        // Sorts with the shared trend comparator before conversion, so the points reach the chart
        // in that order.
        Collections.sort(dataInfos, new WeightTrendComparableUtilis());
        units = WeightTrendTypeUtils.getTrendDetalisEnityByWeightEntity(context,currType,dataInfos);
    }
}

/*
 * Row model for a weight history list. It holds display strings for time, weight, fat and their
 * comparison texts, the source WeightEntity, optional group headers, and a flag for a line under
 * the group. Only weightTime is read by WeightHistoryComparable, which passes it to
 * TimeUtil.getTimestamp for newest-first sorting.
 */
package com.solbevio.btcontrol.logic;

import com.solbevio.mode.WeightEntity;

public class WeightHistoryHelp {

    /**
     * Kept as text, not as a timestamp, so sorting converts it again on each comparison.
     */
    private String weightTime;
    private String weight;
    private String compareWeight;
    private String axunge;
    private String compareAxunge;
    private WeightEntity weightEntity;

    private HeadEntity headEntity;//组头属性
    /**
     * The seven-argument constructor does not set this field; only setHelpHead fills it.
     */
    private HeadEntity helpHead;//组头属性

    private boolean haveBottomView;//组下方横线属性

    public WeightEntity getWeightEntity() {
        return weightEntity;
    }

    public void setWeightEntity(WeightEntity weightEntity) {
        this.weightEntity = weightEntity;
    }

    public HeadEntity getHelpHead() {
        return helpHead;
    }

    public void setHelpHead(HeadEntity helpHead) {
        this.helpHead = helpHead;
    }

    /**
     * Leaves every reference field null and the flag false until the setters run.
     */
    public WeightHistoryHelp() {
    }

    /**
     * weightEntity and helpHead stay null here and must be set separately.
     */
    public WeightHistoryHelp(String weightTime, String weight, String compareWeight, String axunge, String compareAxunge, HeadEntity headEntity, boolean haveBottomView) {
        super();
        this.weightTime = weightTime;
        this.weight = weight;
        this.compareWeight = compareWeight;
        this.axunge = axunge;
        this.compareAxunge = compareAxunge;
        this.headEntity = headEntity;
        this.haveBottomView = haveBottomView;
    }


    public String getWeightTime() {
        return weightTime;
    }

    public void setWeightTime(String weightTime) {
        this.weightTime = weightTime;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCompareWeight() {
        return compareWeight;
    }

    public void setCompareWeight(String compareWeight) {
        this.compareWeight = compareWeight;
    }

    public String getAxunge() {
        return axunge;
    }

    public void setAxunge(String axunge) {
        this.axunge = axunge;
    }

    public String getCompareAxunge() {
        return compareAxunge;
    }

    public void setCompareAxunge(String compareAxunge) {
        this.compareAxunge = compareAxunge;
    }

    public HeadEntity getHeadEntity() {
        return headEntity;
    }

    public void setHeadEntity(HeadEntity headEntity) {
        this.headEntity = headEntity;
    }

    public boolean isHaveBottomView() {
        return haveBottomView;
    }

    public void setHaveBottomView(boolean haveBottomView) {
        this.haveBottomView = haveBottomView;
    }

    /**
     * Plain pair of a date string and a comparison string; it has no no-arg constructor, so both
     * values are given at creation.
     */
    public static class HeadEntity {
        private String date;
        private String compreStr;

        public HeadEntity(String date, String compreStr) {
            this.date = date;
            this.compreStr = compreStr;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getCompreStr() {
            return compreStr;
        }

        public void setCompreStr(String compreStr) {
            this.compreStr = compreStr;
        }

    }
}

package com.solbevio.btcontrol.widget;

/**
 * Segment positions in a range.
 */
public enum RangeState {

    /**
     * 无
     */
    NONE,

    /**
     * 第一段
     */
    FIRST,

    /**
     * 中间段
     */
    MIDDLE,


    /**
     * 最后一段
     */
    LAST
}

/*
 * Serializable holder of one x-axis range: a scale title and the minimum and maximum values, with
 * plain accessors and no check between the two values.
 */
package com.example.statisticsview;

import java.io.Serializable;

/**
 * x轴区间节点信息: one column of RangeView, drawn from minValue up to maxValue.
 */
public class RangeDataInfo implements Serializable {
    /**
     * Fixed value so serialized instances match this class.
     */
    private static final long serialVersionUID = 1L;
    private String xScaleTitle;
    private int maxValue;
    private int minValue;

    public int getMaxValue() {
        return maxValue;
    }
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public String getxScaleTitle() {
        return xScaleTitle;
    }
    public void setxScaleTitle(String xScaleTitle) {
        this.xScaleTitle = xScaleTitle;
    }
}

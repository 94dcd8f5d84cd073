/*
 * One chart entry: an optional title drawn under its bar when the view's index rule allows, and
 * the integer value that sets bar height, where zero draws a dot.
 */
package com.example.statisticsview;

import java.io.Serializable;

/**
 * x轴节点信息
 *
 */
public class GraphDataInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String xScaleTitle;
    private int yData;
    
    public int getyData() {
        return yData;
    }
    public void setyData(int yData) {
        this.yData = yData;
    }
    
    public String getxScaleTitle() {
        return xScaleTitle;
    }
    public void setxScaleTitle(String xScaleTitle) {
        this.xScaleTitle = xScaleTitle;
    }
}

/*
 * Serializable bean holding one set of daily activity figures: a time value, three totals (col,
 * step, distance) and three matching targets, all plain ints with getters and setters.
 */
package com.belbedor.fiiwatch.model;

import java.io.Serializable;

public class DailyStatistics implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stored as an int, so the largest value is 2147483647, which read as milliseconds is about
     * 24.8 days.
     */
    private int timeMillis;
    /**
     * Every field starts at 0, so a total or target that was never set reads as 0 and not as
     * missing.
     */
    private int totalCol;
    private int totalStep;
    private int totalDistance;
    /**
     * Each target pairs with the total that has the same suffix; nothing in this class compares
     * them or checks their ranges.
     */
    private int targetCol;
    private int targetStep;
    private int targetDistance;

    public int getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(int timeMillis) {
        this.timeMillis = timeMillis;
    }

    public int getTotalCol() {
        return totalCol;
    }

    public void setTotalCol(int totalCol) {
        this.totalCol = totalCol;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTargetCol() {
        return targetCol;
    }

    public void setTargetCol(int targetCol) {
        this.targetCol = targetCol;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getTargetDistance() {
        return targetDistance;
    }

    public void setTargetDistance(int targetDistance) {
        this.targetDistance = targetDistance;
    }

}

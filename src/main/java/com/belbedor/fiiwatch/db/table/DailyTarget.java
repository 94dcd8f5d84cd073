/*
 * OrmLite-mapped row holding one day's activity targets, keyed by device and user strings and an
 * int time value. A new object starts with empty ids and the default targets: 10000 steps, 300000
 * for col and 50000 for distance. The six-argument constructor overrides all of these except the
 * generated id and the sync flag.
 */
package com.belbedor.fiiwatch.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 单日运动目标
 */
@DatabaseTable(tableName = "tb_daily_target")
public class DailyTarget implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int defaultTargetStep = 10000;
    public static final int defaultTargetCols = 300000;
    public static final int defaultTargetDistances = 50000;

    /**
     * Column-name constants that match the annotations on the fields below.
     */
    public static final String DEVICE_ID = "device_id";
    public static final String USER_ID = "user_id";
    public static final String TIME_MILLIS = "time_millis";

    /**
     * Assigned by the database on insert; it stays 0 on a new object until then.
     */
    @DatabaseField(generatedId=true)
    private int id;
    /**
     * Neither constructor sets this, so new rows start at 0.
     */
    @DatabaseField(columnName = "syn_cloud")
    private int synCloud;
    /**
     * Stored in the device_id column and read or written through getDeviceId and setDeviceId. The
     * empty default satisfies the not-null column.
     */
    @DatabaseField(canBeNull = false, columnName = DEVICE_ID)
    private String deviceIdentifyCode = "";
    @DatabaseField(canBeNull = false, columnName = USER_ID)
    private String userId = "";
    @DatabaseField(columnName = "target_step")
    private int targetStep = defaultTargetStep;
    @DatabaseField(columnName = "target_col")
    private int targetCol = defaultTargetCols;
    @DatabaseField(columnName = "target_distance")
    private int targetDistance = defaultTargetDistances;
    @DatabaseField(columnName=TIME_MILLIS)
    private int timeMillis;

    /**
     * No-argument constructor that OrmLite needs to build objects from rows; the field defaults
     * apply.
     */
    public DailyTarget() {
    }

    public DailyTarget(String deviceIdentifyCode, String userId, int targetStep, int targetCol, int targetDistance, int timeMillis) {
        this.deviceIdentifyCode = deviceIdentifyCode;
        this.userId = userId;
        this.targetStep = targetStep;
        this.targetCol = targetCol;
        this.targetDistance = targetDistance;
        this.timeMillis = timeMillis;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceIdentifyCode;
    }

    public void setDeviceId(String deviceIdentifyCode) {
        this.deviceIdentifyCode = deviceIdentifyCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getTargetCol() {
        return targetCol;
    }

    public void setTargetCol(int targetCol) {
        this.targetCol = targetCol;
    }

    public int getTargetDistance() {
        return targetDistance;
    }

    public void setTargetDistance(int targetDistance) {
        this.targetDistance = targetDistance;
    }

    public int getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(int timeMillis) {
        this.timeMillis = timeMillis;
    }


    public int getSynCloud() {
        return synCloud;
    }

    public void setSynCloud(int synCloud) {
        this.synCloud = synCloud;
    }
}

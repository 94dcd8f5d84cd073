/*
 * OrmLite-mapped row of step, calorie and distance totals for one device, user and int time value,
 * with a flag that records cloud sync. NOT_SYN and IS_SYN are the flag values, and the string
 * constants match the column names. distancesMultiple and colsMultiple are static values that this
 * class never applies itself.
 */
package com.belbedor.fiiwatch.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 运动明细数据库表。
 */
@DatabaseTable(tableName = "tb_sport_data")
public class SportData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int distancesMultiple = 10000;
    public static final int colsMultiple = 1000;

    public static final String USER_ID = "user_id";
    public static final String DEVICE_ID = "device_id";
    public static final String TIME_MILLIS = "time_millis";
    public static final String SYN_CLOUD = "syn_cloud";
    public static final int NOT_SYN = 0;
    public static final int IS_SYN = 1;

    /**
     * Filled in by the database on insert.
     */
    @DatabaseField(generatedId=true)
    private int id;
    @DatabaseField(canBeNull = false, columnName = DEVICE_ID)
    private String deviceId = "";
    @DatabaseField(canBeNull = false, columnName = USER_ID)
    private String userId = "";
    /**
     * The no-argument constructor leaves this at NOT_SYN; the seven-argument constructor takes it
     * as given.
     */
    @DatabaseField(columnName = SYN_CLOUD)
    private int synCloud = 0;//是否已同步到云端
    /**
     * Column names differ from the field names here: step_count, calories and distances.
     */
    @DatabaseField(columnName="step_count")
    private int step;
    @DatabaseField(columnName="calories")
    private int calorie;
    @DatabaseField(columnName="distances")
    private int distance;
    @DatabaseField(columnName=TIME_MILLIS)
    private int timeMillis;//时间

    /**
     * Used by OrmLite when loading rows. The device and user ids default to empty strings, so
     * their not-null columns are satisfied.
     */
    public SportData() {
    }

    /**
     * Sets every column except the generated id. For example, passing IS_SYN stores the row as
     * already synced.
     */
    public SportData(String deviceId, String userId, int step, int calorie, int distance, int timeMillis, int synCloud) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.timeMillis = timeMillis;
        this.synCloud = synCloud;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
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

    public void setSynCloud(final int synCloud) {
        this.synCloud = synCloud;
    }

}

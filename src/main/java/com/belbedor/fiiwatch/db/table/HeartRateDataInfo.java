/*
 * OrmLite-mapped row for one heart-rate reading tied to a device and a user. It holds a date
 * string, a minute value, a sent value and a cloud-sync flag. NOT_SYN and IS_SYN are the values
 * used for synCloud, and the string constants give the column names.
 */
package com.belbedor.fiiwatch.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_heart_rate_data")
public class HeartRateDataInfo implements Serializable {
    public static final int NOT_SYN = 0;
    public static final int IS_SYN = 1;
    private static final long serialVersionUID = 1L;
    @DatabaseField(columnName = "device_id", canBeNull = false)
    private String deviceId = "";
    @DatabaseField(columnName = "user_id", canBeNull = false)
    private String userId = "";
    @DatabaseField(generatedId=true)
    private int id;
    /**
     * Starts at NOT_SYN (0), and neither constructor changes it.
     */
    @DatabaseField(columnName="syn_cloud")
    private int synCloud = 0;
    /**
     * Has no default and is not nullable. The no-argument constructor leaves it null, so it must
     * be set before insert or the not-null column rejects the row.
     */
    @DatabaseField(columnName="str_date", canBeNull = false)
    private String strDate;
    @DatabaseField(columnName="sent")
    private int sent;
    @DatabaseField(columnName="rate")
    private int rate;//心跳数据
    /**
     * The column is named minute, while the field and its accessors say timeMillis; the MINUTE
     * constant names this column.
     */
    @DatabaseField(columnName="minute")
    private int timeMillis;

    public static final String SYN_CLOUD = "syn_cloud";
    public static final String DATE = "str_date";
    public static final String RATE = "rate";
    public static final String MINUTE = "minute";
    public static final String DEVICE_ID = "device_id";
    public static final String USER_ID = "user_id";


    /**
     * Needed by OrmLite to build objects when reading rows.
     */
    public HeartRateDataInfo() {
    }

    /**
     * Leaves id and synCloud at their defaults.
     */
    public HeartRateDataInfo(String deviceId, String userId, int sent, int rate, String strDate, int timeMillis) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.sent = sent;
        this.rate = rate;
        this.strDate = strDate;
        this.timeMillis = timeMillis;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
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

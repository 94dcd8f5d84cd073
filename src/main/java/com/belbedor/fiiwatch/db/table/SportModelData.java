/*
 * OrmLite-mapped row for one sport-mode record: whether it was a step or run session, a target and
 * its type, and the time, col, heart and step values. All of these are stored as non-null strings
 * that default to empty. The RUNWALK_ and TARGET_TYPE_ code constants are strings to be compared
 * with equals against the stored fields. Unlike the other table classes it is not Serializable.
 * Its int sync flag uses NOT_SYN and IS_SYN.
 */
package com.belbedor.fiiwatch.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_sport_model_data")
public class SportModelData {

    // 跑类型的运动数据为1，步数类型的运动为0
    public static final String RUNWALK = "runwalk";
    /**
     * The codes are strings, so compare runwalk using equals. For example, a row whose runwalk is
     * "1" matches RUNWALK_RUN.
     */
    public static final String RUNWALK_STEP = "0";
    public static final String RUNWALK_RUN = "1";

    public static final String TIME = "c_time";

    // 目标类型，0：里程，1：卡路里，2：时间
    public static final String TARGET_TYPE = "target_type";
    /**
     * targettype should hold one of these three strings; this class defines no meaning for target
     * under any other value.
     */
    public static final String TARGET_TYPE_MILEAGE = "0";
    public static final String TARGET_TYPE_COL = "1";
    public static final String TARGET_TYPE_TIME = "2";

    // 数据库主键自增id
    @DatabaseField(generatedId = true)
    private int id;

    // 设备唯一标识
    @DatabaseField(columnName = "device_id", canBeNull = false)
    private String deviceId = "";
    public static final String DEVICE_ID = "device_id";

    // 用户Id
    @DatabaseField(columnName = "user_id", canBeNull = false)
    private String userId = "";
    public static final String USER_ID = "user_id";

    // 目标，当Targetype为0距离，为1时卡路里，为2时时间。
    @DatabaseField(columnName = "target", canBeNull = false)
    private String target = "";

    // 0表示步数类型的运动数据，1表示跑类型运动数据
    @DatabaseField(columnName = RUNWALK, canBeNull = false)
    private String runwalk = "";

    /**
     * Stored in column c_time, which the TIME constant also names; like the other value fields it
     * is non-null.
     */
    @DatabaseField(columnName = TIME, canBeNull = false)
    private String time = "";

    @DatabaseField(columnName = "col", canBeNull = false)
    private String col = "";

    // 0表示目标是里程，1表示目标是卡路里，2表示目标是时间
    @DatabaseField(columnName = TARGET_TYPE, canBeNull = false)
    private String targettype = "";

    @DatabaseField(columnName = "heart", canBeNull = false)
    private String heart = "";

    @DatabaseField(columnName = "step", canBeNull = false)
    private String step = "";



    /**
     * Unlike the other string fields, this column is nullable and has no default, so a new object
     * stores null here.
     */
    @DatabaseField(columnName = "str_date")
    private String strDate;
    public static final String DATE = "str_date";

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

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
    
    

    public String getRunwalk() {
        return runwalk;
    }

    public void setRunwalk(String runwalk) {
        this.runwalk = runwalk;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCol() {
        return col;
    }

    public void setCol(String col) {
        this.col = col;
    }

    public String getTargettype() {
        return targettype;
    }

    public void setTargettype(String targettype) {
        this.targettype = targettype;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public static final int NOT_SYN = 0;
    public static final int IS_SYN = 1;
    /**
     * Defaults to 0, which equals NOT_SYN, so new rows count as not yet synced.
     */
    @DatabaseField(columnName="syn_cloud")
    private int synCloud;//是否已同步到云端

    public int getSynCloud() {
        return synCloud;
    }

    public void setSynCloud(int synCloud) {
        this.synCloud = synCloud;
    }

    /**
     * 状态
     */
    static public enum Status {
        Uploaded, //已上传
        NotUploaded,//未上传
    }

}

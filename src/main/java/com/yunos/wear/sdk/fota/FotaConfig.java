package com.yunos.wear.sdk.fota;

/**
 * defines some constants
 */
public class FotaConfig {
    /** smart download service dir */
    public static final String SMART_DOWNLOAD_DIR = "DownloadDir";
    /** os update server side xml file */
    public static final String UPDATE_XML = "UpdateXml";
    /** OS update service updatable version */
    public static final String NEED_UPDATE_VERSION = "NeedUpdateVersion";
    /** install later */
    public static final String INSTALL_LATER = "InstallLater";
    /** the finally download directory about OS update download */
    public static final String FINAL_DOWNLOAD_DIR = "FinalDownloadDir";
    /** OS update notification tag */
    public static final String OSUPDATE_NOTIFICATION_TAG = "osupdate";
    /** OS update default download directory */
    public static final String DOWNLOAD_DIR = "osupdate";
    /** OS update change settings url */
    public static final String UPDATE_SET_URL = "https://update-service.example/update/set";
    /** OS update check update url */
    public static final String UPDATE_CHECK_URL = "https://update-service.example/update/manifest";
    /** OS update domain url */
    public static final String OSUPDATE_DOMAIN_URL = "https://update-service.example";
    /** 用于测试的url，上线的时候需要disable */
    public static final String OSUPDATE_TEST_URL = "http://10.101.111.160";
    /** osupdate default shared property*/
    public static final String SHARED_PREFERENCES = "com.yunos.osupdate.preferences";
    
    /** the minimum data partition left when checking available space */
    public static final long MIN_DATA_SIZE_LEFT = 50 * 1024 * 1024;
    /** covers MIN_DATA_SIZE_LEFT, if after installation, the left space is 
     * greater than MIN_DATA_INSTALL_SIZE_LEFT. Download package is performed. */
    public static final long MIN_DATA_INSTALL_SIZE_LEFT = 20 * 1024 * 1024;
    
    /** the network is not downloadable */
    public static final int DOWNLOAD_PROHIBITION = 10;
    /** the network is downloadable */	
    public static final int DOWNLOAD_PERMISSION = 11;

    /** network type is unknown */
    public static final int NETWORK_UNKNOWN = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
}

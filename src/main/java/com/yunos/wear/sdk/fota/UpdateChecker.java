/*
 * Fetches update manifests from a remote server and passes the parsed result to the owning
 * UpdateService. Each check method posts a Runnable to mHandler rather than running inline. The
 * Runnable calls getUpdateInfoFromRemote with a manifest URL and a parameter map, then hands the
 * result to setUpdateInfo. checkWatchUpdate builds its map from stored device information, while
 * the other check methods send fixed maps. Any exception, including one thrown while building the
 * map, is logged and the service receives null.
 */
package com.yunos.wear.sdk.fota;

import com.yunos.fotasdk.api.IOsUpdateXmlService;
import com.yunos.fotasdk.httpxml.OsUpdateXmlService;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.wear.sdk.init.DeviceInfo;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateChecker extends AbstractHandlerThread {
    private final String TAG = "UpdateChecker";
    /**
     * The service that receives results, and the context used to read stored device data.
     */
    private UpdateService context;
    private IOsUpdateXmlService osUpdateXmlService = null;
    private void check() {
        mHandler.post(new Runnable() {
            public void run() {
                FotaRootXmlInfo updates = null;
                try {
                    updates = osUpdateXmlService.getUpdateInfoFromRemote("https://update-server.example/update/manifest", buildParams());
                } catch (Exception e) {
                     Log.e(TAG, "Exception:", e);
                }
                // setUpdateInfo is called even after an exception, so the service must accept
                // null.
                context.setUpdateInfo(updates);
            }
        });
    }
    public void checkWatchUpdate() {
        mHandler.post(new Runnable() {
            public void run() {
                FotaRootXmlInfo updates=null;
                try {
                    // buildWatchParams runs inside the try, so a failure reading stored device
                    // data also ends in the catch and yields null.
                    updates = osUpdateXmlService.getUpdateInfoFromRemote("https://update-server.example/update/manifest", buildWatchParams());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                context.setUpdateInfo(updates);
            }
        });
    }
    protected void check2() {
        mHandler.post(new Runnable() {
            public void run() {
                FotaRootXmlInfo updates = null;
                try {
                    updates = osUpdateXmlService.getUpdateInfoFromRemote(testServer("http://10.125.2.166") + "/update/manifest", buildParams2());
                } catch (Exception e) {
                     Log.e(TAG, "Exception:", e);
                }
                context.setUpdateInfo(updates);
            }
        });
    }
    private void check3() {
        mHandler.post(new Runnable() {
            public void run() {
                FotaRootXmlInfo updates = null;
                try {
                    updates = osUpdateXmlService.getUpdateInfoFromRemote(testServer("http://10.125.0.102:7002") + "/update/manifest", buildParams3());
                } catch (Exception e) {
                     Log.e(TAG, "Exception:", e);
                }
                context.setUpdateInfo(updates);
            }
        });
    }
    private void check4() {
        mHandler.post(new Runnable() {
            public void run() {
                FotaRootXmlInfo updates = null;
                try {
                    updates = osUpdateXmlService.getUpdateInfoFromRemote("https://update-server.example/update/manifest", buildParams4());
                } catch (Exception e) {
                     Log.e(TAG, "Exception:", e);
                }
                context.setUpdateInfo(updates);
            }
        });
    }
    /**
     * A test manifest server: the address written here, unless the system property
     * fota.test.server names another (the runs point it at this machine).
     */
    private static String testServer(String address) {
        // Reads a Java system property through System.getProperty, not an Android system property.
        return System.getProperty("fota.test.server", address);
    }
    /**
     * IMPORTANT: PLEASE DON'T USE FAKE PARAMETER!!!
     */
    private Map<String, String> buildParams() {
         // LinkedHashMap keeps the order in which parameters were put whenever the map is
         // iterated.
         Map<String, String> params = new LinkedHashMap<String, String>();
        //TODO 仅测试时使用
        params.put("productType", "WASU_A200");
        params.put("phone", "K-Touch W65010RT");
        params.put("imei","999456789010000111");
        params.put("system", "1.5.1.12-RT-20120425.170658");
        params.put("base", "591310_8370_WCDMA_V3000,591310_8370_WCDMA_V3000");
        params.put("aliyun", "TBW591314_8374_V90051");
        params.put("kernel", "2.6.38.6");
        return params;
    }
    /**
     * IMPORTANT: PLEASE DON'T USE FAKE PARAMETER!!!
     */
    private Map<String, String> buildParams2() {
         Map<String, String> params = new LinkedHashMap<String, String>();
        //TODO 仅测试时使用
        params.put("phone", "MagicBox_beta17R");
        params.put("imei","1709A9F23CD942065501AA4D15F5C27D");
        params.put("system", "1.0.0-R-20131213.1612");
        params.put("base", "780914yy");
        params.put("aliyun", "rrr");
        params.put("kernel", "2.6.38.6");
        params.put("applist", "[{\"com.yunos.fotamanager\":\"0\"}]");
        return params;
    }
    /**
     * IMPORTANT: PLEASE DON'T USE FAKE PARAMETER!!!
     */
    private Map<String, String> buildParams3() {
         Map<String, String> params = new LinkedHashMap<String, String>();
        //TODO 仅测试时使用
        params.put("phone", "C217E1");
        params.put("imei", "869881000283443");
        params.put("system", "2.1.0-E1-20130730.1430");
        params.put("base", "MOLY.WR8.W1248.MD.WG.MP.V7.P1,+2013/04/10+00:41");
        params.put("aliyun", "C2+20130730-143328");
        params.put("updateType", "0x8000");
        params.put("productType", "C2");
        params.put("uuid", "5C6657F3D3376274A7558A4B60EEE393");
        params.put("kernel", "3.4.5");
        params.put("applist", "[{\"com.aliyun.wireless.vos.appstore\":\"20130729\"}]");
        return params;
    }
    private Map<String, String> buildParams4() {
         Map<String, String> params = new LinkedHashMap<String, String>();
        //TODO 仅测试时使用
        params.put("productType", "MagicBox");
        params.put("phone", "MagicBox17R");
        params.put("imei", "847A44B1C2322654276A720365208486");
        params.put("system", "1.5.0-R-20131231.1040");
        params.put("base", "unknown");
        params.put("aliyun", "JDQ39.20131231");
        params.put("kernel", "3.0.50");
        return params;
    }
    /**
     * The name passed to super identifies the handler thread.
     */
    public UpdateChecker(UpdateService context) {
        super("UpdateChecker");
        this.context = context;
        // One client instance serves every check posted by this object.
        this.osUpdateXmlService= new OsUpdateXmlService(null);
    }

    /**
     * Device model, internal name, internal version, watch version and the stored uuid fill the
     * request. "base" and "kernel" are sent as the fixed text "unnecessary". Null values from the
     * getters are put as-is.
     */
    private Map<String, String> buildWatchParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        DeviceInfo deviceInfo = SharedPreferencesUtil.getDeviceInfo(context);
        String productType = deviceInfo.getDeviceModel();
        String phone = deviceInfo.getInternalName();
        String aliyun = deviceInfo.getInternalVersion();
        String system = deviceInfo.getWatchVersion();
        String uuid = SharedPreferencesUtil.getCuuid(context);
        Log.s(TAG, "Get watch uuid " + uuid);
        params.put("productType", productType);
        params.put("phone", phone);
        params.put("system", system);
        params.put("aliyun", aliyun);
        params.put("uuid", uuid);
        params.put("base", "unnecessary");
        params.put("kernel", "unnecessary");
        return params;
    }
}

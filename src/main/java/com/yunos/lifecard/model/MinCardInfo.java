/*
 * Converts a service description in JSON into a ServiceCardInfo. Titles, colors and image URLs are
 * copied from the "logo" object, and launch settings come from the first entry of "launch_url".
 * Any parse failure is logged and the partly filled card is still returned, so callers always get
 * a non-null object.
 */
package com.yunos.lifecard.model;

import com.yunos.lifecard.servicecard.ServiceCardInfo;
import com.yunos.wear.sdk.utils.JsonUtils;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MinCardInfo {
    public static final int ACCOUNT_NO_NEED_LOGIN = 0; // 无需账号即可显示
    public static final int ACCOUNT_NEED_LOGIN = 1; // 账号需要登录
    public static final int ACCOUNT_DEPEND_SYSTEM = 2; // 依赖系统账号，如果系统是登录状态，相当于无需登录；如果系统无账号，相当于需要登录。
    /**
     * 主标题
     */
    public String mMainTitle = "";
    /**
     * 副标题
     */
    public String mSubTitle = "";
    /**
     * 标题颜色
     */
    public String mTitleColor = "";
    /**
     * 背景颜色
     */
    public String mBgColor = "#FFFFFF";
    /**
     * 分组
     */
    public String mGroupId = "";
    /**
     * 区块索引
     */
    public int mPosition = 0;
    /**
     * 服务Id
     */
    public String mServiceId = "";

    public String mLogoUrl = "";
    public String mContentUrl = "";
    public String mBackgroundUrl = "";

    public String mLaunchUrl = "";

    /**
     * 打开卡片时，检测到无登录时的处理方式
     */
    public int mLoginType = 2;

    /**
     * The constructor is private, so the class is not created from outside; its constants and
     * static converter are what callers reach.
     */
    private MinCardInfo() {

    }

    public static ServiceCardInfo JSonObject2CardInfo(JSONObject obj) {
        ServiceCardInfo card = new ServiceCardInfo();
        // Both "logo" and "launch_url" must be present; with either missing, or a null object, the
        // card keeps the defaults set by ServiceCardInfo.
        if (obj == null || !obj.has("logo") || !obj.has("launch_url")) {
            return card;
        }
        try {
            card.mMainTitle = obj.optString("name");
            card.mSubTitle = obj.optString("description");
            JSONObject logo = obj.getJSONObject("logo");
            if (logo != null) {
                card.mTitleColor = logo.optString("color");
                String mBgColor = logo.optString("backgroundColor");
                // The background color is replaced only when the JSON gives a non-empty value, so
                // a missing or blank key keeps the card's existing color.
                if (!StringUtils.isEmpty(mBgColor)) {
                    card.mBgColor = mBgColor;
                }
                card.mLogoUrl = logo.optString("image_url");
                card.mContentUrl = logo.optString("backgroundImage");
                card.mBackgroundUrl = logo.optString("background_url");
            }
            JSONArray arr = obj.getJSONArray("launch_url");
            if (arr != null) {
                // Only the first launch entry is read. An empty array makes getJSONObject(0)
                // throw, which the catch below logs, leaving the launch fields and service id
                // unset.
                JSONObject ob = arr.getJSONObject(0);
                // getString throws when "url" is absent, unlike the optString calls around it, so
                // an entry without a url stops parsing here.
                String surl = ob.getString("url");
                if (!StringUtils.isEmpty(surl)) {
                    card.mLaunchUrl = surl;
                }
                if (ob.has("login_type")) {
                    // The login type is overwritten only when the key exists; otherwise the card
                    // keeps its current value.
                    card.mLoginType = ob.getInt("login_type");
                }
                card.mPackageName = ob.optString("package_name", "");
                card.mNativeUri = ob.optString("native_uri", "");
                card.mNativeClass = ob.optString("native_class", "");
            }
            // Read last, so an exception anywhere earlier in the block leaves the service id at
            // its default.
            card.mServiceId = JsonUtils.getString(obj, "service_id");
        } catch (Exception e) {
            // Catching Exception swallows every failure after logging its message, so this method
            // never throws to its caller.
            Log.e("MinCardInfo", "Failed in JSonObject2CardInfo : " + e.getMessage());
        }

        return card;
    }
}

/*
 * Describes one service card parsed from a server JSON entry: titles, colours, image URLs, a
 * launch URL with its login mode, and an optional native launch target. JSonObject2CardInfo is the
 * parsing entry point and rejects entries that lack a title, a second background image or a launch
 * URL. Cards compare and hash by service id alone, so hash-based collections treat two cards with
 * the same id as one. update hands a newer card to the listener inherited from ItemInfo without
 * changing this one.
 */
package com.yunos.lifecard.servicecard;

import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.JsonUtils;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceCardInfo extends ItemInfo {
	private static final String TAG = "ServiceCardInfo";

	/**
	 * Possible values of mLoginType, read from launch_url[0].login_type.
	 */
	public static final int ACCOUNT_NO_NEED_LOGIN = 0; //NO_NEED_LOGIN
	public static final int ACCOUNT_NEED_LOGIN = 1; //NEED_LOGIN
	public static final int ACCOUNT_DEPEND_SYSTEM = 2; //LOGIN_DEPEND_SYSTEM

	public String mMainTitle; // name
	public String mSubTitle;  // description
	public String mTitleColor; // logo.color
	public String mBgColor; // logo.backgroundColor
	public String mGroupId; // 服务组Id
	public int mPosition; // 服务位置
	public String mServiceId; // service_id

	public String mLogoUrl; // logo.image_url
	public String mContentUrl;//logo.backgroundImage
	public String mBackgroundUrl;// logo.background_url
	public String m_background_url2;//logo.background_url2
	public String mLaunchUrl; // launch_url[0].url

	public int mLoginType;// launch_url[0].login_type
	
	public String mPackageName;
	public String mNativeUri;
	public String mNativeClass;

	public int mClickCount; // 点击次数

	public ServiceCardInfo() {
		super(-1, -1, -1);
		this.mMainTitle = "";
		this.mSubTitle = "";
		this.mTitleColor = "";
		// White is the fallback kept when the JSON gives no backgroundColor.
		this.mBgColor = "#FFFFFF";
		this.mGroupId = "";
		this.mPosition = 0;
		this.mServiceId = "";

		this.mLogoUrl = "";
		this.mContentUrl = "";
		this.mBackgroundUrl = "";
		this.m_background_url2="";
		
		this.mLaunchUrl = "";

		// Default login mode when launch_url[0] has no login_type key.
		this.mLoginType = ACCOUNT_DEPEND_SYSTEM;
	}

	/**
	 * Copies the inherited state through super(src) first, then the card fields through copy.
	 */
	public ServiceCardInfo(ServiceCardInfo src) {
		super(src);
		copy(src);
	}

	/**
	 * Field-by-field copy; strings are shared references, not duplicated.
	 */
	public void copy(ServiceCardInfo src) {
		this.mMainTitle = src.mMainTitle;
		this.mSubTitle = src.mSubTitle;
		this.mTitleColor = src.mTitleColor;
		this.mBgColor = src.mBgColor;
		this.mGroupId = src.mGroupId;
		this.mPosition = src.mPosition;
		this.mServiceId = src.mServiceId;

		this.mLogoUrl = src.mLogoUrl;
		this.mContentUrl = src.mContentUrl;
		this.mBackgroundUrl = src.mBackgroundUrl;
		this.m_background_url2=src.m_background_url2;

		this.mLaunchUrl = src.mLaunchUrl;

		this.mLoginType = src.mLoginType;

		this.mPackageName = src.mPackageName;
		this.mNativeUri = src.mNativeUri;
		this.mNativeClass = src.mNativeClass;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ServiceCardInfo))
            return false;
        if (this == o)
            return true;
        
        ServiceCardInfo i = (ServiceCardInfo) o;
        // Identity is the service id alone, so equal cards may differ in every other field;
        // hashCode uses the same id to stay consistent with this.
        return this.mServiceId.equals(i.mServiceId);
	}
	
	@Override
	public int hashCode() {
		return this.mServiceId.hashCode();
	}

	public static ServiceCardInfo JSonObject2CardInfo(JSONObject jsonData) {
		ServiceCardInfo cardinfo = new ServiceCardInfo();

		// On null input or a missing logo or launch_url key, the default card is returned as is
		// rather than null, bypassing the validity check below.
		if (null == jsonData || !jsonData.has("logo")
				|| !jsonData.has("launch_url")) {
			return cardinfo;
		}

		try {

			cardinfo.mMainTitle = jsonData.optString("name"); // 主标题
			cardinfo.mSubTitle = jsonData.optString("description"); // 副标题

			JSONObject data = jsonData.getJSONObject("logo");
			if (null != data) {
				cardinfo.mTitleColor = data.optString("color");

				// An empty colour leaves the #FFFFFF default in place.
				String str = data.optString("backgroundColor"); // 背景颜色
				if (!StringUtils.isEmpty(str)) {
					cardinfo.mBgColor = str;
				}
				cardinfo.mLogoUrl = data.optString("image_url");
				cardinfo.mContentUrl = data.optString("backgroundImage");
				cardinfo.mBackgroundUrl = data.optString("background_url");
				cardinfo.m_background_url2 = data.optString("background_url2");
			}

			JSONArray launcherData = jsonData.getJSONArray("launch_url");
			if (null != launcherData) {
				String url;
				// Only the first launch entry is used; an empty array throws here and the
				// exception is caught below.
				JSONObject jsonOb = launcherData.getJSONObject(0);

				url = jsonOb.getString("url");
				if (!StringUtils.isEmpty(url)) {
					cardinfo.mLaunchUrl = url;
				}

				if (jsonOb.has("login_type"))
					cardinfo.mLoginType = jsonOb.getInt("login_type");
				
				cardinfo.mPackageName = jsonOb.optString("package_name", "");
				cardinfo.mNativeUri = jsonOb.optString("native_uri", "");
				cardinfo.mNativeClass = jsonOb.optString("native_class", "");
			}
			
			cardinfo.mServiceId = JsonUtils.getString(jsonData, "service_id");

		} catch (Exception e) {
			// A parse failure is only logged; fields assigned before it keep their values, the
			// rest keep their defaults, and the checks below still decide whether the card is
			// returned.
			Log.e("MinCardInfo", "Failed in JSonObject2CardInfo : " + e.getMessage());
		}


		// A card needs a main title, background_url2 and a launch URL; if any is missing, for
		// example an empty name, the method returns null.
		if (StringUtils.isEmpty(cardinfo.mMainTitle) ||
			StringUtils.isEmpty(cardinfo.m_background_url2) ||
			StringUtils.isEmpty(cardinfo.mLaunchUrl)){
			if(YunOSWearSDK.isDebugModeOn())
				Log.d(TAG,"service card info is not valid, serviceid:"+ cardinfo.mServiceId+
				",title:"+cardinfo.mMainTitle+",backgroud:"+cardinfo.m_background_url2+",launchurl:" +
				cardinfo.mLaunchUrl);
			cardinfo = null;
		}else{
			if(YunOSWearSDK.isDebugModeOn())
				Log.i(TAG,  "service name:" + cardinfo.mMainTitle + ", service id:" + cardinfo.mServiceId);
		}

		return cardinfo;
	}
	
	/**
	 * Does nothing when no listener is registered; the argument is passed on, not merged into this
	 * card.
	 */
	public void update(ServiceCardInfo updateinfo) {
		if (mListener != null) {
			if (YunOSWearSDK.isDebugModeOn())
				Log.d(TAG, "update : " + updateinfo.mSubTitle);
			mListener.onUpdate(updateinfo);
		}
	}
}

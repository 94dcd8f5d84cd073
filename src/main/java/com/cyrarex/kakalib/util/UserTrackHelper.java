/*
 * Wraps a single static TBSAE tracker that records page lifecycle and control events. init must
 * run first, and sdkGlobalInit calls it. It replaces any existing tracker, sets the key, channel,
 * debug and crash options from KaKaLibConfig, and then starts it. Each event method does nothing
 * when needUserTrack is off and otherwise reaches the tracker through getTbsae. destory
 * uninitializes the tracker and clears the field, so init can run again.
 */
package com.cyrarex.kakalib.util;

import android.content.Context;

import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBSAE;

public class UserTrackHelper {
	private static TBSAE tbsae;

	/**
	 * Throws instead of returning null, so any event call made before init, or after destory,
	 * surfaces as a RuntimeException.
	 */
	private static TBSAE getTbsae() {
		if (tbsae == null) {
			KakaLibLog.Loge("TAG","$$$$$$TBSAE 没有初始化$$$$$$$");
			throw new RuntimeException("请检查是否导入了Usertrack的jar包，建议为1.3.2以上版本");
		}
		return tbsae;
	}

	private static final String text = "i>k88f9;gg>>9<h<kh;h8>89j;59fh;g";
	private static final int key = -5;

	/**
	 * Synchronized so that concurrent init calls cannot interleave the teardown and creation of
	 * the tracker; the event methods are not synchronized.
	 */
	public static synchronized void init(Context context) {
		if (context == null) {
			new RuntimeException("Context不能为空");
		}
		if (KaKaLibConfig.needUserTrack) {
			// A previous tracker is uninitialized first, so calling init again replaces it rather
			// than leaving two running.
			if(tbsae !=null){
				destory();
			}
			try {
				// Uses the application context, so the tracker does not keep a reference to the
				// caller's activity or other context.
				tbsae = new TBSAE(context.getApplicationContext(), "HuoYanSDK");
				// The value given to setKey is built at runtime from the text and key constants
				// through getUTText.
				String utText = getUTText(text,key);
				 tbsae.setKey("YOUR_UT_APPKEY",utText); 
				tbsae.setChannel(KaKaLibApiProcesser.getMTopTTID(context));
				if (!KaKaLibConfig.isReleaseMode) {
					tbsae.turnDebug();
				}
				if (KaKaLibConfig.needCatchCrash) {
					tbsae.crashHandler.turnOn();
				}
				tbsae.init();
			} catch (Error e) {
				KakaLibLog.Loge("TAG","$$$$$$TBSAE 没有初始化$$$$$$$");
				throw new RuntimeException("请检查是否导入了Usertrack的jar包，建议为1.3.2以上版本");
			}
		}
	}

	public static void onCreatePage(String pageName) {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().page.create(pageName);
			}
		}
	}

	public static void onResumePage(String pageName) {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().page.enter(pageName);
			}
		}
	}

	public static void onPausePage(String pageName) {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().page.leave(pageName);
			}
		}
	}

	public static void onDestroyPage(String pageName) {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().page.destroy(pageName);
			}
		}
	}

	public static void onKeyBack() {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().page.goBack();
			}
		}
	}

	public static void onButtonClick(String btnName) {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().page.ctrlClicked(CT.Button, btnName);
			}
		}
	}

	public static void onButtonClick(String btnName, String key, String value) {
		if (KaKaLibConfig.needUserTrack) {
			KakaLibLog.Logi("TAG", "KaKaLibConfig.needUserTrack="
					+ KaKaLibConfig.needUserTrack);
			if (getTbsae() != null) {
				// The extra data is sent through the adv API as one "key=value" entry; for
				// example, key "from" and value "home" give "from=home".
				getTbsae().adv.ctrlClicked(CT.Button, btnName,
						new String[] { key + "=" + value });
			}
		}
	}

	public static void onImageClick(String btnName) {
		if (KaKaLibConfig.needUserTrack) {

			if (getTbsae() != null) {
				getTbsae().page.ctrlClicked(CT.Image, btnName);
			}
		}
	}

	public static void onFocus(String btnName) {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().page.ctrlClicked(CT.Text, btnName);
			}
		}
	}

	public static void onDialogClick(String btnName) {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().page.ctrlClicked(CT.Dialog, btnName);
			}
		}
	}

	public static void updateLoginUser(String username) {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().updateUserAccount(username);
			}
		}
	}

	public static void searchWord(String keyword) {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				// The keyword is joined as-is, so a null keyword becomes the text "null".
				String args = "search_keyword=" + keyword;
				getTbsae().adv.ctrlClicked(CT.Button, "SearchKeywords",
						new String[] { args });
			}
		}
	}

	public static void onItemClick(String name, int position) {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().page.itemSelected(CT.List, name, position);
			}
		}
	}

	/**
	 * Does nothing when needUserTrack is off, so any tracker stays in place; when it is on and no
	 * tracker exists, getTbsae throws.
	 */
	public static void destory() {
		if (KaKaLibConfig.needUserTrack) {
			if (getTbsae() != null) {
				getTbsae().uninit();
				tbsae = null;
			}
		}
	}

	/** 字符串转大写后每个字符偏移key，再转小写返回*/
	public static String getUTText(String inString, int key) {
		StringBuilder stringBuilder = new StringBuilder();

		String inString_low = inString.toUpperCase();
		int len = inString_low.length();

		for (int i = 0; i < len; i++) {
			// 取出字符
			char ch = inString_low.charAt(i);
			// 进行处理之后逐个装入结果字符串
			ch += key;
			stringBuilder.append(ch);

		}
		return stringBuilder.toString().toLowerCase();
	}
}

/*
 * Asks the cloud data center service to sync a fixed pair of card keys, passing on whether a
 * device is paired along with the caller's callback.
 */
package com.yunos.lifecard.cardrouter;

import com.alibaba.sdk.android.AlibabaSDK;
import com.yunos.wear.sdk.datacenter.CloudDataCenter;
import com.yunos.wear.sdk.datacenter.callback.SyncCardCallback;

import java.util.ArrayList;

public class CardManager {

	private static final String MOVIE_CARD = "CXA8B16D6GRJFQ3H2IEK";

	private static final String LOGISTICS_CARD = "CWQB09HSM260NMO1LKXV";

	private CardManager() {
	}

	private static CardManager mCardManager = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized CardManager instance() {
		if (mCardManager == null) {
			mCardManager = new CardManager();
		}
		return mCardManager;
	}

	public void syncCardToDevice(boolean isDevicePaired, SyncCardCallback callback) {
		// A new list is built on every call, always holding the same two keys in the same order.
		ArrayList<String> card_keys = new ArrayList<String>();
		card_keys.add(MOVIE_CARD);
		card_keys.add(LOGISTICS_CARD);
		CloudDataCenter iCloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
		iCloudDataCenter.syncCard(isDevicePaired, card_keys,callback);
	}

}

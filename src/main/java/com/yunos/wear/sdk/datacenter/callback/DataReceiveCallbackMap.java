package com.yunos.wear.sdk.datacenter.callback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The requests waiting for the watch's reply, by seqId (the record's tid). Removal is atomic, so
 * a reply and its timeout cannot both take one callback.
 */
public class DataReceiveCallbackMap {
	private static final DataReceiveCallbackMap sInstance = new DataReceiveCallbackMap();
	private final ConcurrentHashMap<Long, DataReceiveCallback> map = new ConcurrentHashMap<Long, DataReceiveCallback>();

	private DataReceiveCallbackMap() {
	}

	public static DataReceiveCallbackMap instance() {
		return sInstance;
	}

	public void put(long seqId, DataReceiveCallback callback) {
		map.put(seqId, callback);
	}

	/**
	 * Null when no request waits under this id.
	 */
	public DataReceiveCallback remove(long seqId) {
		return map.remove(seqId);
	}

	/**
	 * Whether a request of this category still waits for its reply.
	 */
	public boolean isCallbackValid(String category) {
		for (DataReceiveCallback callback : map.values()) {
			if (category != null && category.equals(callback.getCatigory())) {
				return true;
			}
		}
		return false;
	}
}

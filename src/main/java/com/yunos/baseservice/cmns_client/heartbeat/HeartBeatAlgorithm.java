package com.yunos.baseservice.cmns_client.heartbeat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the keepalive for a network type from the table EventsHandler gives (seconds per type).
 * A session that ends before two heartbeats have passed suggests the network drops idle links
 * sooner, so that type's interval is cut by a quarter (not below MIN_KEEPALIVE).
 */
public class HeartBeatAlgorithm {
    static final int MIN_KEEPALIVE = 60;

    private final Map<String, Integer> keepalive = new HashMap<String, Integer>();
    /**
     * Starts at MAX_VALUE so the first entry sets it. It ends as the table's shortest interval.
     */
    private int fallback = Integer.MAX_VALUE;
    private long sessionStart;

    public HeartBeatAlgorithm(JSONObject secondsByNetType) {
        for (Iterator<String> it = secondsByNetType.keys(); it.hasNext();) {
            String type = it.next();
            // A value that is not a number reads as 0, and that 0 also becomes the fallback.
            int sec = secondsByNetType.optInt(type);
            keepalive.put(type, sec);
            fallback = Math.min(fallback, sec);
        }
        // An empty table would leave fallback at MAX_VALUE, so 60 s is used instead.
        if (keepalive.isEmpty()) {
            fallback = MIN_KEEPALIVE;
        }
    }

    /**
     * {"networkType": the table's type, "keepalive": seconds}; a type not in the table (sim is the
     * operator code, which the table does not tell apart) gets the shortest interval.
     */
    public synchronized JSONObject getKeepalive(String netType, int sim) {
        JSONObject out = new JSONObject();
        Integer sec = keepalive.get(netType);
        try {
            out.put("networkType", sec == null ? "other" : netType);
            out.put("keepalive", sec == null ? fallback : sec);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    public synchronized void start(String clientId, short keepaliveSec, String netType) {
        sessionStart = System.currentTimeMillis();
    }

    public synchronized void end(long timeMs, String clientId, short keepaliveSec, String netType) {
        Integer sec = keepalive.get(netType);
        // An end without a matching start is ignored. So are types missing from the table, whose
        // fallback never shrinks.
        if (sessionStart == 0 || sec == null) {
            return;
        }
        // 2000L × keepaliveSec is two heartbeats in ms. With 240 s, a session shorter than 480000
        // ms (8 min) cuts 240 to 180.
        if (timeMs - sessionStart < 2000L * keepaliveSec) {
            // Integer division rounds down: 90 becomes 67, and the next cut would give 50, which
            // the floor raises to 60.
            keepalive.put(netType, Math.max(MIN_KEEPALIVE, sec * 3 / 4));
        }
        // The reset makes a second end() without a new start() do nothing.
        sessionStart = 0;
    }
}

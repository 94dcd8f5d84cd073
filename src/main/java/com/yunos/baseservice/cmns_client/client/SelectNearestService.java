/*
 * Probes each listed server in turn with a blocking TCP connect timed by nanoTime, and keeps the
 * one that connected soonest. Probes run one after another, so with n unreachable servers the call
 * can take up to n times the two-second timeout.
 */
package com.yunos.baseservice.cmns_client.client;

import com.yunos.baseservice.cmns_client.utils.SystemTools;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONArray;

/**
 * Picks, from the guider's list of "host:port" push servers, the one that accepts a TCP
 * connection fastest; the first entry when none answers.
 */
public class SelectNearestService {
    private static final int TIMEOUT_MS = 2000;
    private final JSONArray servers;

    public SelectNearestService(JSONArray servers) {
        this.servers = servers;
    }

    public String getNearestIp() {
        // The default stays the first entry even when it is malformed or never answers; it is ""
        // for an empty list.
        String best = servers.optString(0, "");
        long bestTime = Long.MAX_VALUE;
        for (int i = 0; i < servers.length(); i++) {
            String server = servers.optString(i, "");
            String[] hp = server.split(":");
            // Entries that do not split into exactly a host and a port, such as a bare host, are
            // skipped.
            if (hp.length != 2) {
                continue;
            }
            long start = System.nanoTime();
            Socket s = new Socket();
            try {
                // A non-numeric port throws NumberFormatException here, which is caught below like
                // a refused connection. With three servers connecting in 40, 15 and 90 ms, the
                // second is returned.
                s.connect(new InetSocketAddress(hp[0], Integer.parseInt(hp[1])), TIMEOUT_MS);
                long t = System.nanoTime() - start;
                if (t < bestTime) {
                    bestTime = t;
                    best = server;
                }
            } catch (Exception e) {
                SystemTools.DebugLog("push server " + server + " unreachable: " + e);
            } finally {
                try {
                    s.close();
                } catch (Exception e) {
                    // nothing to release
                }
            }
        }
        return best;
    }
}

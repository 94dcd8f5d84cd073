package com.yunos.baseservice.cmns_client.config;

/**
 * Where the push client finds its guider server; the application's "test_ip" meta-data
 * overrides it (EventsHandler).
 */
public class Config {
    /**
     * Not final, so the test_ip override can replace it while the app runs.
     */
    public static String HostName = "guider.example";
}

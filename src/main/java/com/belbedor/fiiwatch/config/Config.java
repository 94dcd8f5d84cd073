/*
 * Static application key strings, one per named SDK.
 */
package com.belbedor.fiiwatch.config;

/**
 *配置信息类。
 */
public class Config {
    public static final String YUNOS_APP_KEY = "YOUR_YUNOS_APP_KEY";
    public static final String BAICHUAN_APP_KEY = "YOUR_BAICHUAN_APP_KEY";
}

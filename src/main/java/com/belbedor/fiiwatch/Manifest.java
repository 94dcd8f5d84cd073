/*
 * Exposes a custom permission name as a compile-time string constant.
 */
package com.belbedor.fiiwatch;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE = "com.yunos.baseservice.cmns_clientsdk.RECEIVE";
    }
}

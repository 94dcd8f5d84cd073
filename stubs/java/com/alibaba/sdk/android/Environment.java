// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android;

/** Server environment; the code picks values()[1] for the online one. */
public enum Environment {
    TEST, ONLINE
}

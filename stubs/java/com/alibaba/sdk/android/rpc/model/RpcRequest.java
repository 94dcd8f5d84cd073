// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.rpc.model;

import java.util.Map;

public class RpcRequest {
    public String target;
    public String version;
    public Map<String, Object> params;
}

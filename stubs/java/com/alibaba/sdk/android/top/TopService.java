// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.top;

import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.rpc.RpcService;

import org.json.JSONObject;

import java.util.Map;

/** TOP API calls go to the cloud stand-in at rpc.baichuan.example/top; data is the answer's body. */
public class TopService {
    public Result<String> invoke(Map<String, String> params) {
        String body = RpcService.post("/top", new JSONObject(params).toString());
        return body == null ? new Result<String>(1, "network error", null)
                : new Result<String>(0, "success", body);
    }
}

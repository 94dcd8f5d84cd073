// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.model.Result;

/** Session ids of the sign-in stand-in; code 0 with the sid, or 10003 with null when signed out. */
public class SessionService {
    public Result<String> getSId() {
        return result(SessionStandIn.sid());
    }

    public Result<String> refreshSId() {
        return result(SessionStandIn.newSid());
    }

    private static Result<String> result(String sid) {
        return sid == null ? new Result<String>(10003, "not logged in", null)
                : new Result<String>(0, "success", sid);
    }
}

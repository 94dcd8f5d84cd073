// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.ui.support;

import com.alibaba.sdk.android.rpc.RpcService;
import com.alibaba.sdk.android.session.SessionStandIn;
import com.alibaba.sdk.android.session.model.Session;

import java.util.HashMap;
import java.util.Map;

/** The cookies a sign-in leaves for web pages: the session's user id and sid on the RPC host. */
public class WebViewActivitySupport {
    private static final WebViewActivitySupport INSTANCE = new WebViewActivitySupport();

    public static WebViewActivitySupport getInstance() {
        return INSTANCE;
    }

    public Map<String, String[]> getCookies() {
        Map<String, String[]> cookies = new HashMap<String, String[]>();
        Session session = SessionStandIn.current();
        String sid = SessionStandIn.sid();
        if (session != null && sid != null) {
            cookies.put(RpcService.BASE_URL, new String[] {"unb=" + session.getUserId(), "sid=" + sid});
        }
        return cookies;
    }
}

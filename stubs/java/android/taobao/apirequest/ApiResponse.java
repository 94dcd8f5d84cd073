// Stand-in for TaoSDK's android.taobao.apirequest.ApiResponse (private jar). Parses an MTOP gateway answer:
// {"api":..., "v":..., "ret":["CODE::message"], "data":{...}}; success when CODE is SUCCESS.
package android.taobao.apirequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public boolean success;
    public Object data;
    public String errCode;
    public String errInfo;

    public void parseResult(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        JSONArray ret = o.optJSONArray("ret");
        String first = ret != null && ret.length() > 0 ? ret.getString(0) : "";
        int sep = first.indexOf("::");
        errCode = sep < 0 ? first : first.substring(0, sep);
        errInfo = sep < 0 ? "" : first.substring(sep + 2);
        success = "SUCCESS".equals(errCode);
        data = o.opt("data");
    }
}

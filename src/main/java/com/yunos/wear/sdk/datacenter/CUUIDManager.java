/*
 * Gets a cuuid for the paired watch. It asks the watch for its identity data on category "8"; a
 * reply without a sign already holds a cuuid, which is returned. Otherwise the data is posted as
 * XML to a server to apply for a uuid, that uuid is activated with an HMAC-SHA1 hash, and the
 * watch is asked to store it. The watch reply moves the chain onto an ApplyUUIDThread, which runs
 * the blocking HTTP steps in sequence. Each outcome reaches the caller's SimpleCallback as
 * onSuccess with the cuuid, or onFail with an ERRORCODE name or failure text.
 */
package com.yunos.wear.sdk.datacenter;

import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.datacenter.callback.SimpleCallback;
import com.yunos.wear.sdk.utils.Log;

import java.io.StringReader;
import java.io.StringWriter;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Used through instance(), so the cuuid field below is shared by every init run in the process.
 */
class CUUIDManager {

    private static final String TAG = "CUUIDManager";
    /**
     * Set in onApplyUUIDResp from the server's uuid and read only when the watch confirms the
     * save, so it is the only state carried from the apply step to the final success report.
     */
    private String cuuid = null;

    /**
     * cUUID相关的错误码
     */
    public enum ERRORCODE {
        /**
         * 成功获取到cUUID，或者手表上已经有cUUID存在
         */
        SUCCESS,

        /**
         * 手表已初始化成功
         */
        ALREADY_INITED,

        /**
         * 超时
         */
        TIMEOUT,

        /**
         * 从手表获取CUUID相关信息失败
         */
        GETUUIDRELATEDFROMWEAR_RECV_FAILURE,

        /**
         * 从手表获取CUUID相关信息时返回信息格式有误
         */
        GETUUIDRELATEDFROMWEAR_BAD_FORMAT,

        /**
         * 向服务器申请CUUID时可能由于断网，或者其他原因发不成功
         */
        ADDUUID_HTTPSEND_ERROR,

        /**
         * 向服务器申请CUUID后，CUUID相关信息的返回信息格式有误
         */
        ADDUUID_HTTPRESP_BAD_FORMAT,

        /**
         * ·向服务器申请CUUID后，用申请到的相关信息去激活CUUID时可能由于断网，或者其他原因发不成功
         */
        ACTUUID_HTTPSEND_ERROR,

        /**
         * 向服务器申请CUUID后，用申请到的相关信息去激活CUUID，CUUID激活信息的返回信息格式有误
         */
        ACTUUID_HTTPRESP_BAD_FORMAT,

        /**
         * 将CUUID发给手表时，可能由于活动无法获取，或者其他原因发不成功
         */
        SAVEUUID_TO_WEAR_REQ_ERROR,

        /**
         * 将CUUID发给手表后，因等待响应超时或者手表返回错误等原因出错
         */
        SAVEUUID_TO_WEAR_RECV_FAILURE,

        /**
         * 其他原因
         */
        OTHER
    };

    /**
     * Created lazily by instance(); the synchronized static method runs the null check and the
     * creation under the class lock, so concurrent first calls get the same object.
     */
    private static CUUIDManager sInstance = null;

    /**
     * 获取单例
     *
     * @return 单例
     */
    public synchronized static CUUIDManager instance() {
        if (sInstance == null) {
            sInstance = new CUUIDManager();
        }
        return sInstance;
    }

    /**
     * 从手表获取CUUID相关信息，并向服务器申请、激活后同步CUUID
     *
     * @param callback 初始化完成的回调，用于返回CUUID
     */
    public void initCUUID(final SimpleCallback callback) {
        // Returns as soon as the get request is handed off. The result comes later through
        // callback, from the watch reply path or from the ApplyUUIDThread.
        Log.d(TAG, "in initCUUID start");

        //定义从手表获取cuuid的监听器getCUUIDFromWearCB
        //该Callback用于接收从手表获取的CUUID相关信息
        DataReceiveCallback getCUUIDFromWearCB = new DataReceiveCallback("8") {
            // A new thread is started for each watch reply because the following steps make
            // blocking HTTP calls and must not hold up the thread that delivers the reply.
            public void onDataReceiveSuccessed(String data) {
                Log.s(TAG, "cuuid related info onDataReceiveSuccessed:" + data);

                //开始向服务器更新CUUID
                ApplyUUIDThread myThread = new ApplyUUIDThread(data, callback);
                myThread.start();
            }

            // This failure path passes the raw fail code in text, not an ERRORCODE name, so onFail
            // receives two kinds of message.
            public void onDataReceiveFailed(int FailCode) {
                Log.e(TAG, "onDataReceiveFailed, FailCode=" + FailCode);
                callback.onFail("onDataReceiveFailed, FailCode=" + FailCode);
            }
        };

        asyncGetCUUID(getCUUIDFromWearCB);

        Log.d(TAG, "in initCUUID end.");
    }

    /**
     * 从手表异步获取CUUID
     *
     * @param callback
     * 					 获取KV的回调
     */
    private void asyncGetCUUID(DataReceiveCallback callback) {
        // Sends {"cmd":"get","type":"cuuidinfo"} to the watch. The reply is routed to the given
        // callback, whose category must be "8" to pass the check below.
        Log.d(TAG, "in asyncGetCUUID");

        if (WearSystemCommand.instance().isCategoryValid(callback,
                "8")) {
            JSONObject json_content = new JSONObject();
            try {
                json_content.put("cmd", "get");
                json_content.put("type", "cuuidinfo");

                Log.d(TAG, "asyncGetCUUID: " + json_content.toString());

                // The boolean that setWearInfo reports through InnerCallback is passed with the
                // same callback to WearSystemCommand.startTask. The msg text is only logged.
                DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback,
                        new DeviceInnerCommand.InnerCallback() {
                            @Override
                            public void onResult(boolean result, String msg) {
                                Log.s(TAG, "msg = " + msg);
                                WearSystemCommand.instance().startTask(callback, result);
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
                callback.failAndRemove(5);
            }
        }
    }

    /**
     * @info 当从手表获取CUUID相关信息时将会调用该方法
     *
     */
    private void onRecvCUUIDRelinfoFromWear(String cuuidRelInfo, final SimpleCallback callback) {

        // Runs on the ApplyUUIDThread and expects a JSON object with a "content" object inside.
        // Example: {"content":{"cuuid":"X"}} has no sign, so onSuccess("X") is called with no HTTP
        // request.
        Log.d(TAG, cuuidRelInfo);
        Log.d(TAG, "in onRecvCUUIDRelinfoFromWear");

        try {

            JSONObject jsonRoot = new JSONObject(cuuidRelInfo);
            JSONObject jsonContent = jsonRoot.getJSONObject("content");

            // The absence of sign is the only test for a watch that already holds a cuuid. If
            // cuuid is missing as well, getString throws and the catch reports a format error.
            if (!jsonContent.has("sign")) {
                String cuuid = jsonContent.getString("cuuid");
                Log.d(TAG, "cuuid already inited: "+ cuuid);
                callback.onSuccess(cuuid);

                return;
            }
            // All nine keys are required, and any missing one throws into the catch. place and
            // cuuid are only logged, and is_otp is the one value passed on to activation.
            String sign = jsonContent.getString("sign");
            String bt_mac = jsonContent.getString("bt_mac");
            String product_id = jsonContent.getString("product_id");
            String pkmd5 = jsonContent.getString("pkmd5");
            String hardware_id = jsonContent.getString("hardware_id");
            String is_otp = jsonContent.getString("is_otp");
            String build_time = jsonContent.getString("build_time");
            String place = jsonContent.getString("place");
            String cuuid = jsonContent.getString("cuuid");

            Log.d(TAG, "sign:" + sign);
            Log.d(TAG, "bt_mac:" + bt_mac);
            Log.d(TAG, "product_id:" + product_id);
            Log.d(TAG, "pkmd5:" + pkmd5);
            Log.d(TAG, "hardware_id:" + hardware_id);
            Log.d(TAG, "is_otp:" + is_otp);
            Log.d(TAG, "build_time:" + build_time);
            Log.d(TAG, "place:" + place);
            Log.d(TAG, "cuuid: " + cuuid);

            Log.d(TAG, "jsonContent:" + jsonContent.toString());

            //开始向服务器申请CUUID(用手表端传来的信息向服务器申请)
            String applyUUIDResponse = ApplyCUUIDByHTTP(sign, bt_mac,
                    product_id, pkmd5, hardware_id, build_time, callback);

            //得到分配来的CUUID，向服务器激活CUUID
            if (applyUUIDResponse != null) // null: ApplyCUUIDByHTTP has reported the failure
                onApplyUUIDResp(applyUUIDResponse, is_otp, callback);

        } catch (Exception e) {
            // Non-JSON input, missing keys and exceptions that escape the later steps all end here
            // and are reported as GETUUIDRELATEDFROMWEAR_BAD_FORMAT.
            Log.e(TAG, e.toString());
            callback.onFail(ERRORCODE.GETUUIDRELATEDFROMWEAR_BAD_FORMAT
                    .toString());
        }
    }

    /**
     * Carries the watch reply and the caller's callback onto their own thread.
     */
    private class ApplyUUIDThread extends Thread {
        private String cuuidRelinfo;
        private SimpleCallback callback;
        public ApplyUUIDThread(String _cuuidRelinfo,
                               SimpleCallback callback) {
            this.cuuidRelinfo = _cuuidRelinfo;
            this.callback = callback;

        }

        @Override
        public void run() {
            // Apply, parse, activate, parse and the save request run one after another on this
            // thread. The thread ends once asyncSaveCUUID has handed off the save.
            onRecvCUUIDRelinfoFromWear(cuuidRelinfo, callback);
        }
    }


    /**
     * Parses the apply response as XML and expects a UUID_Message element under the root with
     * error, uuid and code children. The uuid is kept in the field and, with code, passed to
     * activation.
     */
    private void onApplyUUIDResp(String response, String is_otp,
                                 final SimpleCallback callback) {
        Log.d(TAG, "in onApplyUUIDResp");

        try {
            StringReader sr = new StringReader(response);
            InputSource is = new InputSource(sr);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Turns off DOCTYPE declarations in the server response. A parser that lacks this
                // feature throws ParserConfigurationException, which is ignored so parsing goes on
                // with defaults.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性时沿用默认配置
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);

            // item(0) is null when no UUID_Message element exists. The next call then throws
            // NullPointerException, which is caught below. A child element with no text fails the
            // same way.
            Element elem_msg = (Element) doc.getDocumentElement()
                    .getElementsByTagName("UUID_Message").item(0);//解析UUID_Message这个结构

            // 尝试解析<uuid>然后激活那个cuuid。
            String error = elem_msg.getElementsByTagName("error").item(0)
                    .getFirstChild().getNodeValue();
            System.out.println(error);

            String uuid = elem_msg.getElementsByTagName("uuid").item(0)
                    .getFirstChild().getNodeValue();
            System.out.println(uuid);
            // Stored before activation so the save callback can report it after the watch replies.
            cuuid = uuid;

            // code becomes the HMAC key for the activation hash in getHash.
            String code = elem_msg.getElementsByTagName("code").item(0)
                    .getFirstChild().getNodeValue();

            //激活UUID，即用新申请到的UUID以及相关激活参数，向服务器发激活信息
            ActivateCUUIDByHTTP(uuid, code, is_otp, callback);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            callback.onFail(ERRORCODE.GETUUIDRELATEDFROMWEAR_BAD_FORMAT
                    .toString());
        }
    }

    /**
     * Parses the activation response in the same UUID_Message layout. The error value decides
     * between saving the cuuid to the watch and failing.
     */
    private void onActivateUUIDResp(String response,
                                    final SimpleCallback callback) {
        Log.d(TAG, "in onActivateUUIDResp");

        try {
            StringReader sr = new StringReader(response);
            InputSource is = new InputSource(sr);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性时沿用默认配置
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);
            Element elem_msg = (Element) doc.getDocumentElement()
                    .getElementsByTagName("UUID_Message").item(0);

            String error = elem_msg.getElementsByTagName("error").item(0)
                    .getFirstChild().getNodeValue();
            Log.d(TAG, "error: " + error);

            // msg is optional, so it gets its own try: a missing msg is only logged and does not
            // fail activation.
            try {
                String msg = elem_msg.getElementsByTagName("msg").item(0)
                        .getFirstChild().getNodeValue();
                Log.d(TAG, "msg: " + msg);
            } catch (Exception e) {
                Log.d(TAG, "extracting element 'msg' error, e=" + e.toString());
            }

            // Only error "0" or "17" leads to the save step. For example, error "5" calls onFail
            // with ACTUUID_HTTPRESP_BAD_FORMAT.
            if ("0".equals(error) || "17".equals(error)) {
                //再将申请过来的CUUID再传给手表端保存
                final DataReceiveCallback saveCUUIDCB = new DataReceiveCallback("8") {
                    // Reports the cuuid field as it is when the watch replies, not when the save
                    // was sent. The watch's data is only logged.
                    public void onDataReceiveSuccessed(final String data) {
                        Log.d(TAG, "saveCUUIDCB: " + data);
                        callback.onSuccess(cuuid);
                    }

                    // failCode is dropped, and every watch-side save failure is reported with the
                    // same ERRORCODE.
                    public void onDataReceiveFailed(final int failCode) {
                        callback.onFail(ERRORCODE.SAVEUUID_TO_WEAR_RECV_FAILURE
                                .toString());
                    }
                };

                //将申请到的CUUID保存到手表
                asyncSaveCUUID(saveCUUIDCB, cuuid);
            } else {
                callback.onFail(ERRORCODE.ACTUUID_HTTPRESP_BAD_FORMAT.toString());
            }
        } catch (Exception e) {
            // An activation body that cannot be parsed, such as one without an error element, is
            // reported here as ACTUUID_HTTPSEND_ERROR.
            Log.e(TAG, e.toString());
            callback.onFail(ERRORCODE.ACTUUID_HTTPSEND_ERROR
                    .toString());
        }
    }

    /**
     * Posts the apply request with a blocking call and returns the response body. On failure it
     * calls onFail itself and returns null, so the caller only moves on when the result is not
     * null.
     */
    private String ApplyCUUIDByHTTP(String sign, String bt_mac,
                                    String product_id, String pkmd5, String hardware_id,
                                    String build_time, SimpleCallback callback) {
        Log.d(TAG, "ApplyCUUIDByHTTP start...");

        String response = null;
        // 将各个签名信息拼装成一个xml骨架。
        String request = composeRequestApplyUUID(sign, bt_mac, product_id,
                pkmd5, hardware_id, build_time);
        // request is null if composeRequestApplyUUID failed. StringEntity then throws, and the
        // catch below reports ADDUUID_HTTPSEND_ERROR.
        Log.d(TAG, request);

        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "http://api.cloudapp.aliyun.com/addUuid");
            StringEntity se = new StringEntity(request, "UTF-8");
            post.setEntity(se);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body only for a 2xx status and throws for status
            // 300 or higher, so a server error status is also reported as a send error.
            response = client.execute(post, responseHandler);
            Log.d(TAG, "" + response);
        } catch (Exception e) {
            Log.e(TAG, "exception: " + e.toString());

            callback.onFail(ERRORCODE.ADDUUID_HTTPSEND_ERROR.toString());//申请CUUID失败
            return null;
        }

        return response;
    }

    /**
     * Posts the activation request in the same way as the apply step. A send failure or non-2xx
     * status calls onFail and stops the chain. Otherwise the body goes to onActivateUUIDResp on
     * this same thread.
     */
    private void ActivateCUUIDByHTTP(String _uuid, String _code,
                                     String _is_otp, final SimpleCallback callback) {
        Log.d(TAG, "in ActivateCUUIDByHTTP");
        String response = null;
        // 将各个签名信息拼装成一个xml骨架。
        String request = composeRequestActivateUUID(_uuid, _code, _is_otp);
        Log.d(TAG, request);

        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "http://api.cloudapp.aliyun.com/actUuid");
            StringEntity se = new StringEntity(request, "UTF-8");
            post.setEntity(se);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            response = client.execute(post, responseHandler);
            Log.d(TAG, "" + response);
        } catch (Exception e) {
            Log.e(TAG, "exception: " + e.toString());

            callback.onFail(ERRORCODE.ACTUUID_HTTPSEND_ERROR.toString());
            return;
        }
        // 开始处理UUID激活信息返回结果
        onActivateUUIDResp(response, callback);
    }

    /**
     * Sends {"cmd":"set","type":"cuuidinfo","cuuid":...} to the watch, with the same category
     * check and startTask handoff as asyncGetCUUID. The watch's answer reaches the given callback.
     */
    private void asyncSaveCUUID(DataReceiveCallback callback, String cuuid) {

        Log.d(TAG, "in asyncSaveCUUID");

        if (WearSystemCommand.instance().isCategoryValid(callback,
                "8")) {
            JSONObject json_content = new JSONObject();
            try {
                Log.d(TAG, "asyncSaveCUUID begin here ");
                json_content.put("cmd", "set");
                json_content.put("type", "cuuidinfo");
                json_content.put("cuuid", cuuid);
                Log.d(TAG, "asyncSaveCUUID: " + json_content.toString());

                DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(),
                        callback, new DeviceInnerCommand.InnerCallback() {

                            @Override
                            public void onResult(boolean result, String msg) {
                                Log.s(TAG, "msg = " + msg);
                                WearSystemCommand.instance().startTask(callback, result);
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
                callback.failAndRemove(5);
            }
        }

    }

    /**
     * Returns true with no check, so initCuuid below returns at once. The chain that does the work
     * starts from initCUUID.
     */
    public boolean isDeviceActivated() {// 判断是否激活了,是否已经同步过了cuuid等信息
        return true;
    }

    public void initCuuid() {
        if (isDeviceActivated())// 已经激活了
            return;

    }

    /**
     * Builds the apply request as <UUID_Info><UUID_Message> with ten children in the append order
     * below. device_id, mac, wired_mac and profile are sent empty. Any exception leaves the result
     * null.
     */
    private String composeRequestApplyUUID(String sign, String bt_mac,
                                           String product_id, String pkmd5, String hardware_id,
                                           String build_time) {
        Log.d(TAG, "in composeRequestApplyUUID");
        String response = null;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            TransformerFactory tfactory = TransformerFactory.newInstance();
            Transformer transformer = tfactory.newTransformer();

            Document doc = builder.newDocument();
            Element root = doc.createElement("UUID_Info");
            doc.appendChild(root);
            Element elemObject = doc.createElement("UUID_Message");
            root.appendChild(elemObject);
            Element elemField__hardware_id = doc.createElement("hardware_id");
            elemField__hardware_id.setTextContent(hardware_id);
            Element elemField__device_id = doc.createElement("device_id");
            elemField__device_id.setTextContent("");
            Element elemField__mac = doc.createElement("mac");
            elemField__mac.setTextContent("");
            Element elemField__wired_mac = doc.createElement("wired_mac");
            elemField__wired_mac.setTextContent("");
            Element elemField__bt_mac = doc.createElement("bt_mac");
            elemField__bt_mac.setTextContent(bt_mac);
            Element elemField__product_id = doc.createElement("product_id");
            elemField__product_id.setTextContent(product_id);
            Element elemField__build_time = doc.createElement("build_time");
            elemField__build_time.setTextContent(build_time);
            Element elemField__pkmd5 = doc.createElement("pkmd5");
            elemField__pkmd5.setTextContent(pkmd5);
            Element elemField__sign = doc.createElement("sign");
            elemField__sign.setTextContent(sign);
            Element elemField__profile = doc.createElement("profile");
            elemField__profile.setTextContent("");

            // Append order sets the order of elements in the request. For example, hardware_id
            // comes first and profile comes last.
            elemObject.appendChild(elemField__hardware_id);
            elemObject.appendChild(elemField__device_id);
            elemObject.appendChild(elemField__mac);
            elemObject.appendChild(elemField__wired_mac);
            elemObject.appendChild(elemField__bt_mac);
            elemObject.appendChild(elemField__product_id);
            elemObject.appendChild(elemField__build_time);
            elemObject.appendChild(elemField__pkmd5);
            elemObject.appendChild(elemField__sign);
            elemObject.appendChild(elemField__profile);

            StringWriter outWriter = new StringWriter();
            StreamResult result = new StreamResult(outWriter);
            // Only the root subtree is serialized, into a StringWriter. setTextContent values are
            // escaped when written, so characters such as < in a field do not break the XML.
            transformer.transform(new DOMSource(root), result);
            response = outWriter.getBuffer().toString();
        } catch (Exception e) {

        }
        return response;
    }

    /**
     * Builds the activation request from uuid, hash, place and is_otp. hash is the HMAC of uuid
     * keyed by the code from the apply response, and place is always "EMMC".
     */
    private String composeRequestActivateUUID(String uuid, String code,
                                              String is_otp) {
        Log.d(TAG, "in composeRequestActivateUUID");

        String hash = getHash(uuid, code);
        String place = "EMMC";// 本地使用固定值

        // The match is exact and case-sensitive. "TRUE" gives "yes", while "true", null or any
        // other value keep the default "no".
        String is_otp_req = "no";
        if ("TRUE".equals(is_otp)) {
            is_otp_req = "yes";
        } else if ("FALSE".equals(is_otp)) {
            is_otp_req = "no";
        }

        String response = null;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            TransformerFactory tfactory = TransformerFactory.newInstance();
            Transformer transformer = tfactory.newTransformer();

            Document doc = builder.newDocument();
            Element root = doc.createElement("UUID_Info");
            doc.appendChild(root);
            Element elemObject = doc.createElement("UUID_Message");
            root.appendChild(elemObject);
            Element elemField__uuid = doc.createElement("uuid");
            elemField__uuid.setTextContent(uuid);
            Element elemField__hash = doc.createElement("hash");
            elemField__hash.setTextContent(hash);
            Element elemField__place = doc.createElement("place");
            elemField__place.setTextContent(place);
            Element elemField__is_otp = doc.createElement("is_otp");
            elemField__is_otp.setTextContent(is_otp_req);

            elemObject.appendChild(elemField__uuid);
            elemObject.appendChild(elemField__hash);
            elemObject.appendChild(elemField__place);
            elemObject.appendChild(elemField__is_otp);

            StringWriter outWriter = new StringWriter();
            StreamResult result = new StreamResult(outWriter);
            transformer.transform(new DOMSource(root), result);
            response = outWriter.getBuffer().toString();

        } catch (Exception e) {

        }
        return response;
    }

    /**
     * Computes HMAC-SHA1 with the UTF-8 bytes of macKey as key over the UTF-8 bytes of macData.
     * composeRequestActivateUUID passes the uuid as data and the code as key. Any failure returns
     * null.
     */
    private String getHash(String macData, String macKey) {
        Log.d(TAG, "in getHash");
        String hash = null;
        try {
            Mac mac = Mac.getInstance("HMACSHA1");
            byte[] secretByte = macKey.getBytes("UTF-8");
            byte[] dataBytes = macData.getBytes("UTF-8");
            SecretKey secret = new SecretKeySpec(secretByte, "HMACSHA1");
            mac.init(secret);
            byte[] doFinal = mac.doFinal(dataBytes);
            // The 20-byte HMAC result becomes 40 lowercase hex characters.
            hash = bytes2String(doFinal);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            hash = null;
        }
        return hash;
    }

    /**
     * Converts each byte to two lowercase hex digits, so the output is twice as long as the input.
     */
    private String bytes2String(byte[] bytes) {
        Log.d(TAG, "in bytes2String");
        StringBuilder string = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0x00FF turns the signed byte into 0 to 255. For example, -1 becomes 255
            // ("ff") and 10 becomes "a", which the next line pads to "0a".
            String hexString = Integer.toHexString(0x00FF & b);
            string.append(hexString.length() == 1 ? "0" + hexString : hexString);
        }
        return string.toString();
    }
}

/*
 * Fetches and parses the update manifest. getUpdateInfoFromRemote chains getXmlFromRemote, which
 * POSTs the parameters as a URL-encoded form and returns the body as text, with
 * getUpdateInfoFromXml, which walks the XML with a pull parser and copies each element's text into
 * a bean by reflection. Elements inside app fill a new SystemAppXmlInfo that is added to the root
 * when app closes; other elements below the root fill FotaRootXmlInfo. A parse failure gives null,
 * which the remote path turns into an IOException. Instances keep no state.
 */
package com.yunos.fotasdk.httpxml;

import android.content.Context;
import android.util.Xml;

import com.yunos.fotasdk.api.IOsUpdateXmlService;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.fotasdk.model.SystemAppXmlInfo;
import com.yunos.fotasdk.util.UpdateLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Asks the update server's manifest URL for the updates of a device and reads its answer.
 * The query is a form POST of the client's parameters; the answer is XML of this shape, each
 * element named as the field of FotaRootXmlInfo (or, inside an app element, of SystemAppXmlInfo)
 * it fills:
 * <pre>
 * &lt;update&gt;
 *   &lt;error&gt;NoError&lt;/error&gt; &lt;systemVersion&gt;..&lt;/systemVersion&gt; &lt;downloadUrl&gt;..&lt;/downloadUrl&gt;
 *   &lt;size&gt;bytes&lt;/size&gt; &lt;splitNum&gt;0&lt;/splitNum&gt; &lt;downloadMd5&gt;..&lt;/downloadMd5&gt; ...
 *   &lt;app&gt;&lt;packageName&gt;..&lt;/packageName&gt; &lt;versionCode&gt;..&lt;/versionCode&gt; ...&lt;/app&gt;
 * &lt;/update&gt;
 * </pre>
 * error is "NoError" when there is a firmware update.
 */
public class OsUpdateXmlService implements IOsUpdateXmlService {
    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 20000;

    /** The update checker passes null: the query needs no context. */
    public OsUpdateXmlService(Context context) {
    }

    @Override
    public FotaRootXmlInfo getUpdateInfoFromXml(String xml) {
        FotaRootXmlInfo root = new FotaRootXmlInfo();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            SystemAppXmlInfo app = null;
            int event;
            // For the XML update, error "NoError", app, packageName "p": error at depth 2 calls
            // root.setError("NoError"). The app start tag creates a bean, packageName at depth 3
            // calls setPackageName("p") on it, and the app end tag adds it to the root.
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.END_TAG && "app".equals(parser.getName())) {
                    root.addSystemAppXmlInfoList(app);
                    app = null;
                } else if (event == XmlPullParser.START_TAG && "app".equals(parser.getName())) {
                    app = new SystemAppXmlInfo();
                } else if (event == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                    String name = parser.getName();
                    String text = parser.nextText().trim();
                    // The app tag itself is taken by the earlier branch and never reaches
                    // setField.
                    setField(app != null ? app : root, name, text);
                }
            }
        } catch (Exception e) {
            UpdateLog.e("getUpdateInfoFromXml: bad xml", e);
            return null;
        }
        return root;
    }

    /** Calls the bean's setter for the element name, converting the text to its type. */
    private static void setField(Object bean, String name, String text) throws Exception {
        // Only the first letter is upper-cased, so "systemVersion" maps to setSystemVersion and
        // "downloadMd5" to setDownloadMd5.
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            // The first public one-argument method with that name is used. For a parameter type
            // other than the four handled, nothing is set but the search still ends. Text that is
            // not a number for an int or long setter throws NumberFormatException, which makes the
            // whole parse return null; size "abc", for example, gives null.
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                Class<?> type = m.getParameterTypes()[0];
                if (type == int.class) {
                    m.invoke(bean, Integer.parseInt(text));
                } else if (type == long.class) {
                    m.invoke(bean, Long.parseLong(text));
                } else if (type == boolean.class) {
                    m.invoke(bean, Boolean.parseBoolean(text));
                } else if (type == String.class) {
                    m.invoke(bean, text);
                }
                return;
            }
        }
        // Elements with no matching setter are logged and skipped rather than treated as errors.
        UpdateLog.d("getUpdateInfoFromXml: unknown element " + name);
    }

    @Override
    public String getXmlFromRemote(String url, Map<String, String> clientParamsMap) throws Exception {
        StringBuilder body = new StringBuilder();
        // Parameters are sent in the map's iteration order, and null values are sent as empty
        // strings.
        for (Map.Entry<String, String> param : clientParamsMap.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        UpdateLog.d("query " + url + " with " + body);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // A non-200 answer is raised before any body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("update server answered " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                xml.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 regardless of any charset the server declares.
            return xml.toString("UTF-8");
        } finally {
            // The connection is released on every path, including failures while writing or
            // reading.
            conn.disconnect();
        }
    }

    @Override
    public FotaRootXmlInfo getUpdateInfoFromRemote(String url, Map<String, String> clientParamsMap) throws Exception {
        // A null from the parser is turned into an exception, so this method never returns null.
        FotaRootXmlInfo info = getUpdateInfoFromXml(getXmlFromRemote(url, clientParamsMap));
        if (info == null) {
            throw new IOException("update server sent no readable manifest");
        }
        return info;
    }
}

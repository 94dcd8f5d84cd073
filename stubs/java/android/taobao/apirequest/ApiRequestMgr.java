// Stand-in for TaoSDK's android.taobao.apirequest.ApiRequestMgr (private jar): runs gateway requests over
// HttpURLConnection. Async answers come to the listener on the main thread, as the SDK's did.
package android.taobao.apirequest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiRequestMgr {
    private static final ApiRequestMgr INSTANCE = new ApiRequestMgr();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectTimeout = 5000;
    private int readTimeout = 10000;

    public static ApiRequestMgr getInstance() {
        return INSTANCE;
    }

    /** Timeouts in ms: connect, (retry wait, unused here), read. */
    public void setTimeout(int connect, int retryWait, int read) {
        connectTimeout = connect;
        readTimeout = read;
    }

    public ApiID asyncConnect(String url, AsyncDataListener listener) {
        return asyncConnect(url, listener, null);
    }

    public ApiID asyncConnect(final String url, final AsyncDataListener listener, final ApiProperty property) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = new ApiResult();
                try {
                    result.bytedata = fetch(url, property);
                } catch (IOException e) {
                    result.bytedata = null;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDataArrive(result);
                    }
                });
            }
        });
        return new ApiID(url);
    }

    public Object syncConnect(ConnectorHelper helper, ApiProperty property) {
        byte[] data;
        try {
            data = fetch(helper.getApiUrl(), property);
        } catch (IOException e) {
            data = null;
        }
        return helper.syncPaser(data);
    }

    private byte[] fetch(String url, ApiProperty property) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (property != null && property.header != null) {
                for (Map.Entry<String, String> e : property.header.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (property != null && property.post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(property.postData);
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}

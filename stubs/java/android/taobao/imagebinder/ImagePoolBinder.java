// Stand-in for TaoSDK's android.taobao.imagebinder.ImagePoolBinder (private jar): loads pictures over
// HTTP on a worker thread and sets them on the main thread; destroy() stops it.
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePoolBinder extends ImageBinder {
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImagePoolBinder(String name, Application app, int priority, int flags) {
    }

    @Override
    public boolean setImageDrawable(final String url, final ImageView view) {
        if (url == null || view == null || pool.isShutdown()) {
            return false;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // the view keeps what it shows
                }
            }
        });
        return true;
    }

    public void destroy() {
        pool.shutdownNow();
    }
}

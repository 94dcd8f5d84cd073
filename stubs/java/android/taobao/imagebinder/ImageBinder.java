// Stand-in for TaoSDK's android.taobao.imagebinder.ImageBinder (private jar): puts a picture from a URL
// into an ImageView.
package android.taobao.imagebinder;

import android.widget.ImageView;

public abstract class ImageBinder {
    public abstract boolean setImageDrawable(String url, ImageView view);
}

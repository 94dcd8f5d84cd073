package com.cyrarex.kakalib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a frame round the code that was found. The code's place comes in preview coordinates; the
 * preview is landscape and shown turned a quarter clockwise when the view is portrait.
 */
public class CameraLocateView extends View {
    private final Paint paint = new Paint();
    private View boxView;
    private Point cameraResolution;
    private Rect rect;

    public CameraLocateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /** The scan box; the frame is drawn while the box is hidden, i.e. once scanning stopped. */
    public void setBoxView(View boxView) {
        this.boxView = boxView;
    }

    public void setCameraResolution(Point cameraResolution) {
        this.cameraResolution = cameraResolution;
    }

    public void setRects(Rect rect) {
        this.rect = rect;
        invalidate();
    }

    /** The code's place in this view's coordinates, or null when it is not known. */
    Rect mappedRect() {
        // Null until setRects, setCameraResolution and the first layout have all happened; a
        // zero-size view would scale the frame to nothing.
        if (rect == null || cameraResolution == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        float pw = cameraResolution.x;
        float ph = cameraResolution.y;
        // Turned only when the preview is landscape and the view is portrait; any other pairing is
        // scaled straight.
        boolean turned = pw > ph && getHeight() > getWidth();
        if (turned) {
            // Turned a quarter clockwise: preview x runs down the view, preview y runs right to left.
            float sx = getWidth() / ph;
            float sy = getHeight() / pw;
            // Preview y runs right to left, so the box's bottom edge gives the left. E.g. preview
            // 1920x1080, view 1080x1920, box (100,200,300,400) maps to (680,100,880,300).
            return new Rect((int) ((ph - rect.bottom) * sx), (int) (rect.left * sy),
                    (int) ((ph - rect.top) * sx), (int) (rect.right * sy));
        }
        float sx = getWidth() / pw;
        float sy = getHeight() / ph;
        return new Rect((int) (rect.left * sx), (int) (rect.top * sy), (int) (rect.right * sx),
                (int) (rect.bottom * sy));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = mappedRect();
        // Drawn only while the box is hidden or no box was set.
        if (r != null && (boxView == null || boxView.getVisibility() != VISIBLE)) {
            canvas.drawRect(r, paint);
        }
    }
}

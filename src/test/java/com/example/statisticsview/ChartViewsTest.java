/*
 * Robolectric tests for three chart views. Each test lays a view out at 400 by 506 px and draws it
 * onto a RecordingCanvas, which records calls instead of painting. The recorded column rectangles,
 * axis titles or fill colours are then compared with values worked out by hand. layOut's note
 * gives the mapping those values use: value v ends at y = 500 - 5v, with columns 12 px wide
 * centred on their title's x.
 */
package com.example.statisticsview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartViewsTest {

    /** Keeps the columns (round rects), titles and filled areas' colours a view draws. */
    static class RecordingCanvas extends Canvas {
        /**
         * Copies are stored, so a RectF the view reuses for the next column cannot change the
         * recorded ones.
         */
        final List<RectF> columns = new ArrayList<RectF>();
        final List<String> texts = new ArrayList<String>();
        final List<Integer> fills = new ArrayList<Integer>();

        RecordingCanvas() {
            // A real bitmap of the laid-out size gives the canvas valid bounds for anything the
            // view queries before drawing.
            super(Bitmap.createBitmap(400, 506, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            columns.add(new RectF(rect));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            // Only filled paths are kept; stroked lines are ignored. The recorded colour joins
            // getAlpha with the low 24 colour bits: alpha 128 with #00cc00 gives 0x8000cc00.
            if (paint.getStyle() == Paint.Style.FILL_AND_STROKE) {
                fills.add(paint.getAlpha() << 24 | paint.getColor() & 0xffffff);
            }
        }
    }

    private static void layOut(View view) {
        // plot 500 px high above a 6 px bottom padding (the column radius): y = 500 - 500 * value / 100
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(506, View.MeasureSpec.EXACTLY));
        // Laying out before drawing gives the view its final size, which the expected coordinates
        // depend on.
        view.layout(0, 0, 400, 506);
    }

    private static RangeDataInfo range(String title, int min, int max) {
        RangeDataInfo info = new RangeDataInfo();
        info.setxScaleTitle(title);
        info.setMinValue(min);
        info.setMaxValue(max);
        return info;
    }

    private static GraphDataInfo value(String title, int y) {
        GraphDataInfo info = new GraphDataInfo();
        info.setxScaleTitle(title);
        info.setyData(y);
        return info;
    }

    @Test
    public void rangeViewDrawsEachMinToMaxColumnUnderItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RangeView view = new RangeView(activity);
        // The third entry has min and max 0: the test expects its title but no column for it.
        view.setRangeDataInfoList(Arrays.asList(range("0h", 40, 80), range("12h", 50, 70), range("24h", 0, 0)));
        layOut(view);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);

        assertEquals(Arrays.asList("0h", "12h", "24h"), canvas.texts);
        assertEquals(2, canvas.columns.size());
        // Max 80 maps to 500 - 400 = 100, and min 40 to 300 plus the 6 px radius, giving 306. The
        // first column is centred at x 0, so its edges are -6 and 6.
        assertEquals(new RectF(-6, 100, 6, 306), canvas.columns.get(0));
        // Max 70 maps to 150, and min 50 to 250 + 6 = 256. Three titles over 400 px put this
        // column's centre at x 200.
        assertEquals(new RectF(194, 150, 206, 256), canvas.columns.get(1));
    }

    @Test
    public void columnViewDrawsEachValueAsAColumnFromTheAxis() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnStatisticsView view = new ColumnStatisticsView(activity);
        view.setGraphDataInfoList(Arrays.asList(value("Mon", 20), value("Tue", 50), value("Wed", 100)));
        layOut(view);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);

        // The total is the sum of the y values: 20 + 50 + 100.
        assertEquals(170, view.getTotal(), 0);
        assertEquals(3, canvas.columns.size());
        // Columns run from the value's y down to 506, the bottom padding included: 20 gives 400,
        // 50 gives 250 and 100 gives 0.
        assertEquals(new RectF(-6, 400, 6, 506), canvas.columns.get(0));
        assertEquals(new RectF(194, 250, 206, 506), canvas.columns.get(1));
        assertEquals(new RectF(394, 0, 406, 506), canvas.columns.get(2));
    }

    @Test
    public void graphViewFillsUnderItsLineInTheColourItsLayoutGives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The fill colour comes from the attribute set given at construction, as an inflated
        // layout would give it.
        GraphView view = new GraphView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fillColor, "#ff00cc00").build());
        view.setGraphDataInfoList(Arrays.asList(value("Mon", 20), value("Tue", 50)));
        layOut(view);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);

        // the layout's colour at the default fill alpha, 128
        assertEquals(Arrays.asList(0x8000cc00), canvas.fills);
    }
}

/*
 * Checks XListView's gestures on 30 plain rows laid out at 480 by 800. A listener records each
 * call by name. A long pull down refreshes and the header closes again. A short pull does nothing,
 * and a mostly sideways swipe reports its side.
 */
package com.example.xlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private XListView list;
    /**
     * The names of listener calls, in the order they happened.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        activity.setContentView(list);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 30; i++) {
            items.add("month " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        // as the calendar screens set it up
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
                // Stopping at once inside onRefresh means the test can check straight away that
                // refreshing has ended and the header has closed.
                list.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                calls.add("loadMore");
            }

            @Override
            public void onLeft(MotionEvent motionEvent) {
                calls.add("left");
            }

            @Override
            public void onRight(MotionEvent motionEvent) {
                calls.add("right");
            }
        });
        list.setPullRefreshEnable(true);
        // Only pull-to-refresh is on, so no gesture here should ask for more rows.
        list.setPullLoadEnable(false);
        layout();
    }

    /**
     * Laying out again lets header height changes made by a move take effect before the next
     * event.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Sends a down event, then four moves at quarter steps 20 ms apart, then an up event at 100
     * ms. For a pull from y 20 to 320 the moves are at 95, 170, 245 and 320.
     */
    private void gesture(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
            layout();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        layout();
    }

    @Test
    public void pullPastTheHeaderCallsOnRefreshAndStopRefreshClosesIt() {
        // A 300 px pull down from near the top.
        gesture(240, 20, 240, 320);
        assertEquals("[refresh]", calls.toString());
        assertFalse(list.isRefreshing());
        View header = list.findViewById(R.id.xlistview_header_content);
        // A header bottom at or above the list's top means the header has closed.
        assertTrue(header.getBottom() <= 0);
    }

    @Test
    public void shortPullDoesNotRefreshAndSidewaysSwipeReportsItsSide() {
        // Only 40 px down, with moves at 30, 40, 50 and 60, which is not enough to refresh.
        gesture(240, 20, 240, 60);
        assertTrue(calls.isEmpty());

        // 300 px to the left with 10 px of vertical drift; the next gesture goes 300 px to the
        // right.
        gesture(400, 300, 100, 310);
        gesture(100, 300, 400, 290);
        assertEquals("[left, right]", calls.toString());
    }
}

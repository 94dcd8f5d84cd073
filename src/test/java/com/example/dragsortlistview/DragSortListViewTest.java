/*
 * Checks DragSortListView's drag-and-drop on six inflated rows laid out at 480 by 800. A press on
 * row 0's drag handle, moved down to row 2's centre and released, reports exactly one drop,
 * "0->2". The same gesture started at x 150 on the row text reports nothing, so the drop list is
 * unchanged.
 */
package com.example.dragsortlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sample.widget.R;

@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    /**
     * Builds a single touch event whose down time and event time are both now, with no meta keys,
     * and dispatches it.
     */
    private void touch(DragSortListView list, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void dragByHandleHandsDropFromAndToOnAndTouchElsewhereDoesNot() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragSortListView list = new DragSortListView(activity);
        activity.setContentView(list);
        // rows as FastApplicationsActivity makes them
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return 6;
            }

            public Object getItem(int position) {
                return "AppName" + position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View row = LayoutInflater.from(activity).inflate(R.layout.listview_item_group, null);
                ((TextView) row.findViewById(R.id.text)).setText("AppName" + position);
                return row;
            }
        });
        final List<String> drops = new ArrayList<String>();
        list.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                drops.add(from + "->" + to);
            }
        });
        // Measuring and laying out the list creates the rows and gives them coordinates; without
        // this, getChildAt would find no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View row0 = list.getChildAt(0);
        View row2 = list.getChildAt(2);
        View handle = row0.findViewById(R.id.drag_handle);
        // The press point is the middle of row 0's handle horizontally and the middle of row 0
        // vertically.
        float handleX = handle.getLeft() + handle.getWidth() / 2f;
        float handleY = row0.getTop() + row0.getHeight() / 2f;
        float row2Y = row2.getTop() + row2.getHeight() / 2f;
        // Makes sure row 2 lies below row 0, so the drag moves downwards.
        assertTrue(row2Y > handleY);

        touch(list, MotionEvent.ACTION_DOWN, handleX, handleY);
        // A stop halfway lets the list follow the drag before it reaches row 2.
        touch(list, MotionEvent.ACTION_MOVE, handleX, (handleY + row2Y) / 2);
        touch(list, MotionEvent.ACTION_MOVE, handleX, row2Y);
        touch(list, MotionEvent.ACTION_UP, handleX, row2Y);
        // Exactly one drop, from position 0 to position 2.
        assertEquals("[0->2]", drops.toString());

        // the text is no handle
        touch(list, MotionEvent.ACTION_DOWN, 150, row2Y);
        // This drag goes back up to row 0 and is released there; no second drop may be added.
        touch(list, MotionEvent.ACTION_MOVE, 150, handleY);
        touch(list, MotionEvent.ACTION_UP, 150, handleY);
        assertEquals("[0->2]", drops.toString());
    }
}

/*
 * Tests two shared screen helpers on MyBaseActivity. First, the loading dialog: showing a second
 * style replaces and hides the first, a -1 text id hides the text view, and dismissing closes the
 * dialog. Second, TitleBarView: its left and right buttons pass clicks to one listener that tells
 * them apart by view id. Resources come from two R classes, the app's and the widget library's,
 * and ids must agree between them.
 */
package org.sample.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sample.widget.R;
import org.sample.widget.view.TitleBarView;

@RunWith(RobolectricTestRunner.class)
public class MyBaseActivityTest {

    @Test
    public void loadingDialogShowsWithItsTextAndGoesAndNeverStacks() {
        MyBaseActivity activity = Robolectric.buildActivity(MyBaseActivity.class).setup().get();

        // The second argument is a string resource shown in the dialog's text view.
        activity.loadingOneStyle(false, com.belbedor.fiiwatch.R.string.xlistview_header_hint_loading);
        Dialog one = ShadowDialog.getLatestDialog();
        assertTrue(one.isShowing());
        TextView text = (TextView) one.findViewById(R.id.content_text);
        assertEquals(activity.getString(com.belbedor.fiiwatch.R.string.xlistview_header_hint_loading), text.getText().toString());

        // the second style replaces the first one
        activity.loadingTwoStyle(true, -1);
        Dialog two = ShadowDialog.getLatestDialog();
        assertNotSame(one, two);
        assertFalse(one.isShowing());
        assertTrue(two.isShowing());
        assertEquals(View.GONE, two.findViewById(R.id.content_text).getVisibility());

        // Dismissing the second style closes the only dialog still showing.
        activity.dismissTwoStyleLoading();
        assertFalse(two.isShowing());
    }

    @Test
    public void titleBarRightButtonReachesListenerSwitchingOnItsId() {
        MyBaseActivity activity = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
        TitleBarView titleBar = new TitleBarView(activity);
        activity.setContentView(titleBar);
        final String[] clicked = {null};
        // One listener serves both buttons by switching on the clicked view's id, as a screen
        // would.
        View.OnClickListener screen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // The switch uses the app's R ids, while the lookups below use the library's R, so
                // the test passes only if both name the same id values.
                case com.belbedor.fiiwatch.R.id.title_btn_left:
                    clicked[0] = "left";
                    break;
                case com.belbedor.fiiwatch.R.id.title_btn_right:
                    clicked[0] = "right";
                    break;
                }
            }
        };
        // Makes the title and both buttons visible before the texts and listeners are set.
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        titleBar.setTitleText(com.belbedor.fiiwatch.R.string.app_name);
        titleBar.setBtnRightText(com.belbedor.fiiwatch.R.string.xlistview_header_hint_ready);
        titleBar.setBtnLeftOnclickListener(screen);
        titleBar.setBtnRightOnclickListener(screen);

        TextView right = (TextView) titleBar.findViewById(R.id.title_btn_right);
        assertEquals(activity.getString(com.belbedor.fiiwatch.R.string.xlistview_header_hint_ready), right.getText().toString());
        // performClick returns true only when a click listener was attached to the right button.
        assertTrue(right.performClick());
        assertEquals("right", clicked[0]);
        titleBar.findViewById(R.id.title_btn_left).performClick();
        assertEquals("left", clicked[0]);
    }
}

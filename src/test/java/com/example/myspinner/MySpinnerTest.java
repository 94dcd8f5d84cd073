/*
 * Robolectric tests for the MySpinner and CopyOfMySpinner views. Each test builds a bare Activity,
 * sets the spinner as its content, and taps the title view to check that the second row toggles
 * between GONE and VISIBLE. The arc test also advances the main looper by a fixed time and reads
 * the arc's private sweep field by reflection, to see how far its animation has run since the last
 * open.
 */
package com.example.myspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.belbedor.fiiwatch.view.DrawSpinnerArc;
import com.example.mydemo.R;
import com.example.roundprogressbar.RoundProgressBar;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySpinnerTest {

    @Test
    public void tapOnTitleOpensAndClosesTheSecondRow() {
        // A set-up Activity gives the spinner a window, so visibility and isShown behave as on a
        // device.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MySpinner spinner = new MySpinner(activity);
        activity.setContentView(spinner);
        spinner.setMax(100);
        spinner.setProgress(40);
        View secondRow = spinner.findViewById(R.id.layout2);
        View title = spinner.findViewById(R.id.spinnerTitle);
        // The second row starts collapsed; the first tap shows it, and the second tap hides it
        // again.
        assertEquals(View.GONE, secondRow.getVisibility());

        title.performClick();
        assertEquals(View.VISIBLE, secondRow.getVisibility());
        // The progress set before the row was opened is the value the round bar holds once it is
        // shown.
        assertEquals(40, ((RoundProgressBar) spinner.findViewById(R.id.round_progress_bar)).getProgress());

        title.performClick();
        assertEquals(View.GONE, secondRow.getVisibility());
    }

    /** The arc shows in the opened area; each open starts its sweep again, one degree a tick. */
    @Test
    public void arcViewShowsWhenOpenedAndSweepsOnceAfterEachOpen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CopyOfMySpinner spinner = new CopyOfMySpinner(activity);
        activity.setContentView(spinner);
        DrawSpinnerArc arc = new DrawSpinnerArc(activity, 0xff33aa33, 100, 50);
        spinner.setArcView(arc, true);
        View title = spinner.findViewById(R.id.spinnerTitle);
        // Three taps leave the area open (open, close, open), so the sweep measured below belongs
        // to the last open.
        title.performClick();
        title.performClick();
        title.performClick();
        // Idling runs the work the taps posted, so the arc is attached and visible before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(arc.isShown());

        // Advances looper time by 1040 ms. At one degree a tick, the bounds below (above 20, at
        // most 41 degrees) leave room for tick timing but reject a sweep that never started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1040));
        Field sweep = DrawSpinnerArc.class.getDeclaredField("animationSchedule");
        sweep.setAccessible(true);
        float degrees = sweep.getFloat(arc);
        assertTrue(degrees + " degrees", degrees > 20 && degrees <= 41);
    }
}

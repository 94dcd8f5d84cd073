package com.example.myspinner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.example.mydemo.R;
import com.example.roundprogressbar.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tapping the title toggles the second row. Opening it must also show the round bar holding the
 * progress set on the spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpinnerTest {

    @Test
    public void tapOnTitleOpensAndClosesTheSecondRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MySpinner spinner = new MySpinner(activity);
        activity.setContentView(spinner);
        spinner.setMax(100);
        spinner.setProgress(40);
        View secondRow = spinner.findViewById(R.id.layout2);
        View title = spinner.findViewById(R.id.spinnerTitle);
        assertEquals(View.GONE, secondRow.getVisibility());

        title.performClick();
        assertEquals(View.VISIBLE, secondRow.getVisibility());
        // The 40 set before opening must reach the round bar, so the value is carried over rather
        // than reset.
        assertEquals(40, ((RoundProgressBar) spinner.findViewById(R.id.round_progress_bar)).getProgress());

        title.performClick();
        assertEquals(View.GONE, secondRow.getVisibility());
    }
}

/*
 * Checks that tapping a SwitchButton built in code toggles its checked state and tells the
 * listener about each change, in order: first checked, then unchecked.
 */
package com.example.switchbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void tapTogglesAndReportsEachChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built without layout attributes, so it starts unchecked.
        SwitchButton switchButton = new SwitchButton(activity);
        activity.setContentView(switchButton);
        final List<Boolean> reported = new ArrayList<Boolean>();
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reported.add(isChecked);
            }
        });

        switchButton.performClick();
        assertTrue(switchButton.isChecked());
        switchButton.performClick();
        assertFalse(switchButton.isChecked());
        // Exactly one callback per tap, with no extra call from the listener being set.
        assertEquals(2, reported.size());
        assertTrue(reported.get(0));
        assertFalse(reported.get(1));
    }
}

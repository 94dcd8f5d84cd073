package com.cyrarex.kakalib;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belbedor.fiiwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scanner's web page. */
@RunWith(RobolectricTestRunner.class)
public class KakaLibPagesTest {

    @Test
    public void webPageOpenedWithoutAnAddressClosesOnBack() {
        KakaLibWebActivity page = Robolectric.buildActivity(KakaLibWebActivity.class, new Intent()).setup().get();
        page.findViewById(R.id.buttonWebViewBack).performClick();
        assertTrue(page.isFinishing());
    }
}

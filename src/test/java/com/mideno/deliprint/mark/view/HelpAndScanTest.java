package com.mideno.deliprint.mark.view;

import static org.junit.Assert.assertTrue;

import com.mideno.deliprint.mark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help page, and the scan screen's result. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndScanTest {

    @Test
    public void helpPageOpensAndBackClosesIt() {
        CustomhelpActivity help = Robolectric.buildActivity(CustomhelpActivity.class).setup().get();
        assertTrue(help.lyGy.isShown());
        help.findViewById(R.id.img_back).performClick();
        assertTrue(help.isFinishing());
    }
}

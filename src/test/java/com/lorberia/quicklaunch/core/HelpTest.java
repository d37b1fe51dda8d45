/*
 * Drives the help guide opened by the settings screen's Help button. Next moves the pager one page
 * at a time, its label turns to "Getting started" on the sixth and last page, and a click there
 * finishes the activity.
 */
package com.lorberia.quicklaunch.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.lorberia.quicklaunch.core.activity.Act_Help;
import com.lorberia.quicklaunch.core.activity.Act_Setting;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpTest extends AppHost {
    @Test
    public void helpButtonOpensSixPagesThatNextWalksThroughAndCloses() {
        Act_Setting screen = openSettings().get();
        byText(screen.getWindow().getDecorView(), "Help").performClick();
        Act_Help help = Robolectric.buildActivity(Act_Help.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) help.findViewById(R.id.help_view_pager);
        Button next = (Button) help.findViewById(R.id.help_next_btn);

        // Pages run from 0 to 5: five clicks reach index 5, and each page before that shows Next.
        for (int page = 1; page <= 5; page++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals("Getting started", next.getText().toString());
        // Moving the pager by hand also updates the label, so the label follows the page and not
        // the number of clicks.
        pager.setCurrentItem(4);
        assertEquals("Next", next.getText().toString());
        pager.setCurrentItem(5);
        assertFalse(help.isFinishing());
        next.performClick();
        assertTrue(help.isFinishing());
    }
}

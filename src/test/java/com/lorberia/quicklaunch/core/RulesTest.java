/*
 * Unit checks that need no running overlay. Obj_Settings maps position and orientation to layouts,
 * window gravity, window size and slide animations. It also turns transparency into alpha, picks a
 * contrasting text colour and parses partial JSON. ResizeUtil scales tagged views from their
 * background's size by the display height.
 */
package com.lorberia.quicklaunch.core;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorberia.quicklaunch.core.object.Obj_Settings;
import com.lorberia.quicklaunch.core.utils.ResizeUtil;
import com.lorberia.quicklaunch.core.view.DragDropTwoWayGridView;

import org.junit.Test;

public class RulesTest extends AppHost {
    @Test
    public void positionAndOrientationPickLayoutsGravitySizeAndSlides() {
        Obj_Settings s = new Obj_Settings();
        // Position 3 with orientation 1 is bottom-right vertical: a full-height, wrap-width window
        // that slides in from the right.
        s.position = 3;
        s.orientation = 1;
        assertEquals(R.layout.layout_launch_bottom_right, s.getLaunchRootId());
        assertEquals(R.layout.layout_content_bottom_right_vertical, s.getContentRootId());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, s.getWindowGravity());
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, s.getWindowWidth());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, s.getWindowHeight());
        assertEquals(R.anim.slide_in_right_to_left, s.getContentOpenAnimationId());
        assertEquals(R.anim.slide_out_right, s.getContentCloseAnimationId());

        // Position 2 with orientation 0 is bottom-left horizontal: a full-width window that slides
        // up from the bottom.
        s.position = 2;
        s.orientation = 0;
        assertEquals(R.layout.layout_content_bottom_left_horizontal, s.getContentRootId());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, s.getWindowWidth());
        assertEquals(R.anim.slide_in_bottom_to_top, s.getContentOpenAnimationId());
        assertEquals(R.anim.slide_out_bottom, s.getContentCloseAnimationId());

        // Out-of-range values (7 and 7) fall back to top-left horizontal, the same as 0 and 0.
        s.position = 7;
        s.orientation = 7;
        assertEquals(R.layout.layout_launch_top_left, s.getLaunchRootId());
        assertEquals(R.layout.layout_content_top_left_horizontal, s.getContentRootId());
        assertEquals(Gravity.TOP | Gravity.LEFT, s.getWindowGravity());
        assertEquals(R.anim.slide_in_top_to_bottom, s.getContentOpenAnimationId());

        // Every pair of the 4 positions and 2 orientations must inflate layouts that hold each
        // view the overlay looks up.
        for (s.position = 0; s.position < 4; s.position++) {
            for (s.orientation = 0; s.orientation < 2; s.orientation++) {
                assertNotNull(LayoutInflater.from(app).inflate(s.getLaunchRootId(), null).findViewById(R.id.launch_name_open));
                View content = LayoutInflater.from(app).inflate(s.getContentRootId(), null);
                assertTrue(content.findViewById(R.id.launch_grid_view) instanceof DragDropTwoWayGridView);
                assertNotNull(content.findViewById(R.id.launch_content_layout).findViewById(R.id.launch_setting_btn));
                assertNotNull(content.findViewById(R.id.launch_name_close));
            }
        }
    }

    @Test
    public void transparencyBecomesAlphaTextContrastsAndMissingJsonFieldsKeepDefaults() throws Exception {
        Obj_Settings s = new Obj_Settings();
        // The colour's own alpha 0x80 is replaced: transparency 50 gives alpha 255 * 50 / 100 =
        // 127.5, truncated to 127.
        s.color = 0x80123456;
        s.transparency = 50;
        assertEquals(Color.argb(127, 0x12, 0x34, 0x56), s.getAlphaColor());
        // Dark 0x123456 gets white text and bright cyan gets black text.
        assertEquals(Color.WHITE, s.getTextColor());
        s.color = Color.CYAN;
        assertEquals(Color.BLACK, s.getTextColor());

        // Only position is in the JSON, so transparency and colour keep their defaults, 100 and
        // #ffdddddd; an empty string throws instead.
        Obj_Settings partial = s.fromJson("{\"position\":2}");
        assertEquals(2, partial.position);
        assertEquals(100, partial.transparency);
        assertEquals(Color.parseColor("#ffdddddd"), partial.color);
        try {
            s.fromJson("");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void taggedViewsAreScaledFromTheirBackgroundByTheDisplayHeight() {
        ResizeUtil ru = app.getResizeUtil();
        // The scale is display height over 1280: on a 640 px tall display, a 100 x 40 background
        // becomes 50 x 20.
        float ratio = ru.getDisplayHeight() / 1280f;
        Drawable button = app.getResources().getDrawable(R.drawable.btn_next);
        LinearLayout root = new LinearLayout(app);
        // The default tag sets both sides, the width and height tags set only their side, and a
        // null tag leaves the 7 x 7 params untouched.
        String[] tags = {app.getString(R.string.resize_default), app.getString(R.string.resize_width), app.getString(R.string.resize_height), null};
        for (String tag : tags) {
            View v = new View(app);
            v.setBackground(button);
            v.setTag(tag);
            root.addView(v, new ViewGroup.LayoutParams(7, 7));
        }
        ru.autoResize(root);

        // Expected sizes are truncated to int, like the int sizes layout params hold.
        int width = (int) (button.getIntrinsicWidth() * ratio), height = (int) (button.getIntrinsicHeight() * ratio);
        int[][] expected = {{width, height}, {width, 7}, {7, height}, {7, 7}};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(expected[i][0], root.getChildAt(i).getLayoutParams().width);
            assertEquals(expected[i][1], root.getChildAt(i).getLayoutParams().height);
        }
    }
}

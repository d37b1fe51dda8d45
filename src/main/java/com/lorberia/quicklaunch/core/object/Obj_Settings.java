/*
 * Holds user-chosen settings as plain integer codes and turns them into Android layout, animation,
 * window and colour values. position picks a screen corner (0 top-left, 1 top-right, 2
 * bottom-left, 3 bottom-right), and orientation picks a horizontal (0) or vertical (1) strip. Each
 * getter maps these codes, and any other value falls back to the top-left horizontal case. The
 * whole object round-trips through Gson as JSON, which Br_BootComplete reads back from shared
 * preferences at boot.
 */
package com.lorberia.quicklaunch.core.object;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorberia.quicklaunch.core.R;

import java.lang.reflect.Type;

public class Obj_Settings {
    /**
     * Being static, TAG is left out of the JSON by Gson; it is used as the shared-preferences key
     * for the saved settings.
     */
    public static final String TAG = Obj_Settings.class.getSimpleName();
    public int activation;
    public int orientation;
    public int position;
    public int mode;
    public int lock;
    public int hide;
    /**
     * Only the red, green and blue channels are read; the alpha channel is rebuilt from
     * transparency in getAlphaColor.
     */
    public int color = Color.parseColor("#ffdddddd");
    /**
     * Percentage of opacity, where 100 means fully opaque.
     */
    public int transparency = 100;

    public int getLaunchRootId() {
        // Chooses the launch layout for the corner alone; orientation plays no part here.
        return position == 0 ? R.layout.layout_launch_top_left :
                position == 1 ? R.layout.layout_launch_top_right :
                        position == 2 ? R.layout.layout_launch_bottom_left :
                                position == 3 ? R.layout.layout_launch_bottom_right :
                                        R.layout.layout_launch_top_left;
    }

    public int getContentRootId() {
        // Covers all eight corner and orientation pairs, so a vertical strip at bottom-right (3,
        // 1) gets the bottom_right_vertical layout.
        return position == 0 && orientation == 0 ? R.layout.layout_content_top_left_horizontal :
                position == 0 && orientation == 1 ? R.layout.layout_content_top_left_vertical :
                        position == 1 && orientation == 0 ? R.layout.layout_content_top_right_horizontal :
                                position == 1 && orientation == 1 ? R.layout.layout_content_top_right_vertical :
                                        position == 2 && orientation == 0 ? R.layout.layout_content_bottom_left_horizontal :
                                                position == 2 && orientation == 1 ? R.layout.layout_content_bottom_left_vertical :
                                                        position == 3 && orientation == 0 ? R.layout.layout_content_bottom_right_horizontal :
                                                                position == 3 && orientation == 1 ? R.layout.layout_content_bottom_right_vertical :
                                                                        R.layout.layout_content_top_left_horizontal;
    }

    /**
     * A horizontal strip spans the full width and wraps its height, and a vertical strip does the
     * reverse, as getWindowHeight mirrors.
     */
    public int getWindowWidth() {
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        switch (orientation) {
            case 0:
                width = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            case 1:
                width = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
        }
        return width;
    }

    public int getWindowHeight() {
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        switch (orientation) {
            case 0:
                height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case 1:
                height = WindowManager.LayoutParams.MATCH_PARENT;
                break;
        }
        return height;
    }

    public int getWindowGravity() {
        // Anchors the window to the same corner that the layout getters assume.
        int gravity = Gravity.TOP | Gravity.LEFT;
        switch (position) {
            case 0:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 1:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 2:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 3:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }
        return gravity;
    }

    public int getContentOpenAnimationId() {
        // Content slides in away from the edge it is anchored to: a top horizontal strip moves
        // downward, and a right-side vertical strip moves leftward.
        return (position == 0 || position == 1) && orientation == 0 ? R.anim.slide_in_top_to_bottom :
                (position == 2 || position == 3) && orientation == 0 ? R.anim.slide_in_bottom_to_top :
                        (position == 0 || position == 2) && orientation == 1 ? R.anim.slide_in_left_to_right :
                                (position == 1 || position == 3) && orientation == 1 ? R.anim.slide_in_right_to_left :
                                        R.anim.slide_in_top_to_bottom;
    }

    public int getContentCloseAnimationId() {
        // Each close animation mirrors its open animation and slides back out toward the anchored
        // edge.
        return (position == 0 || position == 1) && orientation == 0 ? R.anim.slide_out_top :
                (position == 2 || position == 3) && orientation == 0 ? R.anim.slide_out_bottom :
                        (position == 0 || position == 2) && orientation == 1 ? R.anim.slide_out_left :
                                (position == 1 || position == 3) && orientation == 1 ? R.anim.slide_out_right :
                                        R.anim.slide_out_top;
    }

    public int getAlphaColor() {
        // Scales the 0–100 percentage to the 0–255 alpha range, and the int cast truncates, so 50
        // gives 127.
        return Color.argb((int) (2.55f * transparency), Color.red(color), Color.green(color), Color.blue(color));
    }

    // White text on backgrounds closer to black, black text otherwise
    public int getTextColor() {
        // The comparison is on the colour's brightness, with green weighing most and blue least.
        int brightness = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        // Integer halving makes this true only for a brightness of 127 or less; the default grey
        // has 221 in each channel, so brightness is 221 and the text is black.
        return brightness <= 255 - brightness ? Color.WHITE : Color.BLACK;
    }

    public String toJson() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    /**
     * This method never reads this object's fields and returns a fresh instance built by Gson. A
     * null or empty string throws, which lets callers treat missing preferences as a failure.
     */
    public Obj_Settings fromJson(String jsonString) throws Exception {
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception();
        }
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        // TypeToken supplies the full target type to Gson.
        Type settingsType = new TypeToken<Obj_Settings>() {
        }.getType();
        return gson.fromJson(jsonString, settingsType);
    }
}

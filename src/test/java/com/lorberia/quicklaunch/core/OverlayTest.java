/*
 * Exercises the overlay that Ser_Launch shows as TYPE_SYSTEM_ALERT windows: the handle window, and
 * the strip window opened from it with the chosen or recent apps. The tests cover how the strip
 * closes, launches apps and reorders or drops icons by drag. Once unlocked, a fling moves the
 * handle between corners, and a long press hides it until the notification brings it back. Each
 * test sets things up through AppHost's helpers, the way a user would. Window counts tell whether
 * the strip is open: one for the handle alone, two with the strip.
 */
package com.lorberia.quicklaunch.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.lorberia.quicklaunch.core.activity.Act_Setting;
import com.lorberia.quicklaunch.core.service.Ser_Launch;
import com.lorberia.quicklaunch.core.service.Ser_Notification;
import com.lorberia.quicklaunch.core.view.AnimationImageView;
import com.lorberia.quicklaunch.core.view.LaunchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

public class OverlayTest extends AppHost {
    private static View icon(GridView grid, int position) {
        // Rows are the grid's child views, so position counts only rows that are laid out.
        return grid.getChildAt(position).findViewById(R.id.row_launch_icon);
    }

    @Test
    public void handleOpensTheStripOfChosenAppsAndAnIconLaunchesItsApp() throws Exception {
        installApp("Alpha");
        ComponentName beta = installApp("Beta");
        chooseApps("Alpha", "Beta");
        ServiceController<Ser_Launch> overlay = startOverlay();
        // Ser_Launch runs in the foreground with a notification; at first only the handle window
        // exists, anchored top-left for the default position 0.
        assertNotNull(shadowOf(overlay.get()).getLastForegroundNotification());
        assertEquals(1, windows().size());
        assertTrue(((ViewGroup) windows().get(0)).getChildAt(0) instanceof LaunchView);
        assertEquals(Gravity.TOP | Gravity.LEFT, ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).gravity);
        assertEquals("Apps", handle().getText().toString());

        ViewGroup strip = openStrip();
        // The strip's background is the saved colour with the transparency applied as alpha.
        assertEquals(saved().getAlphaColor(), ((ColorDrawable) strip.findViewById(R.id.launch_content_layout).getBackground()).getColor());
        GridView grid = (GridView) strip.findViewById(R.id.launch_grid_view);
        assertEquals(2, grid.getChildCount());
        assertEquals("Alpha", ((TextView) grid.getChildAt(0).findViewById(R.id.row_launch_name)).getText().toString());
        // An AnimationImageView built with an src attribute has an animation set from the start.
        assertNotNull(new AnimationImageView(app, Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/icon_box").build()).getAnimation());

        // Tapping Beta's icon starts Beta, and within a second the strip closes, leaving only the
        // handle window.
        icon(grid, 1).performClick();
        assertEquals(beta, shadowOf(app).getNextStartedActivity().getComponent());
        idle(1000);
        assertEquals(1, windows().size());
    }

    @Test
    public void stripClosesOnLabelOutsideTouchAndIdleAndItsSettingsButtonOpensSettings() {
        startOverlay();
        // Three ways close the strip: its close label, a touch outside its window, and no touch at
        // all.
        openStrip().findViewById(R.id.launch_name_close).performClick();
        idle(1000);
        assertEquals(1, windows().size());

        touch(openStrip(), MotionEvent.ACTION_OUTSIDE, 0, 0);
        idle(1000);
        assertEquals(1, windows().size());

        openStrip();
        // The strip is still open after 4 seconds without a touch, and closed by 6 seconds.
        idle(4000);
        assertEquals(2, windows().size());
        idle(2000);
        assertEquals(1, windows().size());

        // The strip's settings button starts Act_Setting with FLAG_ACTIVITY_CLEAR_TOP set.
        openStrip().findViewById(R.id.launch_setting_btn).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Setting.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void recentModeListsRecentLauncherAppsExceptThisOne() {
        ComponentName alpha = installApp("Alpha");
        openSettings().get().findViewById(R.id.setting_recent_application).performClick();
        // The shadow ActivityManager gets two recent tasks, this app's own launcher intent and
        // Alpha's; only Alpha makes it into the strip.
        ActivityManager.RecentTaskInfo own = new ActivityManager.RecentTaskInfo(), other = new ActivityManager.RecentTaskInfo();
        own.baseIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        other.baseIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(alpha);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Arrays.asList(own, other));
        startOverlay();

        GridView grid = (GridView) openStrip().findViewById(R.id.launch_grid_view);
        assertEquals(1, grid.getChildCount());
        icon(grid, 0).performClick();
        assertEquals(alpha, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void draggedIconMovesToTheIconItIsDroppedOnOrLeavesWhenDroppedOutside() {
        ComponentName a = installApp("A"), b = installApp("B"), c = installApp("C");
        chooseApps("A", "B", "C");
        startOverlay();
        GridView grid = (GridView) openStrip().findViewById(R.id.launch_grid_view);

        // A long press starts the drag and the grid then gets the ACTION_UP; dropped on the third
        // row, A moves there, so A, B, C becomes B, C, A.
        icon(grid, 0).performLongClick();
        View target = grid.getChildAt(2);
        touch(grid, MotionEvent.ACTION_UP, target.getLeft() + 5, target.getTop() + 5);
        assertEquals(Arrays.asList(b, c, a), savedApps());

        icon(grid, 1).performLongClick();
        // Dropping left of the grid (x = -50) removes the dragged app, C, from both the saved list
        // and the grid.
        touch(grid, MotionEvent.ACTION_UP, -50, 5);
        assertEquals(Arrays.asList(b, a), savedApps());
        assertEquals(2, grid.getCount());

        icon(grid, 0).performLongClick();
        // A drop that stays inside the grid near its bottom edge neither removes nor moves the app
        // here.
        touch(grid, MotionEvent.ACTION_UP, 5, grid.getHeight() - 1);
        assertEquals(Arrays.asList(b, a), savedApps());
    }

    @Test
    public void unlockedHandleFlingMovesToTheNextCornerAndTheSettingsScreenFollows() throws Exception {
        // The settings screen goes through pause and resume after startOverlay and stays resumed
        // during the fling; its position buttons then show the new corner.
        unlock();
        ActivityController<Act_Setting> screen = openSettings();
        startOverlay();
        screen.pause().resume();

        // A 300 px fling to the right from top-left (0) lands on top-right (1).
        fling(handle(), 300, 0);
        idle();
        assertEquals(1, saved().position);
        assertTrue(screen.get().findViewById(R.id.setting_position_top_right_btn).isSelected());
        assertFalse(screen.get().findViewById(R.id.setting_position_top_left_btn).isSelected());
    }

    @Test
    public void handleMovesOnlyWhenUnlockedAndNeverPastTheEdge() throws Exception {
        ServiceController<Ser_Launch> overlay = startOverlay();
        // While locked, a fling leaves the handle at position 0.
        fling(handle(), 300, 0);
        assertEquals(0, saved().position);

        unlock();
        // Positions: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. From 0, left and up
        // point past the edge and are ignored, and down gives 2. From 2, down and left are
        // ignored, and right gives 3.
        overlay.startCommand(0, 2);
        fling(handle(), -300, 0);
        fling(handle(), 0, -300);
        assertEquals(0, saved().position);
        fling(handle(), 0, 300);
        assertEquals(2, saved().position);
        fling(handle(), 0, 300);
        fling(handle(), -300, 0);
        assertEquals(2, saved().position);
        fling(handle(), 300, 0);
        assertEquals(3, saved().position);
    }

    @Test
    public void longPressHidesTheHandleAndTheNotificationBringsItBack() throws Exception {
        startOverlay();
        // A long press saves hide = 1 and starts Ser_Notification; starting that service stops
        // Ser_Launch.
        handle().performLongClick();
        assertEquals(1, saved().hide);
        Intent hidden = shadowOf(app).getNextStartedService();
        assertEquals(Ser_Notification.class.getName(), hidden.getComponent().getClassName());

        ServiceController<Ser_Notification> notification = Robolectric.buildService(Ser_Notification.class, hidden).create().startCommand(0, 1);
        assertEquals(Ser_Launch.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Notification shown = shadowOf(notification.get()).getLastForegroundNotification();
        // Sending the notification's content intent clears hide and starts Ser_Launch again.
        shown.contentIntent.send();
        idle();
        assertEquals(0, saved().hide);
        assertEquals(Ser_Launch.class.getName(), nextService());
    }
}

/*
 * Tests the settings screen as the user sees it. It covers the first start from the launcher, the
 * On and Off buttons that start and stop the overlay services, and the position and orientation
 * buttons. It also covers the colour presets, the colour picker dialog, the transparency bar and
 * the terms dialog. Each change is checked both in the saved Obj_Settings and in the selected
 * state or text of the screen's views.
 */
package com.lorberia.quicklaunch.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorberia.quicklaunch.core.activity.Act_Help;
import com.lorberia.quicklaunch.core.activity.Act_Setting;
import com.lorberia.quicklaunch.core.service.Ser_Launch;
import com.lorberia.quicklaunch.core.service.Ser_Notification;
import com.lorberia.quicklaunch.free.PurchaseGoogleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kr.co.mamp.termsdialog.MampTermsDialogFragment;

public class SettingsScreenTest extends AppHost {
    @Test
    public void firstStartIsLockedChecksPurchasesThenShowsTheHelpGuideOnce() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the real launcher intent, so the test also proves that Act_Setting is the
        // launcher entry; setup saves lock = 1 and starts the purchase check at once.
        ActivityController<Act_Setting> screen = Robolectric.buildActivity(Act_Setting.class, launch).setup();
        assertEquals(Act_Setting.class.getName(), launch.getComponent().getClassName());
        assertEquals(1, saved().lock);
        Intent check = shadowOf(app).getNextStartedActivity();
        assertTrue(check.getBooleanExtra("check", false));
        // The check intent is resolved through the PackageManager, and it lands on
        // PurchaseGoogleActivity.
        assertEquals(PurchaseGoogleActivity.class.getName(), app.getPackageManager().resolveActivity(check, 0).activityInfo.name);

        // The help guide starts on the first resume after setup and not on the next one, so it is
        // shown only once.
        screen.pause().resume();
        assertEquals(Act_Help.class.getName(), nextStarted());
        screen.pause().resume();
        assertNull(nextStarted());
        // The unlock button is visible while the app is locked.
        assertTrue(screen.get().findViewById(R.id.setting_unlock_btn).isShown());
    }

    @Test
    public void activationButtonsSwitchTheOverlayOnAndOff() throws Exception {
        Act_Setting screen = openSettings().get();
        // Off is the selected button by default.
        assertTrue(screen.findViewById(R.id.setting_activation_off_btn).isSelected());

        screen.findViewById(R.id.setting_activation_on_btn).performClick();
        assertEquals(1, saved().activation);
        assertFalse(screen.findViewById(R.id.setting_activation_off_btn).isSelected());
        assertEquals(Ser_Launch.class.getName(), nextService());

        screen.findViewById(R.id.setting_activation_off_btn).performClick();
        assertEquals(0, saved().activation);
        assertTrue(screen.findViewById(R.id.setting_activation_off_btn).isSelected());
        // Off stops both overlay services, Ser_Launch and Ser_Notification.
        assertEquals(Ser_Launch.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Ser_Notification.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void positionAndOrientationButtonsAreSavedAndShownSelected() throws Exception {
        Act_Setting screen = openSettings().get();
        assertTrue(screen.findViewById(R.id.setting_position_top_left_btn).isSelected());

        // Position 3 is bottom right and orientation 1 is vertical; each group keeps one button
        // selected, and the position label follows.
        screen.findViewById(R.id.setting_position_bottom_right_btn).performClick();
        screen.findViewById(R.id.setting_orientation_vertical_btn).performClick();
        assertEquals(3, saved().position);
        assertEquals(1, saved().orientation);
        assertFalse(screen.findViewById(R.id.setting_position_top_left_btn).isSelected());
        assertTrue(screen.findViewById(R.id.setting_position_bottom_right_btn).isSelected());
        assertFalse(screen.findViewById(R.id.setting_orientation_horizontal_btn).isSelected());
        assertEquals("Bottom right", ((TextView) screen.findViewById(R.id.setting_position_text)).getText().toString());
    }

    @Test
    public void colourPresetsPickerAndTransparencyAreSaved() throws Exception {
        Act_Setting screen = openSettings().get();
        // Preset 3 sets the saved colour and the preview swatch to the same value.
        screen.findViewById(R.id.setting_bg_color_3).performClick();
        assertEquals(Color.parseColor("#ff43aa96"), saved().color);
        assertEquals(saved().color, ((ColorDrawable) screen.findViewById(R.id.setting_bg_color).getBackground()).getColor());

        screen.findViewById(R.id.setting_bg_color).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's first SeekBar is set to 0 and the positive button applies it: #ff43aa96
        // becomes #ff00aa96, so this bar sets the red channel.
        find(picker.getWindow().getDecorView(), SeekBar.class, null).setProgress(0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.parseColor("#ff00aa96"), saved().color);
        assertEquals(saved().color, ((ColorDrawable) screen.findViewById(R.id.setting_bg_color).getBackground()).getColor());

        screen.findViewById(R.id.setting_bg_color).performClick();
        idle();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), SeekBar.class, null).setProgress(255);
        // The negative button drops the change made on the bar, so the colour stays #ff00aa96.
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.parseColor("#ff00aa96"), saved().color);

        SeekBar transparency = (SeekBar) screen.findViewById(R.id.setting_transparency_bar);
        // Moving the bar saves nothing; the value is saved only when tracking stops, going from
        // the default 100 to 40.
        transparency.setProgress(40);
        assertEquals(100, saved().transparency);
        shadowOf(transparency).getOnSeekBarChangeListener().onStopTrackingTouch(transparency);
        assertEquals(40, saved().transparency);
    }

    @Test
    public void termsButtonOpensTheTermsDialog() {
        Act_Setting screen = openSettings().get();
        screen.findViewById(R.id.setting_terms).performClick();
        idle();
        // The terms dialog fragment is added under its class's simple name, and its dialog is
        // showing.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(MampTermsDialogFragment.class.getSimpleName()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

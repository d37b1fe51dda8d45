/*
 * Checks that a boot-completed broadcast starts Ser_Launch only once the On button has switched
 * the launcher on; before that, the broadcast starts no service.
 */
package com.lorberia.quicklaunch.core;

import static org.junit.Assert.*;

import android.content.Intent;

import com.lorberia.quicklaunch.core.service.Ser_Launch;

import org.junit.Test;

public class BootTest extends AppHost {
    @Test
    public void bootStartsTheOverlayOnlyWhenTheLauncherIsOn() {
        openSettings();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(nextService());

        openSettings().get().findViewById(R.id.setting_activation_on_btn).performClick();
        // The click itself starts the service; taking that entry first means the next one can only
        // come from the boot broadcast.
        assertEquals(Ser_Launch.class.getName(), nextService());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(Ser_Launch.class.getName(), nextService());
    }
}

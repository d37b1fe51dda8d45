/*
 * Starts Ser_Launch after the device finishes booting, but only when the saved settings have a
 * positive activation value.
 */
package com.lorberia.quicklaunch.core.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorberia.quicklaunch.core.R;
import com.lorberia.quicklaunch.core.object.Obj_Settings;
import com.lorberia.quicklaunch.core.service.Ser_Launch;

public class Br_BootComplete extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            try {
                // A missing preference yields null, fromJson throws, and the empty catch drops any
                // such failure, so the service is simply not started.
                Obj_Settings settings = new Obj_Settings().fromJson(getPref(context, Obj_Settings.TAG));
                if (settings.activation > 0) {
                    // With request code 0 and FLAG_UPDATE_CURRENT, any matching pending intent is
                    // reused, and send() starts the service.
                    PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, Ser_Launch.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    pi.send();
                }
            } catch (Exception e) {
            }
        }
    }

    public String getPref(Context context, String key) {
        // The preferences file is named after the app_name string, so writers must use that same
        // name and key to be found here.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(key, null);
    }
}

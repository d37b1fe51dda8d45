/*
 * Runs as a foreground service whose notification, when tapped, broadcasts a private action. The
 * service's own receiver catches that action and sets hide back to 0 through the app settings. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it lives exactly as long as
 * the service. Starting this service stops Ser_Launch.
 */
package com.lorberia.quicklaunch.core.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lorberia.quicklaunch.core.App_QuickLaunch;
import com.lorberia.quicklaunch.core.R;
import com.lorberia.quicklaunch.core.object.Obj_Settings;

public class Ser_Notification extends Service {

	/**
	 * The class name is used both as the receiver's filter action and as the notification's
	 * broadcast action, so the two always match.
	 */
	private final String ACTION_CLICK_NOTIFICATION = getClass().getName();

	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null && action.equals(ACTION_CLICK_NOTIFICATION)) {
					App_QuickLaunch app = (App_QuickLaunch) getApplication();
					Obj_Settings settings = app.getSettings();
					settings.hide = 0;
					app.saveSettings();
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(br, new IntentFilter(ACTION_CLICK_NOTIFICATION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent across restarts.
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(ACTION_CLICK_NOTIFICATION), PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		builder.setContentIntent(pi);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.notification_icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(getString(R.string.press_if_you_want_service_run));
		builder.setWhen(0);
		builder.setNumber(0);

		// Id 2 keeps this notification distinct from Ser_Launch's id 1.
		startForeground(2, builder.build());

		// only one of the two services runs at a time
		stopService(new Intent(getApplicationContext(), Ser_Launch.class));

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(br);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}

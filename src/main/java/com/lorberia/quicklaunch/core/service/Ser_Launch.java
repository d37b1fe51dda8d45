/*
 * Runs as a foreground service that keeps a small strip on screen as a system-alert overlay
 * window. Tapping the strip's label adds a second overlay that holds a two-way grid of app icons.
 * In mode 0 the grid shows a saved, user-ordered list that is read from JSON prefs and written
 * back after each drag-drop; other modes reload recent launcher tasks each time the grid opens.
 * mSelectedApps is shared by the adapter and the click and drop handlers. A 5-second handler timer
 * closes the content when idle, and closing plays an animation whose end removes the window.
 * Starting this service stops Ser_Notification.
 */
package com.lorberia.quicklaunch.core.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayAbsListView.OnScrollListener;
import com.lorberia.quicklaunch.core.App_QuickLaunch;
import com.lorberia.quicklaunch.core.R;
import com.lorberia.quicklaunch.core.activity.Act_Setting;
import com.lorberia.quicklaunch.core.object.Obj_Settings;
import com.lorberia.quicklaunch.core.utils.ResizeUtil;
import com.lorberia.quicklaunch.core.view.DragDropTwoWayGridView;
import com.lorberia.quicklaunch.core.view.LaunchView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Ser_Launch extends Service {
	private WindowManager mWindowManager;
	private ViewGroup mLaunchRoot;
	private ViewGroup mContentRoot;
	private DragDropTwoWayGridView mGridView;

	private GestureDetector mDetector;
	private PackageManager mPackageManager;
	private BaseAdapter mAdapter;
	/**
	 * Icon taps index this list through the position tag set in getView. loadSelectedAppList may
	 * replace the instance with the list Gson creates, so other code must read the field, not a
	 * cached reference.
	 */
	private ArrayList<ComponentName> mSelectedApps = new ArrayList<ComponentName>();

	private Handler mHandler = new Handler();
	/**
	 * Stays true from the start of a close animation until its end, so repeated closeContent calls
	 * during the animation start no second one.
	 */
	private boolean isClosing;

	/**
	 * Compared against GestureDetector fling velocities, which are in pixels per second.
	 */
	private final int swipeVelocity = 400;
	/**
	 * startHandler posts this with a 5000 ms delay, so it acts as an idle timeout that closes the
	 * content window.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			closeContent();
		}
	};
	
	private OnGestureListener onGesture = new OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The dominant axis picks the step: horizontal gives ±1 and vertical gives ±2. For
			// example, velocityX 600 and velocityY 100 lead to changePosition(1); velocityX 300
			// lead to nothing, because 300 is under the threshold.
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if (velocityX > swipeVelocity) {
					changePosition(1);
				} else if (velocityX < -swipeVelocity) {
					changePosition(-1);
				}
			} else {
				if (velocityY > swipeVelocity) {
					changePosition(2);
				} else if (velocityY < -swipeVelocity) {
					changePosition(-2);
				}
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};

	/**
	 * Set on the content root, whose window watches outside touches, so a touch outside the window
	 * or one the root itself gets starts closing. Returning false leaves the event unconsumed.
	 */
	private OnTouchListener onTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			closeContent();
			return false;
		}
	};
	
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.launch_name_open) {
				if (mContentRoot != null && mWindowManager != null && mAdapter != null && mGridView != null) {
					Obj_Settings settings = ((App_QuickLaunch) getApplication()).getSettings();
					// In recent-apps modes the list is rebuilt from recent tasks before every
					// open.
					if (settings.mode > 0) {
						loadRecentAppList();
					}

					mWindowManager.addView(mContentRoot, getContentLayoutParams(settings));
					mContentRoot.findViewById(R.id.launch_content_layout).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), settings.getContentOpenAnimationId()));
					// In mode 0 the adapter already reads the list, so a refresh is enough.
					// Otherwise setting the adapter again makes the grid rebuild from the freshly
					// loaded list.
					if (settings.mode == 0) {
						mAdapter.notifyDataSetChanged();
					} else {
						mGridView.setAdapter(mAdapter);
					}
					startHandler();
				}
			} else if (vId == R.id.launch_name_close) {
				closeContent();
			} else if (vId == R.id.launch_setting_btn) {
				// CLEAR_TOP with SINGLE_TOP reuses a settings screen that is already in the task
				// instead of stacking a new one.
				Intent intent = new Intent(getApplicationContext(), Act_Setting.class).
						addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
						addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					pi.send();
				} catch (CanceledException e) {
					e.printStackTrace();
				}

			} else if (vId == R.id.row_launch_icon) {
				// The tag is the adapter position set in getView, so it indexes mSelectedApps
				// directly. The size check keeps an empty list from being indexed.
				if (mSelectedApps != null && mSelectedApps.size() > 0) {
					ComponentName cn = mSelectedApps.get((Integer) v.getTag());

					try {
						// An uninstalled package throws NameNotFoundException, so nothing
						// launches, but the content still closes below.
						if (mPackageManager.getPackageInfo(cn.getPackageName(), 0) != null) {
							Intent launchIntent = new Intent();
							launchIntent.setComponent(cn);
							launchIntent.setAction(Intent.ACTION_MAIN);
							launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							PendingIntent appIntent = PendingIntent.getActivity(getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							appIntent.send();
						}
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					} catch (CanceledException e) {
						e.printStackTrace();
					}

				}
				closeContent();
			}
		}
	};
	
	private OnLongClickListener onLongClick = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int vId = v.getId();
			// A long press on either label only stores hide = 1 through the app settings. This
			// method removes no window itself.
			if (vId == R.id.launch_name_open || vId == R.id.launch_name_close) {
				App_QuickLaunch app = (App_QuickLaunch) getApplication();
				Obj_Settings settings = app.getSettings();
				settings.hide = 1;
				app.saveSettings();
			} else if (vId == R.id.row_launch_icon) {
				if (mGridView != null) {
					// Icons get this listener only in mode 0. Stopping the idle timer keeps the
					// content from closing in the middle of a drag.
					stopHandler();
					
					int dragPosition = mGridView.getPositionForView(v);
					mGridView.setDragPosition(dragPosition);
				}
			}
			
			// Returning true for every view consumes the long press, so no click follows it.
			return true;
		}
	};
	
	private OnScrollListener onScroll = new OnScrollListener() {
		@Override
		public void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(TwoWayAbsListView view, int scrollState) {
			// Restarting the timer on every scroll-state change keeps the content open while the
			// user scrolls. Drops restart it themselves.
			if (mGridView != null && !mGridView.isDragging) {
				startHandler();
			}
		}
	};
	
	private AnimationListener closeAniListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			isClosing = false;
			// The content window may already have been removed by removeRoots, so removeView can
			// throw; the catch ignores that.
			if (mWindowManager != null && mContentRoot != null) {
				try {
					mWindowManager.removeView(mContentRoot);
				} catch (Exception e) {
				}
			}
		}
	};
	
	private DragDropTwoWayGridView.OnDropListener onDrop = new DragDropTwoWayGridView.OnDropListener() {
		@Override
		public void onDrop(int from, int to) {
			if (mSelectedApps != null && mAdapter != null) {
				// The app moves by a remove followed by an insert. For example, [A,B,C,D] with
				// from 0 and to 2 becomes [B,C,D] and then [B,C,A,D]. The new order is saved,
				// redrawn and the timer restarted.
				ComponentName cn = mSelectedApps.remove(from);
				mSelectedApps.add(to, cn);
				saveSelectedAppList();
				mAdapter.notifyDataSetChanged();
				startHandler();
			}
		}
		
		@Override
		public void onOutsideDrop(int from) {
			if (mSelectedApps != null && mAdapter != null) {
				// Dropping an icon outside the grid deletes that app from the saved list.
				mSelectedApps.remove(from);
				saveSelectedAppList();
				mAdapter.notifyDataSetChanged();
				startHandler();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Tapping the notification only broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which collapses
		// system dialogs such as the notification shade.
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		builder.setContentIntent(pi);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.notification_icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(getString(R.string.service_is_running));
		builder.setWhen(0);
		builder.setNumber(0);

		// Ser_Notification uses id 2, so the two notifications never share an id.
		startForeground(1, builder.build());

		// only one of the two services runs at a time
		stopService(new Intent(getApplicationContext(), Ser_Notification.class));

		Obj_Settings settings = ((App_QuickLaunch) getApplication()).getSettings();

		// Other modes fill the list when the content opens, not here.
		if (settings.mode == 0) {
			loadSelectedAppList();
		}

		// Every start command rebuilds both windows, so a restart picks up changed settings.
		initView(settings);

		// After a kill the system restarts the service with a null intent; the intent is unused
		// here, so that case is handled.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Windows are removed and the pending close is cancelled, so the timer cannot run after
		// the service is gone.
		removeRoots();

		stopHandler();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The content window is attached only while open, so removeView can throw. The catch swallows
	 * that, and the field it was clearing then stays set.
	 */
	private void removeRoots() {
		if (mWindowManager != null) {
			try {
				if (mLaunchRoot != null) {
					mWindowManager.removeView(mLaunchRoot);
					mLaunchRoot = null;
				}
				if (mContentRoot != null) {
					mWindowManager.removeView(mContentRoot);
					mContentRoot = null;
				}
			} catch (Exception e) {
			}
		}
	}

	private void initView(Obj_Settings settings) {
		// Services are fetched lazily and kept across calls; the windows are rebuilt on every
		// call.
		if (mPackageManager == null) {
			mPackageManager = getPackageManager();
		}
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}
		if (mDetector == null) {
			mDetector = new GestureDetector(getApplicationContext(), onGesture);
		}
		// Removing the old roots first keeps repeated calls from stacking duplicate windows, and
		// stopping the close timer keeps it from firing on the new, unshown strip.
		removeRoots();
		stopHandler();
		
		isClosing = false;
		App_QuickLaunch app = (App_QuickLaunch) getApplication();
		ResizeUtil ru = app.getResizeUtil();
		ViewGroup.LayoutParams launchViewLayoutParams;
		int nameWidth;
		int nameHeight;
		int textColor = settings.getTextColor();
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/* LAUNCH ROOT */
		mLaunchRoot = (ViewGroup) inflater.inflate(settings.getLaunchRootId(), null, false);
	
		// VIEW
		LaunchView launchView = new LaunchView(getApplicationContext(), settings.color, settings.position);
		// Index 0 puts the LaunchView first among the children, so the labels are drawn over it.
		mLaunchRoot.addView(launchView, 0);

		// RESIZE
		ru.resize(launchView, getResources().getDrawable(R.drawable.btn_t_left_settings));
		// The size the resize step gave the LaunchView drives the label and content sizes below.
		launchViewLayoutParams = launchView.getLayoutParams();

		// NAME
		nameWidth = launchViewLayoutParams.width / 2;
		nameHeight = launchViewLayoutParams.height / 2;
		TextView nameOpen = (TextView) mLaunchRoot.findViewById(R.id.launch_name_open);
		nameOpen.getLayoutParams().width = nameWidth;
		nameOpen.getLayoutParams().height = nameHeight;
		nameOpen.setTextColor(textColor);
		nameOpen.setText(getString(R.string.launch_name));
		nameOpen.setOnClickListener(onClick);
		nameOpen.setOnLongClickListener(onLongClick);

		// SWIPE
		if (settings.lock == 0) {
			// Flings that move the strip work only while the lock setting is 0. Since every
			// gesture callback returns false, the TextView's own touch handling still runs and
			// taps and long presses still arrive.
			nameOpen.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return mDetector.onTouchEvent(event);
				}
			});
		}

		/* CONTENT ROOT */
		mContentRoot = (ViewGroup) inflater.inflate(settings.getContentRootId(), null, false);

		// RESIZE
		ru.autoResize(mContentRoot);

		// TOUCH
		mContentRoot.setOnTouchListener(onTouch);

		// NAME
		TextView nameClose = (TextView) mContentRoot.findViewById(R.id.launch_name_close);
		nameClose.getLayoutParams().width = nameWidth;
		nameClose.getLayoutParams().height = nameHeight;
		nameClose.setTextColor(textColor);
		nameClose.setText(getString(R.string.launch_name));
		nameClose.setOnClickListener(onClick);
		nameClose.setOnLongClickListener(onLongClick);

		// ALPHA BG
		View contentLayout = mContentRoot.findViewById(R.id.launch_content_layout);
		contentLayout.setBackgroundColor(settings.getAlphaColor());
		// A nonzero orientation ties the content width to the strip; otherwise its height is tied
		// to the strip.
		if (settings.orientation > 0) {
			contentLayout.getLayoutParams().width = launchViewLayoutParams.width;
		} else {
			contentLayout.getLayoutParams().height = launchViewLayoutParams.height;
		}

		// SETTING
		mContentRoot.findViewById(R.id.launch_setting_btn).setOnClickListener(onClick);

		// GRID VIEW
		mGridView = (DragDropTwoWayGridView) mContentRoot.findViewById(R.id.launch_grid_view);
		// Each rebuild makes a new adapter, and the click handlers reach it through mAdapter.
		mGridView.setAdapter(mAdapter = new GridAdapter());
		mGridView.setOnScrollListener(onScroll);
		mGridView.setOnDropListener(onDrop);

		/* ADD VIEWS */
		mWindowManager.addView(mLaunchRoot, getLaunchLayoutParams(settings));
	}

	private LayoutParams getLaunchLayoutParams(Obj_Settings settings) {
		// TYPE_SYSTEM_ALERT draws over other apps, and FLAG_NOT_FOCUSABLE leaves key input with
		// the app beneath. Transparency runs from 0 to 100, so 80 gives an alpha of 0.8.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		params.gravity = settings.getWindowGravity();
		params.alpha = settings.transparency / 100f;

		return params;
	}

	private LayoutParams getContentLayoutParams(Obj_Settings settings) {
		// FLAG_WATCH_OUTSIDE_TOUCH delivers outside touches to the root's onTouch listener, which
		// closes the content.
		LayoutParams params = new LayoutParams(settings.getWindowWidth(), settings.getWindowHeight(), LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

		params.gravity = settings.getWindowGravity();
		
		return params;
	}

	/**
	 * Positions 0 to 3 are treated as a 2x2 layout: ±1 moves across a row and ±2 moves between
	 * rows. The switch blocks steps off an edge; for example, +1 from position 1 returns early,
	 * and +2 from position 1 gives 3. The range check also rejects any other flag that would leave
	 * 0 to 3. After saving, the new position is broadcast with Act_Setting's class name as the
	 * action.
	 */
	private void changePosition(int flag) {
		App_QuickLaunch app = (App_QuickLaunch) getApplication();
		Obj_Settings settings = app.getSettings();

		switch (flag) {
			case -2:
				if (settings.position == 0 || settings.position == 1) {
					return;
				}
				break;
	
			case -1:
				if (settings.position == 0 || settings.position == 2) {
					return;
				}
				break;
	
			case 1:
				if (settings.position == 1 || settings.position == 3) {
					return;
				}
				break;
	
			case 2:
				if (settings.position == 2 || settings.position == 3) {
					return;
				}
				break;
		}

		int position = settings.position + flag;
		if (position >= 0 && position <= 3) {
			settings.position = position;
			app.saveSettings();

			sendBroadcast(new Intent(Act_Setting.class.getName()));
		}
	}

	private void closeContent() {
		// The guard makes a second call during the animation do nothing. Window removal waits for
		// the animation end in closeAniListener.
		if (mContentRoot != null && !isClosing) {
			isClosing = true;
			stopHandler();

			Obj_Settings settings = ((App_QuickLaunch) getApplication()).getSettings();
			Animation closeAni = AnimationUtils.loadAnimation(getApplicationContext(), settings.getContentCloseAnimationId());
			closeAni.setAnimationListener(closeAniListener);
			
			mContentRoot.findViewById(R.id.launch_content_layout).startAnimation(closeAni);
		}
	}

	private void loadSelectedAppList() {
		if (mSelectedApps == null) {
			mSelectedApps = new ArrayList<ComponentName>();
		} else {
			mSelectedApps.clear();
		}

		// With no saved JSON the list is just left cleared.
		String json = ((App_QuickLaunch) getApplication()).getPref(App_QuickLaunch.SELECTED_APPS);
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			// The anonymous TypeToken subclass keeps the generic element type that Gson needs to
			// build ComponentName entries.
			Type collectionType = new TypeToken<ArrayList<ComponentName>>(){}.getType();
			mSelectedApps = gson.fromJson(json, collectionType);
		}

		if (mPackageManager == null) {
			mPackageManager = getPackageManager();
		}
		
		// drop apps that are no longer installed
		Iterator<ComponentName> iterator = mSelectedApps.iterator();
		while (iterator.hasNext()) {
			ComponentName cn = iterator.next();
			try {
				if (mPackageManager.getPackageInfo(cn.getPackageName(), 0) == null) {
					iterator.remove();
				}
			} catch (NameNotFoundException e) {
				iterator.remove();
			}
		}
	}
	
	private void saveSelectedAppList() {
		if (mSelectedApps != null) {
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			String json = gson.toJson(mSelectedApps);

			((App_QuickLaunch) getApplication()).putPref(App_QuickLaunch.SELECTED_APPS, json);
		}
	}

	private void loadRecentAppList() {
		if (mSelectedApps == null) {
			mSelectedApps = new ArrayList<ComponentName>();
		} else {
			mSelectedApps.clear();
		}

		@SuppressWarnings("deprecation")
		List<ActivityManager.RecentTaskInfo> apps = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(20, ActivityManager.RECENT_WITH_EXCLUDED);
		String packageName = getPackageName();

		// If no package manager is set yet, the list stays empty.
		if (mPackageManager != null) {
			for (ActivityManager.RecentTaskInfo info : apps) {
				if (info.baseIntent != null) {
					String action = info.baseIntent.getAction();
					// Only MAIN/LAUNCHER tasks of installed packages outside this app are kept, so
					// the grid never lists itself.
					if (action != null && action.equals(Intent.ACTION_MAIN)) {
						Set<String> categories = info.baseIntent.getCategories();
						if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
							ComponentName cn = info.baseIntent.getComponent();

							try {
								if (mPackageManager.getPackageInfo(cn.getPackageName(), 0) != null) {
									if (!cn.getPackageName().equals(packageName)) {
										mSelectedApps.add(cn);
									}
								}
							} catch (NameNotFoundException e) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Removing before posting keeps at most one close pending, so each call restarts the full 5000
	 * ms.
	 */
	private void startHandler() {
		if (mHandler != null && run != null) {
			mHandler.removeCallbacks(run);
			mHandler.postDelayed(run, 5000);
		}
	}

	private void stopHandler() {
		if (mHandler != null && run != null) {
			mHandler.removeCallbacks(run);
		}
	}

	/**
	 * Holds a row's views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}

	/**
	 * Reads mSelectedApps on every call, so list changes show once notifyDataSetChanged runs.
	 */
	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSelectedApps.size();
		}

		@Override
		public Object getItem(int pos) {
			return mSelectedApps.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup vg) {
			ViewHolder holder;
			
			// Only newly inflated rows are resized and get listeners; recycled rows keep theirs.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.row_launch, vg, false);

				App_QuickLaunch app = (App_QuickLaunch) getApplication();
				ResizeUtil ru = app.getResizeUtil();
				Drawable d = getResources().getDrawable(R.drawable.btn_t_left_settings);

				ru.resize(v, d);

				Obj_Settings settings = app.getSettings();
				holder = new ViewHolder();

				// ICON
				holder.icon = (ImageView) v.findViewById(R.id.row_launch_icon);
				// The icon is sized at 0.55 of the size given by the same drawable.
				ru.resize(holder.icon, d, 0.55f);
				holder.icon.setOnClickListener(onClick);
				// The recent-apps modes get no long click, so their icons cannot be dragged.
				if (settings.mode == 0) {
					holder.icon.setOnLongClickListener(onLongClick);
				}

				// NAME
				holder.name = (TextView) v.findViewById(R.id.row_launch_name);
				holder.name.setTextColor(settings.getTextColor());

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// BIND
			ComponentName cn = mSelectedApps.get(pos);
			// The tag is reset on every bind because a recycled row can sit at a new position.
			holder.icon.setTag(Integer.valueOf(pos));
			try {
				holder.icon.setImageDrawable(mPackageManager.getActivityIcon(cn));

				ActivityInfo ai = mPackageManager.getActivityInfo(cn, 0);
				holder.name.setText(ai.loadLabel(mPackageManager));
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			return v;
		}
	}

}

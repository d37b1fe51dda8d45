/*
 * Screen for viewing and editing the launcher settings object that the application holds and
 * saves. In onResume it registers a receiver whose action is this class's name, so a broadcast
 * redraws only the position selection. It then either opens a purchase check (once per activity
 * instance while lock is 1), or starts a service chosen by the hide flag and then shows help or
 * fills the widgets from the settings. Each click handler writes one settings field, calls
 * saveSettings and marks the pressed view selected. The seekbar thumb bitmap is scaled in onCreate
 * and recycled in onDestroy.
 */
package com.lorberia.quicklaunch.core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorberia.quicklaunch.core.App_QuickLaunch;
import com.lorberia.quicklaunch.core.R;
import com.lorberia.quicklaunch.core.object.Obj_Settings;
import com.lorberia.quicklaunch.core.service.Ser_Launch;
import com.lorberia.quicklaunch.core.service.Ser_Notification;
import com.lorberia.quicklaunch.core.utils.ResizeUtil;

import kr.co.mamp.termsdialog.MampTermsDialogFragment;

import yuku.ambilwarna.AmbilWarnaDialogFragment;
import yuku.ambilwarna.OnAmbilWarnaListener;

// 설정창
public class Act_Setting extends FragmentActivity {
	
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override	// 브로드캐스트를 받으면 설정창 포지션 표시를 다시 갱신
		public void onReceive(Context context, Intent intent) {
			// The settings are read again from the application on each broadcast, so a position
			// changed elsewhere shows here while this screen is resumed.
			if(intent != null && intent.getAction().equals(Act_Setting.class.getName())) {
				Obj_Settings sett = ((App_QuickLaunch)getApplication()).getSettings();
				refreshPosition(sett);
			}
		}
	};

	
	private Bitmap thumb;			// 비트맵으로 만든 썸네일 이미지
	/**
	 * Set before the purchase check is launched, so the onResume that follows the return from that
	 * screen takes the normal branch; it resets only when a new activity instance is created.
	 */
	private boolean alreadyCheckedInApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated with no parent so autoResize can scale the view tree before it is attached as
		// the content view.
		View v = getLayoutInflater().inflate(R.layout.activity_setting, null, false);	// Resize 처리
		ResizeUtil ru = ((App_QuickLaunch)getApplication()).getResizeUtil();
		ru.autoResize(v);
		setContentView(v);
		
		// Must run after setContentView, since it looks up the seekbar by id.
		initSeekBar(ru.getResizeRatio());					// 투명값 seekbar 세팅
		findViewById(R.id.setting_terms).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// 버튼 클릭시 이용약관 창을 띄워줍니다..
				new MampTermsDialogFragment.Builder().create().show(getSupportFragmentManager());
			}
		});
	}
	
	@Override
	protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent call sees the newest one rather than the
		// one that first created the activity.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so broadcasts are handled only while the
		// screen is in the foreground; the two calls must stay paired.
		registerReceiver(br, new IntentFilter(Act_Setting.class.getName()));			// 리시버 등록
		
		App_QuickLaunch app = (App_QuickLaunch)getApplication();
		Obj_Settings sett = app.getSettings();
		// On the first resume with lock 1 the purchase screen opens and service start and widget
		// setup are skipped; they run on the next resume.
		if(sett.lock==1 && !alreadyCheckedInApp) {				// FREE 버전
			// 구매내역을 체크하기 위한 루틴
			alreadyCheckedInApp = true;
			startActivity(new Intent("com.lorberia.quicklaunch.free.PurchaseGoogleActivity").putExtra("check", true));
			
		} else {
			if(sett.activation>0) {					// 활성화 상태면 서비스 가동
				// hide 0 starts Ser_Launch; any other value starts Ser_Notification.
				startService(new Intent(getApplicationContext(), (sett.hide==0 ? Ser_Launch.class : Ser_Notification.class)));		
			}
			if(app.needHelpPage) {					// 도움말이 필요하면 HELP을 보여준다.
				// Cleared before starting help, so returning from it takes the else branch and
				// initSettings runs then.
				app.needHelpPage = false;
				startActivity(new Intent(getApplicationContext(), Act_Help.class));
				
			} else {
				// initSettings clears the position buttons before selecting; the others change
				// only on this screen, which clears them itself.
				initSettings(sett);			// 설정상태를 체크해서 표시
			}
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(br);				// 리시버 등록 해제
	}
	
	@Override
	protected void onDestroy() {
		if(thumb!=null) {
			// The seekbar drawable wraps this bitmap, so it is recycled only here, once the screen
			// is being torn down.
			thumb.recycle();
			thumb = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called right after finish so the closing transition uses these animations instead of the
		// default.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	
	//............................................................................... Init
	
	private void initSeekBar(float ratio) {

		// Scales the thumb by the resize ratio and pads the bar by half the thumb width. Example:
		// with ratio 0.5, an 80x40 image becomes 40x20 (casts truncate), and the padding is 20 on
		// each side.
		thumb = BitmapFactory.decodeResource(getResources(), R.drawable.progressbar_btn);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(thumb, (int)(thumb.getWidth()*ratio), (int)(thumb.getHeight()*ratio), true);
		// createScaledBitmap can return the same object when the size is unchanged, so the source
		// is recycled only when a new bitmap was made.
		if(resizedBitmap != thumb) {
			thumb.recycle();
			thumb = resizedBitmap;
		}
		
		SeekBar sb = (SeekBar)findViewById(R.id.setting_transparency_bar);
		sb.setThumb(new BitmapDrawable(getResources(), thumb));
		// Half the thumb width on each side keeps the thumb from being clipped at either end of
		// the track.
		int padding = thumb.getWidth()/2;
		sb.setPadding(padding, 0, padding, 0);
		sb.setOnSeekBarChangeListener(onSeekBarChange);
	}

	/**
	 * Shows each stored value: activation 0 selects off and any other value selects on;
	 * orientation 0 selects horizontal, otherwise vertical; mode 0 selects custom, otherwise
	 * recent.
	 */
	private void initSettings(Obj_Settings sett) {
		// Activation Btn.
		if(sett.activation==0)
			findViewById(R.id.setting_activation_off_btn).setSelected(true);
		else
			findViewById(R.id.setting_activation_on_btn).setSelected(true);
		// Position; refreshPosition clears all four buttons first, since the service may move the
		// handle while this screen is paused
		refreshPosition(sett);
		// Orientation
		if(sett.orientation==0)
			findViewById(R.id.setting_orientation_horizontal_btn).setSelected(true);
		else
			findViewById(R.id.setting_orientation_vertical_btn).setSelected(true);

		// Select Application
		if(sett.mode==0)
			findViewById(R.id.setting_custom_application).setSelected(true);
		else
			findViewById(R.id.setting_recent_application).setSelected(true);
		
		// BG Color
		findViewById(R.id.setting_bg_color).setBackgroundColor(sett.color);
		// BG Transparency
		((SeekBar)findViewById(R.id.setting_transparency_bar)).setProgress(sett.transparency);
		// LockMessage
		if(sett.lock==0) {
			// Only lock 0 hides the free message and unlock button; any other value shows them.
			findViewById(R.id.setting_free_msg).setVisibility(View.GONE);
			findViewById(R.id.setting_unlock_btn).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.setting_free_msg).setVisibility(View.VISIBLE);
			findViewById(R.id.setting_unlock_btn).setVisibility(View.VISIBLE);
		}
	}
	
	//............................................................................... Refresh
	
	private void refreshPosition(Obj_Settings sett) {
		// Clears all four buttons before selecting one, so a stale selection never remains. Values
		// 0, 1 and 2 map to top left, top right and bottom left; 3 and any other value fall to
		// bottom right.
		findViewById(R.id.setting_position_top_left_btn).setSelected(false);
		findViewById(R.id.setting_position_top_right_btn).setSelected(false);
		findViewById(R.id.setting_position_bottom_left_btn).setSelected(false);
		findViewById(R.id.setting_position_bottom_right_btn).setSelected(false);
		TextView text = (TextView)findViewById(R.id.setting_position_text);
		if(sett.position==0) {
			findViewById(R.id.setting_position_top_left_btn).setSelected(true);
			text.setText(getString(R.string.top_left));
		} else if(sett.position==1) {
			findViewById(R.id.setting_position_top_right_btn).setSelected(true);
			text.setText(getString(R.string.top_right));
		} else if(sett.position==2) {
			findViewById(R.id.setting_position_bottom_left_btn).setSelected(true);
			text.setText(getString(R.string.bottom_left));
		} else {
			findViewById(R.id.setting_position_bottom_right_btn).setSelected(true);
			text.setText(getString(R.string.bottom_right));
		}		
	}
	
	
	//............................................................................... Click Listener
	
	public void onClickHelpBtn(View v) {	// 도움말 버튼
		// Opens help on demand without touching the needHelpPage flag used in onResume.
		startActivity(new Intent(getApplicationContext(), Act_Help.class));
	}
	
	/**
	 * Deselects the opposite button and stores 1 or 0; a view with any other id still saves
	 * unchanged settings and gets selected.
	 */
	public void onClickActivationBtn(View v) {
		App_QuickLaunch app = (App_QuickLaunch)getApplication();
		int id = v.getId();
		if(id == R.id.setting_activation_on_btn) {
			findViewById(R.id.setting_activation_off_btn).setSelected(false);
			app.getSettings().activation = 1;				
		} else if(id == R.id.setting_activation_off_btn) {
			findViewById(R.id.setting_activation_on_btn).setSelected(false);
			app.getSettings().activation = 0;				
		}
		app.saveSettings();
		v.setSelected(true);
	}
	
	/**
	 * Stores 0 to 3 in the order top left, top right, bottom left, bottom right, matching the
	 * mapping in refreshPosition.
	 */
	public void onClickPositionBtn(View v) {
		findViewById(R.id.setting_position_top_left_btn).setSelected(false);
		findViewById(R.id.setting_position_top_right_btn).setSelected(false);
		findViewById(R.id.setting_position_bottom_left_btn).setSelected(false);
		findViewById(R.id.setting_position_bottom_right_btn).setSelected(false);
		TextView text_view = (TextView)findViewById(R.id.setting_position_text);
		
		App_QuickLaunch app = (App_QuickLaunch)getApplication();
		int id = v.getId();
		if(id == R.id.setting_position_top_left_btn) {
			text_view.setText(getString(R.string.top_left));
			app.getSettings().position = 0;
		} else if(id == R.id.setting_position_top_right_btn) {
			text_view.setText(getString(R.string.top_right));
			app.getSettings().position = 1;
		} else if(id == R.id.setting_position_bottom_left_btn) {
			text_view.setText(getString(R.string.bottom_left));
			app.getSettings().position = 2;
		} else if(id == R.id.setting_position_bottom_right_btn) {
			text_view.setText(getString(R.string.bottom_right));
			app.getSettings().position = 3;
		}
		app.saveSettings();
		v.setSelected(true);
	}
	
	/**
	 * Stores 0 for horizontal and 1 for vertical, the values initSettings reads back.
	 */
	public void onClickOrientationBtn(View v) {
		App_QuickLaunch app = (App_QuickLaunch)getApplication();
		int id = v.getId();
		if(id == R.id.setting_orientation_horizontal_btn) {
			findViewById(R.id.setting_orientation_vertical_btn).setSelected(false);
			app.getSettings().orientation = 0;
		} else if(id == R.id.setting_orientation_vertical_btn) {
			findViewById(R.id.setting_orientation_horizontal_btn).setSelected(false);
			app.getSettings().orientation = 1;
		}
		app.saveSettings();
		v.setSelected(true);
	}
	
	public void onClickSelectApplicationBtn(View v) {
		// Selected before the id check, so the pressed view shows as chosen even if the id matches
		// neither branch.
		v.setSelected(true);
		App_QuickLaunch app = (App_QuickLaunch)getApplication();
		int id = v.getId();
		if(id == R.id.setting_custom_application) {
			findViewById(R.id.setting_recent_application).setSelected(false);
			app.getSettings().mode = 0;
			// Saved before the list screen opens, so mode 0 is already stored when that screen
			// starts.
			app.saveSettings();
			startActivity(new Intent(getApplicationContext(), Act_ApplicationList.class));
		} else if(id == R.id.setting_recent_application) {
			findViewById(R.id.setting_custom_application).setSelected(false);
			app.getSettings().mode = 1;
			app.saveSettings();
		}
	}
	
	public void onClickChangeBackgroundColroBtn(View v) {
		OnAmbilWarnaListener listener = new OnAmbilWarnaListener() {

			@Override
			public void onOk(AmbilWarnaDialogFragment dialogFragment, int color) {
				App_QuickLaunch app = (App_QuickLaunch)getApplication();
				View view = findViewById(R.id.setting_bg_color);
				app.getSettings().color = color;
				view.setBackgroundColor(color);		// 색 표시
				app.saveSettings();
			}

			@Override public void onCancel(AmbilWarnaDialogFragment dialogFragment) { }
		};
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The picker opens on the currently saved color; cancelling leaves the settings untouched.
		AmbilWarnaDialogFragment fragment = AmbilWarnaDialogFragment.newInstance(((App_QuickLaunch)getApplication()).getSettings().color);
		fragment.setOnAmbilWarnaListener(listener);
		// The fragment's simple class name serves as its tag in the fragment manager.
		fragment.show(ft, fragment.getClass().getSimpleName());
	}
	
	public void onClickBackgroundColor(View v) {
		App_QuickLaunch app = (App_QuickLaunch)getApplication();
		int id = v.getId();
		// An id outside the six swatches leaves the color as it was, but it is still saved and
		// repainted.
		if(id == R.id.setting_bg_color_1) 		app.getSettings().color = Color.parseColor("#ffdddddd");	// 화이트
		else if(id == R.id.setting_bg_color_2) 	app.getSettings().color = Color.parseColor("#ffa9d8af");	// 라이트그린
		else if(id == R.id.setting_bg_color_3) 	app.getSettings().color = Color.parseColor("#ff43aa96");	// 틸블루
		else if(id == R.id.setting_bg_color_4) 	app.getSettings().color = Color.parseColor("#ffffcc33");	// 오렌지
		else if(id == R.id.setting_bg_color_5) 	app.getSettings().color = Color.parseColor("#ffff9999");	// 핑크
		else if(id == R.id.setting_bg_color_6) 	app.getSettings().color = Color.parseColor("#ff3399cc");	// 스카이블루
		app.saveSettings();
		findViewById(R.id.setting_bg_color).setBackgroundColor(app.getSettings().color);
	}
	
	public void onClickUnlockBtn(View v) {
		// Opens the purchase screen by action name without the check extra that onResume adds.
		startActivity(new Intent("com.lorberia.quicklaunch.free.PurchaseGoogleActivity"));
	}
	
	
	//............................................................................... Listener
	// 투명도 조절바
	private SeekBar.OnSeekBarChangeListener onSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {	// 터치 정지했을 때
			App_QuickLaunch app = (App_QuickLaunch)getApplication();
			// Saved only when the finger lifts, so one drag causes one save with the final value;
			// onProgressChanged ignores intermediate positions, and setProgress in initSettings
			// triggers no save.
			app.getSettings().transparency = seekBar.getProgress();
			app.saveSettings();
		}
		
		@Override public void onStartTrackingTouch(SeekBar seekBar) { }
		@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
		
	};

}

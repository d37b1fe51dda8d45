/*
 * Lets the user pick apps from a grid of every launcher activity on the device except this app's
 * own, sorted by label. A tap toggles that app's ComponentName in an ordered selection list. The
 * list is loaded from preferences as Gson JSON under SELECTED_APPS and saved back the same way.
 * The adapter's notifyDataSetChanged also refreshes the selected-count label, so every change to
 * the list needs that call afterwards. Nothing is saved until the OK button is pressed, and OK
 * refuses more than three apps while settings are locked.
 */
package com.lorberia.quicklaunch.core.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorberia.quicklaunch.core.App_QuickLaunch;
import com.lorberia.quicklaunch.core.R;
import com.lorberia.quicklaunch.core.object.Obj_Settings;
import com.lorberia.quicklaunch.core.utils.ResizeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Act_ApplicationList extends FragmentActivity
{
	private List<ResolveInfo>			mAppList;				// Application List
	private PackageManager				mPackageManager;		// Package Manager
	private ApplicationListAdapter		mAdapter;				//	Adapter	
	
	
//	Select 순서 유지
	private ArrayList<ComponentName>	mSelectedApps						= new ArrayList<ComponentName>();	//	Selected App
	
	//////////////////////////////////////////////////
	// Activity Life
	//////////////////////////////////////////////////
	@Override
	protected void onCreate( Bundle savedInstanceState)	{
		super.onCreate( savedInstanceState);
		
		overridePendingTransition( R.anim.start_enter, R.anim.start_exit);
		
		///// xml 등록
		View v = getLayoutInflater().inflate( R.layout.activity_application_list, null, false);
	
		//// Resize ////
		ResizeUtil ru = ((App_QuickLaunch) getApplication()).getResizeUtil();
		
		ru.autoResize( v);
	
		//////////////// Main 등록 ////////////////
		setContentView( v);
		
		mPackageManager = getPackageManager();
		
		// The app list must exist before the adapter is created, because getCount and getView read
		// it directly.
		getAppList();
		
		// Must run after setContentView, because it ends in displayAppCnt, which looks up the
		// count TextView in the inflated layout.
		loadSelectedAppList();
		
		GridView gv = (GridView) findViewById( R.id.application_list_grid);
		gv.setAdapter( mAdapter = new ApplicationListAdapter());
		gv.setOnItemClickListener( onItemClick);
	}		
	
	@Override
	protected void onDestroy() {
		if( mAdapter != null)	mAdapter = null;
		if( mPackageManager != null)	mPackageManager = null;
		
		super.onDestroy();
	}
	
	public void finish()	{
		super.finish();
		
		overridePendingTransition( R.anim.end_enter, R.anim.end_exit);
	}
	
	//////////////////////////////////////////////////
	//	Column Main
	//////////////////////////////////////////////////
	private void getAppList()	{
		Intent intent = new Intent( Intent.ACTION_MAIN, null);
		intent.addCategory( Intent.CATEGORY_LAUNCHER);
		
		// Flags 0 returns every activity that answers ACTION_MAIN with the LAUNCHER category.
		mAppList = mPackageManager.queryIntentActivities( intent, 0);
		
		String myPackageName = getPackageName();
		
		// Entries are removed through the iterator so the list can shrink while it is walked;
		// every entry from this package is dropped so the app never lists itself.
		for( Iterator<ResolveInfo> iterator = mAppList.iterator(); iterator.hasNext();)	{
			ResolveInfo info = iterator.next();
			if( info.activityInfo.packageName.equals( myPackageName)) iterator.remove();
		}
		
		Collections.sort( mAppList, new NameComparator());
	}
	
	private class NameComparator implements Comparator<ResolveInfo>	{
		public int compare( ResolveInfo lhs, ResolveInfo rhs)	{
			// Plain String.compareTo makes the order case-sensitive, so for ASCII labels "Zoom"
			// sorts before "alarm".
			return lhs.loadLabel( mPackageManager).toString().compareTo( rhs.loadLabel( mPackageManager).toString());
		}
	}
	
	private void loadSelectedAppList()	{
		String json = ((App_QuickLaunch) getApplication()).getPref( App_QuickLaunch.SELECTED_APPS);
		// A missing or empty preference leaves the empty list from the field initializer in place.
		if( !TextUtils.isEmpty( json))	{
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
	        // The TypeToken carries the generic element type, so Gson rebuilds ComponentName
	        // objects rather than generic maps.
	        Type collectionType = new TypeToken<ArrayList<ComponentName>>(){}.getType();
	        mSelectedApps = gson.fromJson( json, collectionType);
		}
		
		displayAppCnt();
	}
	
	public void onClickOkBtn( View v)	{
		App_QuickLaunch app = (App_QuickLaunch) getApplication();
		Obj_Settings settings = app.getSettings();
		
		int cnt = mSelectedApps.size();
		// Example: with lock 1 and 5 apps selected, this starts the STORE action with the message
		// text, where "00" is replaced by "5". Nothing is saved and this screen stays open. With
		// lock 0, or with 3 or fewer apps, the list is saved in tap order and the screen closes.
		if( settings.lock == 1 && cnt > 3)
		{
			startActivity( new Intent(App_QuickLaunch.STORE).putExtra("msg",getString( R.string.selected_app_cnt_over_msg).replace("00",String.valueOf(cnt))));
		}
		else
		{
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			String json = gson.toJson( mSelectedApps);
	
			app.putPref( App_QuickLaunch.SELECTED_APPS, json);
			
			finish();
		}
	}
	
	public void onClickClearAllBtn( View v)	{
		// Only the in-memory list is cleared; the stored selection changes only when OK is
		// pressed.
		mSelectedApps.clear();
		
		mAdapter.notifyDataSetChanged();
	}
	
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick( AdapterView<?> parent, View v, int position, long id)	{
			ResolveInfo info = mAppList.get( position);
			String package_name = info.activityInfo.packageName;
			String activity_name = info.activityInfo.name;
			
			ComponentName cn = new ComponentName( package_name, activity_name);
			// ComponentName equality is on package and activity class name; a match removes the
			// app and no match adds it to the end.
			int index = mSelectedApps.indexOf( cn);
			
			if( index == -1)	mSelectedApps.add( cn);
			else				mSelectedApps.remove( index);
			
			// Redraws the highlights and, through the adapter override, the count label.
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private void displayAppCnt()	{
		((TextView) findViewById( R.id.application_selected_count)).setText( getString( R.string.selected_application_count_prefix) + String.valueOf( mSelectedApps.size()));
	}
	
	//////////////////////////////////////////////////
	// Custom Class
	//////////////////////////////////////////////////
	private class ApplicationListAdapter extends BaseAdapter	{
		public int getCount() { return mAppList.size(); }
		
		public Object getItem( int position) {
			return mAppList.get( position);
		}
		
		public long getItemId( int position) {
			return position;
		}
		
		public View getView( final int position, View v, ViewGroup parent)	{
			ViewHolder holder;
			
			// A new row is inflated and sized once through ResizeUtil against the icon_box
			// drawable, at 1.16 for the row and 0.6 for the icon, and its views are kept in a
			// ViewHolder. A recycled row reuses its holder and skips the resizing.
			if( v == null) {
				v = getLayoutInflater().inflate( R.layout.row_application_grid, parent, false);
				
				ResizeUtil ru = ((App_QuickLaunch) getApplication()).getResizeUtil();
				Drawable d = getResources().getDrawable( R.drawable.icon_box);
				
				ru.resize( v, d, 1.16f);
				
				holder = new ViewHolder();
				
				holder.icon = (ImageView) v.findViewById( R.id.row_application_grid_icon);
				ru.resize( holder.icon, d, 0.6f);
				
				holder.name = (TextView) v.findViewById( R.id.row_application_grid_name);
				v.setTag( holder);
				
			} else holder = (ViewHolder)v.getTag();
			
			final ResolveInfo info = mAppList.get( position);
			
			holder.icon.setImageDrawable( info.loadIcon( mPackageManager));
			holder.name.setText( String.valueOf( info.loadLabel( mPackageManager)));
			
			// A freshly built ComponentName with the same package and activity names equals the
			// stored entry, so entries loaded from JSON still match.
			boolean isSelected = mSelectedApps.contains( new ComponentName( info.activityInfo.packageName, info.activityInfo.name));
			// Resource 0 clears the background, so a recycled row that was once selected loses its
			// highlight.
			v.setBackgroundResource( isSelected?R.drawable.icon_box:0);
			return v;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Every notifyDataSetChanged call, from clear-all and from item taps, updates the
			// count label here.
			super.notifyDataSetChanged();
			
			displayAppCnt();
		}
	}
	
	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}

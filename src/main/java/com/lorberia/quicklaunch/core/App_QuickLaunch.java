/*
 * Holds one shared ResizeUtil and the app's settings for the whole process; both are created
 * lazily on first request and warmed in onCreate. Settings are stored as a JSON string in a
 * private shared-preferences file named after the app_name string. Each save also starts or stops
 * the launch services to match the activation and hide fields. Other screens reuse getPref and
 * putPref with their own keys, such as SELECTED_APPS.
 */
package com.lorberia.quicklaunch.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorberia.quicklaunch.core.R;
import com.lorberia.quicklaunch.core.object.Obj_Settings;
import com.lorberia.quicklaunch.core.service.Ser_Launch;
import com.lorberia.quicklaunch.core.service.Ser_Notification;
import com.lorberia.quicklaunch.core.utils.ResizeUtil;

public class App_QuickLaunch extends Application
{
	//Main
	public static final String			PLAYSTORE							= "com.lorberia.quicklaunch.free.PurchaseGoogleActivity";
	public static final String			STORE								= "com.lorberia.quicklaunch.free.PurchaseGoogleActivity";
	
    /**
     * Set to true only when getSettings falls back to defaults; nothing in this class resets it.
     */
    public boolean 						needHelpPage;
    
	private ResizeUtil					mResizeUtil;
    private Obj_Settings mSettings;
    //////////////////////////////////////////////////
    // App Life
    //////////////////////////////////////////////////
	@Override
	public void onCreate()	{
		super.onCreate();
		
		getResizeUtil();
		getSettings();
	}
	
	//////////////////////////////////////////////////
	// Base Util
	//////////////////////////////////////////////////
	public ResizeUtil getResizeUtil()
	{
		if( mResizeUtil == null)	mResizeUtil = new ResizeUtil( getApplicationContext(), 1280);
		
		return mResizeUtil;
	}
	
	public Obj_Settings getSettings()	{
    	// Any exception from reading or parsing the stored JSON sends this down the defaults path,
    	// which also saves the defaults so a later launch finds a stored value.
    	if( mSettings == null)	{
    		try	{mSettings = new Obj_Settings().fromJson( getPref( Obj_Settings.TAG));}
        	catch( Exception e)	{
        		mSettings = new Obj_Settings();
        		// Packages whose name contains "free" start with lock 1; all others start with
        		// lock 0.
        		mSettings.lock = getPackageName().contains( "free")?1:0;
        		
        		saveSettings();
        		
    			needHelpPage = true;
        	}
    	}
		
    	return mSettings;
    }
    
	public void saveSettings()	{
		if( mSettings != null)	{
			putPref( Obj_Settings.TAG, mSettings.toJson());
			
			// With activation above 0, hide 0 starts Ser_Launch and any other hide value starts
			// Ser_Notification; activation 0 or below stops both services.
			if( mSettings.activation > 0)	{
				// 시작하면서 실행할 서비스
				startService( new Intent( getApplicationContext(), mSettings.hide == 0?Ser_Launch.class:Ser_Notification.class));	
			}
			else	{
				stopService( new Intent( getApplicationContext(), Ser_Launch.class));
				stopService( new Intent( getApplicationContext(), Ser_Notification.class));
			}
		}
	}
	
    /**
     * Returns null when the key was never stored.
     */
    public String getPref( String key)	{return getSharedPreferences( getString( R.string.app_name), Context.MODE_PRIVATE).getString( key, null);}
    
    public void putPref( String key, String value)	{
    	SharedPreferences.Editor edit = getSharedPreferences( getString( R.string.app_name), Context.MODE_PRIVATE).edit();
    	edit.putString( key, value);
    	// commit writes the change before returning, unlike apply.
    	edit.commit();
    }
    
    public static final String         	SELECTED_APPS						= "selected_apps";		//	Selected App List
    
	
}

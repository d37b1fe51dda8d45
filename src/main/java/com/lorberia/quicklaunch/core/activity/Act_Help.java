/*
 * Shows six full-screen help images in a ViewPager, with one button that steps forward and closes
 * the screen on the last page. Several places assume the same six pages and must change together:
 * the adapter's count of 6, the 0 to 5 cases that pick images, the button labels for pages 4 and
 * 5, and the last-page check in onClickNextBtn.
 */
package com.lorberia.quicklaunch.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorberia.quicklaunch.core.App_QuickLaunch;
import com.lorberia.quicklaunch.core.R;

public class Act_Help extends Activity
{
	private ViewPager					mPager;
	
	//////////////////////////////////////////////////
	// Activity Life
	//////////////////////////////////////////////////
	@Override
	protected void onCreate( Bundle savedInstanceState)	{
		super.onCreate( savedInstanceState);
		
		overridePendingTransition( R.anim.start_enter, R.anim.start_exit);
	
		//////////////// xml 등록 ////////////////
		setContentView( R.layout.activity_help);
	
		//////////////// Resize ////////////////
		((App_QuickLaunch) getApplication()).getResizeUtil().resize( findViewById( R.id.help_next_btn));
	
		setPager();
	}
	
	/**
	 * The exit animation plays whenever finish is called, including from onClickNextBtn on the
	 * last page.
	 */
	public void finish()	{
		super.finish();
		
		overridePendingTransition( R.anim.end_enter, R.anim.end_exit);
	}
	
	//////////////////////////////////////////////////
	// View Pager
	//////////////////////////////////////////////////
	private void setPager()	{
		mPager = (ViewPager)findViewById( R.id.help_view_pager);
		mPager.setAdapter( new HelpAdapter());
		
		mPager.setOnPageChangeListener( onPageChange);
	}
	
	private class HelpAdapter extends PagerAdapter
	{
		public int getCount()	{ return 6; }
		
		/**
		 * Each page's key object is the View that instantiateItem returned, so an identity
		 * comparison is enough.
		 */
		public boolean isViewFromObject( View pager, Object obj) { return pager == obj; }
		
		public void destroyItem( ViewGroup container, int position, Object object) {container.removeView((View)object); }
		
		public Object instantiateItem( ViewGroup container, int position)	{
			// Each page is a bare View whose background is the help image; it is added to the
			// container before being returned.
			View v = new View( getApplicationContext());
			
			switch( position)	{
				case 0:	v.setBackgroundResource( R.drawable.help_bg_01);	break;
				case 1: v.setBackgroundResource( R.drawable.help_bg_02);	break;
				case 2: v.setBackgroundResource( R.drawable.help_bg_03);	break;
				case 3: v.setBackgroundResource( R.drawable.help_bg_04);	break;
				case 4: v.setBackgroundResource( R.drawable.help_bg_05);	break;
				case 5: v.setBackgroundResource( R.drawable.help_bg_06);	break;
			}
			
			container.addView( v);
			return v;
		}
	}
	
	private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged( int state) {
		}
		
		public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) {
		}
		
		// Page 4 sets the next label and page 5 the getting-started label. Pages 0 to 3 keep
		// whatever text the button already has, so moving back from page 5 to page 4 restores the
		// next label.
		public void onPageSelected( int page) {
			switch( page)	{
				case 4:	((Button) findViewById( R.id.help_next_btn)).setText( getString( R.string.next));				break;
				case 5:	((Button) findViewById( R.id.help_next_btn)).setText( getString( R.string.getting_started));	break;
			}
		}
	};
	
	//////////////////////////////////////////////////
	// Click Evt
	//////////////////////////////////////////////////
	public void onClickNextBtn( View v)	{
		int position = mPager.getCurrentItem();
		// Example: on page 2 the pager moves to page 3; on page 5 the activity finishes instead.
		if( position == 5)	finish();
		else				mPager.setCurrentItem( position + 1);
	}
}

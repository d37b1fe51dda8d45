/*
 * Scales views by the ratio of the device's display height to a base design height. The
 * constructor reads the display metrics once, computes that ratio, and loads four tag strings from
 * resources. Every public resize overload passes a drawable and per-axis factors to the private
 * resize, which multiplies the drawable's intrinsic size by the global ratio. autoResize walks a
 * view tree depth-first and picks an operation from each view's string tag.
 */
package com.lorberia.quicklaunch.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.lorberia.quicklaunch.core.R;

public class ResizeUtil {
	private int mDisplayWidth;
	private int mDisplayHeight;
	/**
	 * Display height divided by the base height; for example 1920 over 1280 gives 1.5, so every
	 * resized dimension grows by half.
	 */
	private float mResizeRatio;
	/**
	 * Tag values that autoResize compares with a view's tag to choose which resize to apply.
	 */
	private final String RESIZE;
	private final String RESIZE_WIDTH;
	private final String RESIZE_HEIGHT;
	private final String RESIZE_DIVIDER;

	public ResizeUtil(Context context, int baseDisplayHeight) {
		RESIZE = context.getString(R.string.resize_default);
		RESIZE_WIDTH = context.getString(R.string.resize_width);
		RESIZE_HEIGHT = context.getString(R.string.resize_height);
		RESIZE_DIVIDER = context.getString(R.string.resize_divider);
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();  
        display.getMetrics(metrics);
        mDisplayWidth=metrics.widthPixels;
        mDisplayHeight=metrics.heightPixels;
        // Both operands are cast to float so the fraction survives; integer division would turn
        // 1920/1280 into 1.
        this.mResizeRatio = (float)mDisplayHeight/(float)baseDisplayHeight;
	}
	
	public float getResizeRatio() {
		return this.mResizeRatio;
	}
	
	public int getDisplayWidth() {
		return this.mDisplayWidth;
	}
	
	public int getDisplayHeight() {
		return this.mDisplayHeight;
	}
	
	/**
	 * Only the axes flagged by width and height are written, each as intrinsic size × global ratio
	 * × per-call factor, truncated to int. For example, intrinsic width 100, ratio 1.5 and factor
	 * 0.5 give 75. The 0f factor passed for an unflagged axis is never read. The layout params are
	 * changed in place, without calling setLayoutParams.
	 */
	private void resize(View v, Drawable drawable, boolean width, boolean height, float widthRatio, float heightRatio) {
		if (width) {
			v.getLayoutParams().width = (int)(drawable.getIntrinsicWidth() * mResizeRatio * widthRatio);
		}
		if (height) {
			v.getLayoutParams().height = (int)(drawable.getIntrinsicHeight() * mResizeRatio * heightRatio);
		}
	}

	/**
	 * Uses the view's own background as the size source and scales both axes.
	 */
	public void resize(View v) {
		resize(v, v.getBackground(), true, true, 1f, 1f);
	}
	
	public void resize(View v, float ratio) {
		resize(v, v.getBackground(), true, true, ratio, ratio);
	}
	
	public void resize(View v, Drawable drawable) {
		resize(v, drawable, true, true, 1f, 1f);
	}
	
	public void resize(View v, Drawable drawable, float ratio) {
		resize(v, drawable, true, true, ratio, ratio);
	}
	
	public void resizeWidth(View v) {
		resize(v, v.getBackground(), true, false, 1f, 0f);
	}
	
	public void resizeWidth(View v, Drawable drawable) {
		resize(v, drawable, true, false, 1f, 0f);
	}
	
	public void resizeWidth(View v, float ratio) {
		resize(v, v.getBackground(), true, false, ratio, 0f);
	}
	
	public void resizeWidth(View v, Drawable drawable, float ratio) {
		resize(v, drawable, true, false, ratio, 0f);
	}
	
	public void resizeHeight(View v) {
		resize(v, v.getBackground(), false, true, 0f, 1f);
	}
	
	public void resizeHeight(View v, Drawable drawable) {
		resize(v, drawable, false, true, 0f, 1f);
	}
	
	public void resizeHeight(View v, float ratio) {
		resize(v, v.getBackground(), false, true, 0f, ratio);
	}
	
	public void resizeHeight(View v, Drawable drawable, float ratio) {
		resize(v, drawable, false, true, 0f, ratio);
	}	
	
	/**
	 * Only the divider height is scaled, from the divider drawable's intrinsic height.
	 */
	public void resizeDividerHeight(ListView v) {
		v.setDividerHeight((int)(v.getDivider().getIntrinsicHeight() * mResizeRatio));
	}
	
	public void resizeDividerHeight(ListView v, Drawable drawable) {
		v.setDividerHeight((int)(drawable.getIntrinsicHeight() * mResizeRatio));
	}
	
	/**
	 * Applies the tag-chosen resize to root, then recurses into each child of a ViewGroup, so one
	 * call covers a whole inflated layout. A non-null tag must be a String, and a RESIZE_DIVIDER
	 * tag must sit on a ListView, or the casts throw ClassCastException. Tags matching none of the
	 * four values are ignored.
	 */
	public void autoResize(View root) {
		Object obj = root.getTag();
		if(obj!=null){
			String tag = (String)obj;
			if (tag.equals(RESIZE)) {
				resize(root);
			} else if (tag.equals(RESIZE_HEIGHT)) {
				resizeHeight(root);
			} else if (tag.equals(RESIZE_WIDTH)) {
				resizeWidth(root);
			} else if (tag.equals(RESIZE_DIVIDER)) {
				resizeDividerHeight((ListView)root);
			}
		}
		if (root instanceof ViewGroup) {
			int cnt = ((ViewGroup) root).getChildCount();
			for (int i = 0; i < cnt; i++) {
				View v = ((ViewGroup) root).getChildAt(i);
				autoResize(v);
			}
		}
	}
}

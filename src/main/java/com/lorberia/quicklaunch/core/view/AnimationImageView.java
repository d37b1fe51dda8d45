/*
 * ImageView that plays the wave_scale animation from resources whenever a drawable is set through
 * setImageDrawable. Each constructor loads the animation once, and that instance is reused
 * afterwards.
 */
package com.lorberia.quicklaunch.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorberia.quicklaunch.core.R;

public class AnimationImageView extends ImageView {
	private Animation mAnimation;

	public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.wave_scale);
	}

	public AnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.wave_scale);
	}

	public AnimationImageView(Context context) {
		super(context);
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.wave_scale);
	}
	
	/**
	 * The same Animation instance is restarted for every new drawable, so quick successive image
	 * changes each restart the effect from its beginning.
	 */
	public void setImageDrawable(Drawable resId) {
		super.setImageDrawable(resId);
		// The super constructor calls this for an image source before the field is set.
		if (mAnimation == null) mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wave_scale);
		startAnimation(mAnimation); 
	}
}

/*
 * Grid that lets one item be dragged as a floating bitmap copy in a separate window and dropped on
 * another cell or outside the grid. A caller starts a drag with setDragPosition, and the
 * ACTION_DOWN point recorded in onInterceptTouchEvent positions the copy. ACTION_MOVE then moves
 * the copy and auto-scrolls near the edges, and ACTION_UP reports the result to the
 * OnDropListener. A non-null mDragView marks an active drag; removeDragView clears it on up or
 * cancel.
 */
package com.lorberia.quicklaunch.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jess.ui.TwoWayGridView;

/**
 * support drag two-way gridview
 *
 */
public class DragDropTwoWayGridView extends TwoWayGridView {
	private OnDropListener mOnDropListener;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowLayoutParams;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, used to place the floating copy when a drag
	 * starts.
	 */
	private Point mTouchPoint = new Point(0, 0);
	/**
	 * Half the dragged item's width and height, so the copy stays centred under the finger.
	 */
	private Point mTouchPointOffset = new Point(0, 0);
	private ImageView mDragView;
	/**
	 * Adapter position of the dragged item; it starts at -1, and only a position above -1 replaces
	 * it.
	 */
	private int dragItemIndex = -1;
	private Context mContext;
	/**
	 * Set by setDragPosition and cleared whenever the floating view is removed.
	 */
	public boolean isDragging;
	
	/**
	 * events while dragging
	 */
	public interface OnDragListener {
		public void drag(int x, int y);
	}

	/**
	 * events that help drop
	 */
	public interface OnDropListener {
		/**
		 * called when an item is dropped outside the grid
		 * 
		 * @param index index of the dragged item
		 */
		public void onOutsideDrop(int index);

		/**
		 * called after an item is dropped onto another position
		 * 
		 * @param from index of the dragged item
		 * @param to index of the drop target
		 */
		public void onDrop(int from, int to);
	}

	public DragDropTwoWayGridView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public DragDropTwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public DragDropTwoWayGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * The down point is recorded before the grid decides whether to intercept. ACTION_UP also
	 * removes the floating copy here, so it is cleared even when the up event does not reach
	 * onTouchEvent.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int x = (int) ev.getRawX();
		final int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchPoint.set(x, y);
			break;
		case MotionEvent.ACTION_UP:
			removeDragView();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// Drop uses view-local coordinates because pointToPosition works in grid space; the
			// outside test moves them to the screen.
			dropView((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			dragScroll((int) ev.getX(), (int) ev.getY());
			// While a drag is active the move is consumed here, so the grid's own scroll handling
			// does not also act on it.
			if (dragView((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeDragView();
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnDropListener(OnDropListener onDropListener) {
		mOnDropListener = onDropListener;
	}

	/**
	 * Builds a wrap-content translucent window anchored top-left, so its x and y are absolute
	 * screen offsets that match raw touch coordinates.
	 */
	private void init() {
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	}

	/**
	 * Positions of -1 or below are ignored, so an invalid hit result never starts a drag.
	 */
	public void setDragPosition(int position) {
		if (position > -1) {
			isDragging = true;
			dragItemIndex = position;
			makeDragView();
		}
	}

	/**
	 * Scrolls 200 px over 200 ms when the finger is in the outer tenth of the grid along its
	 * scroll axis. For example, on a 1000 px tall vertical grid, y below 100 scrolls up and y
	 * above 900 scrolls down. Every move event inside those bands queues another scroll.
	 */
	private void dragScroll(int x, int y) {
		if (mDragView != null) {
			if (mIsVertical) {
				if (y < (getHeight() * 0.1)) {
					smoothScrollBy(-200, 200);
				} else if (y > (getHeight() * 0.9)) {
					smoothScrollBy(200, 200);
				}
			} else {
				if (x < (getWidth() * 0.1)) {
					smoothScrollBy(-200, 200);
				} else if (x > (getWidth() * 0.9)) {
					smoothScrollBy(200, 200);
				}
			}
		}
	}

	/**
	 * Places the window's top-left corner at the raw finger point minus the centring offset, and
	 * reports whether a drag was active.
	 */
	private boolean dragView(int x, int y) {
		boolean result = false;
		if (mDragView != null) {
			mWindowLayoutParams.x = x - mTouchPointOffset.x;
			mWindowLayoutParams.y = y - mTouchPointOffset.y;
			mWindowManager.updateViewLayout(mDragView, mWindowLayoutParams);
			result = true;
		}
		return result;
	}

	/**
	 * A hit on a different cell reports onDrop. A miss, or the source cell itself, goes to the
	 * outside test, which checks only the axis across the scroll direction: x for a vertical grid,
	 * y for a horizontal one. Dropping back on the source cell inside the grid reports nothing.
	 * The floating copy is removed in every case.
	 */
	private void dropView(int x, int y) {
		if (mDragView != null && mOnDropListener != null) {
			int toIndex = pointToPosition(x, y);
			if (toIndex > -1 && toIndex != dragItemIndex) {
				mOnDropListener.onDrop(dragItemIndex, toIndex);
			} else {
				int[] location = new int[2];
				this.getLocationOnScreen(location);
				// x and y are view-local, so they are moved to the screen before the comparison.
				x += location[0];
				y += location[1];
				if (this.mIsVertical) {
					// For example, with the grid at screen x 100 and width 400, a drop at screen x
					// 550 counts as outside, while one at x 300 does not.
					if (location[0] > x || (location[0] + this.getWidth()) < x) {
						mOnDropListener.onOutsideDrop(dragItemIndex);
					}
				} else {
					if (location[1] > y || (location[1] + this.getHeight()) < y) {
						mOnDropListener.onOutsideDrop(dragItemIndex);
					}
				}
			}
		}
		removeDragView();
	}

	/**
	 * Detaches the window, recycles the snapshot bitmap that was created only for this copy, and
	 * clears the drawable's callback so the drawable no longer points at the removed view.
	 */
	private void removeDragView() {
		if (mDragView != null) {
			mWindowManager.removeView(mDragView);
			Drawable image = mDragView.getDrawable();
			if (image instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
				bitmap.recycle();
			}
			image.setCallback(null);
			mDragView = null;
		}
		this.isDragging = false;
	}

	/**
	 * getChildAt counts only on-screen children, so the position is shifted by the first visible
	 * one; for example, position 12 with first visible 10 is child 2. The drawing cache is copied
	 * with createBitmap before the cache is turned off, because disabling it destroys the cached
	 * bitmap.
	 */
	private void makeDragView() {
		View itemView = getChildAt(dragItemIndex - getFirstVisiblePosition());
		itemView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
		itemView.setDrawingCacheEnabled(false);
		ImageView dragImageView = new ImageView(mContext);
		dragImageView.setBackgroundColor(Color.TRANSPARENT);
		dragImageView.setImageBitmap(bitmap);

		mTouchPointOffset.set((int) (itemView.getWidth() * 0.5),
				(int) (itemView.getHeight() * 0.5));
		// Places the copy so the item's centre lands on the recorded down point.
		mWindowLayoutParams.x = mTouchPoint.x - mTouchPointOffset.x;
		mWindowLayoutParams.y = mTouchPoint.y - mTouchPointOffset.y;
		mWindowManager.addView(dragImageView, mWindowLayoutParams);

		mDragView = dragImageView;
	}
}

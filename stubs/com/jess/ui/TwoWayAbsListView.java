/*
 * Small replacement for the TwoWayAbsListView of the jess TwoWayView library, which no registry
 * serves. It is built on the framework's GridView, which scrolls vertically, and hands GridView's
 * scroll events on to a TwoWayAbsListView.OnScrollListener.
 */
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public abstract class TwoWayAbsListView extends GridView {
    /** The framework's GridView scrolls vertically only. */
    protected boolean mIsVertical = true;

    public interface OnScrollListener {
        void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

        void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public TwoWayAbsListView(Context context) {
        super(context);
    }

    /**
     * Unlike the library's list, this reads none of its attributes, such as the scroll direction,
     * so it never scrolls horizontally.
     */
    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(TwoWayAbsListView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll(TwoWayAbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }
}

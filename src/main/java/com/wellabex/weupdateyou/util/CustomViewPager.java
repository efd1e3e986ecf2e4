/*
 * A ViewPager that watches horizontal drags while intercepting touches and calls an
 * OnSwipeOutListener when the user drags right on the first page or left on the last one. Normal
 * paging is unchanged, because every event is still passed to the superclass.
 */
package com.wellabex.weupdateyou.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * ViewPager that notifies a listener when the user swipes past the first or last page
 */
public class CustomViewPager extends ViewPager {

    private static final String TAG = CustomViewPager.class.getSimpleName();
    /**
     * Holds the X of the last ACTION_DOWN; each later ACTION_MOVE measures its drag from here.
     */
    float mStartDragX;
    OnSwipeOutListener mListener;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        Log.i(TAG, "onInterceptTouchEvent: x " + x);
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mStartDragX = x;
                Log.i(TAG, "onInterceptTouchEvent: ACTION_DOWN mStartDragX " + mStartDragX);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "onInterceptTouchEvent: ACTION_MOVE mStartDragX " + mStartDragX);
                Log.i(TAG, "onInterceptTouchEvent: ACTION_MOVE X " + x);
                // This fires on every move event past the threshold, not once per gesture: with a
                // down at 100, a move to 131 on page 0 calls onSwipeOutAtStart (31 > 30).
                if (mStartDragX + 30 < x && getCurrentItem() == 0) {
                    mListener.onSwipeOutAtStart();
                } else if (mStartDragX > x + 45 && getCurrentItem() == getAdapter().getCount() - 1) {
                    mListener.onSwipeOutAtEnd();
                }

                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    public interface OnSwipeOutListener {
        public void onSwipeOutAtStart();

        public void onSwipeOutAtEnd();
    }
}

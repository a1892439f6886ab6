/*
 * A non-focusable ListView whose touch interception also depends on a gesture detector.
 */
package com.pelvavik.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 不抢焦点的ListView：只在纵向滚动时拦截触摸事件。
 */
public class MyNoFocusListView extends ListView {

	private final GestureDetector gestureDetector;

	public MyNoFocusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new ScrollGestureListener(this));
		setFocusable(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts only when both the list and the detector agree; because of &&, the detector
		// only sees events the list itself wants to intercept.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}
}

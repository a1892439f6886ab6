/*
 * Lets scrolls count as handled only when they are mostly vertical, so sideways drags are not
 * claimed by the list.
 */
package com.pelvavik.sdk.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ListView滚动手势监听器，纵向滚动时返回true。
 */
final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	final MyNoFocusListView view;

	ScrollGestureListener(MyNoFocusListView myNoFocusListView) {
		this.view = myNoFocusListView;
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx,
			float dy) {
		// For dy = 12 and dx = 5 this returns true; for dy = 3 and dx = 9 it returns false; equal
		// moves count as vertical.
		return Math.abs(dy) >= Math.abs(dx);
	}
}

/*
 * Keeps a stack of views and always shows the top one as the content. Popping the last view
 * finishes the activity.
 */
package com.pelvavik.sdk.ui;

import android.app.Activity;
import android.view.View;

import java.util.LinkedList;

/**
 * 带视图栈的Activity：压入的视图作为界面内容显示，弹出时回到上一个视图，栈空时关闭界面。
 */
public class BaseActivity extends Activity {

	private final LinkedList<View> viewStack = new LinkedList<View>();

	/**
	 * 显示视图并压入视图栈。
	 */
	public void pushView2Stack(View view) {
		viewStack.addLast(view);
		setContentView(view);
	}

	/**
	 * 弹出当前视图，显示上一个视图；没有上一个视图时关闭界面。
	 */
	public void popViewFromStack() {
		// Guards removeLast, which throws on an empty list; popping an empty stack still finishes
		// the activity.
		if (!viewStack.isEmpty()) {
			viewStack.removeLast();
		}
		if (viewStack.isEmpty()) {
			finish();
			return;
		}
		setContentView(viewStack.getLast());
	}

	/**
	 * 当前显示的是否是最底层（第一个）视图。
	 */
	public boolean isTop() {
		// Also true when the stack is empty.
		return viewStack.size() <= 1;
	}
}

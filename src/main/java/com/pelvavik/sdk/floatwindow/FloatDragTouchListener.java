/*
 * Lets the user drag the floating window's main icon. Touch down posts ResetIconRunnable to the
 * owner's hideHandler. Move repositions the window from raw screen coordinates. Up may snap x to 0
 * and then schedules auto-hide. The position lives in static FloatWindow fields, so every change
 * is applied through windowManager.updateViewLayout on floatLayout.
 */
package com.pelvavik.sdk.floatwindow;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class FloatDragTouchListener implements View.OnTouchListener
{

    @Override
	public final boolean onTouch(View view, MotionEvent motionevent)
    {
        switch (motionevent.getAction())
        {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            owner.hideHandler.post(new ResetIconRunnable(this));
            break;

        case MotionEvent.ACTION_MOVE:
            FloatWindow.layoutParams.alpha = 10F;
            // x is the finger's raw X taken from screenWidth, minus half the icon width, so the
            // icon centres under the finger. Example: width 1080, rawX 700, icon 100 wide gives
            // 1080 - 700 - 50 = 330.
            FloatWindow.layoutParams.x = owner.screenWidth - (int)motionevent.getRawX() - owner.floatIcon.getMeasuredWidth() / 2;
            Log.i("FloatActivity", (new StringBuilder("RawX")).append(motionevent.getRawX()).toString());
            Log.i("FloatActivity", (new StringBuilder()).append(motionevent.getX()).toString());
            // y is an offset from the vertical centre: rawY plus half the status bar, minus half
            // the screen height, minus half the icon height. Example: rawY 900, bar 60, screen
            // 1920, icon 100 gives 900 + 30 - 960 - 50 = -80.
            FloatWindow.layoutParams.y = ((int)motionevent.getRawY() + owner.statusBarHeight / 2) - owner.screenHeight / 2 - owner.floatIcon.getMeasuredHeight() / 2;
            System.out.println((new StringBuilder("wmParams.x")).append(FloatWindow.layoutParams.x).toString());
            FloatWindow.windowManager.updateViewLayout(FloatWindow.floatLayout, FloatWindow.layoutParams);
            break;

        case MotionEvent.ACTION_UP:
            int i = (int)motionevent.getRawX();
            // Example: rawX 700 with an icon 100 wide gives 750, which is under a width of 1080,
            // so x is reset to 0 and the window is updated.
            if (owner.floatIcon.getMeasuredWidth() / 2 + i < owner.screenWidth)
            {
                FloatWindow.layoutParams.x = 0;
                FloatWindow.windowManager.updateViewLayout(FloatWindow.floatLayout, FloatWindow.layoutParams);
            }
            owner.scheduleAutoHide();
            break;
        }
        return false;
    }

    final FloatWindow owner;

    FloatDragTouchListener(FloatWindow floatwindow)
    {
        owner = floatwindow;
    }
}

/*
 * Drag handling for the floating window while its item icon is showing. Touch down posts
 * CancelPendingRunnable to the owner's hideHandler. Move places the window using floatItemIcon's
 * measured size. Up may snap x to 0, hides the item layout and schedules auto-hide. All position
 * changes go through the static FloatWindow layoutParams and windowManager.
 */
package com.pelvavik.sdk.floatwindow;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class FloatHideDragTouchListener implements View.OnTouchListener
{

    @Override
	public final boolean onTouch(View view, MotionEvent motionevent)
    {
        switch (motionevent.getAction())
        {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            owner.hideHandler.post(new CancelPendingRunnable(this));
            break;

        case MotionEvent.ACTION_MOVE:
            FloatWindow.layoutParams.alpha = 10F;
            // x is measured back from screenWidth and centred on the item icon. Example: width
            // 720, rawX 300, icon 80 gives 720 - 300 - 40 = 380.
            FloatWindow.layoutParams.x = owner.screenWidth - (int)motionevent.getRawX() - owner.floatItemIcon.getMeasuredWidth() / 2;
            Log.i("FloatActivity", (new StringBuilder("RawX")).append(motionevent.getRawX()).toString());
            Log.i("FloatActivity", (new StringBuilder()).append(motionevent.getX()).toString());
            // y is rawY plus half the status bar, minus half the screen and half the icon.
            // Example: rawY 640, bar 50, screen 1280, icon 80 gives 640 + 25 - 640 - 40 = -15.
            FloatWindow.layoutParams.y = ((int)motionevent.getRawY() + owner.statusBarHeight / 2) - owner.screenHeight / 2 - owner.floatItemIcon.getMeasuredHeight() / 2;
            System.out.println((new StringBuilder("wmParams.x")).append(FloatWindow.layoutParams.x).toString());
            FloatWindow.windowManager.updateViewLayout(FloatWindow.floatLayout, FloatWindow.layoutParams);
            break;

        case MotionEvent.ACTION_UP:
            int i = (int)motionevent.getRawX();
            // x returns to 0 whenever the release point plus half the icon width stays below
            // screenWidth.
            if (owner.floatItemIcon.getMeasuredWidth() / 2 + i < owner.screenWidth)
            {
                FloatWindow.layoutParams.x = 0;
                FloatWindow.windowManager.updateViewLayout(FloatWindow.floatLayout, FloatWindow.layoutParams);
            }
            // The item layout is hidden on every release, whether or not the window was snapped.
            owner.itemLayout.setVisibility(View.GONE);
            owner.scheduleAutoHide();
            break;
        }
        return false;
    }

    final FloatWindow owner;

    FloatHideDragTouchListener(FloatWindow floatwindow)
    {
        owner = floatwindow;
    }
}

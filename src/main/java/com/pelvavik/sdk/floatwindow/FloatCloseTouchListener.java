/*
 * Touch listener on the floating window. When a touch lands outside the window, it hides the item
 * layout, swaps the icon image and re-arms auto-hide through the owning FloatWindow.
 */
package com.pelvavik.sdk.floatwindow;

import android.view.MotionEvent;
import android.view.View;

import com.pelvavik.sdk.util.MResource;

final class FloatCloseTouchListener implements View.OnTouchListener
{

    @Override
	public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // a touch outside the window collapses the menu
        if (MotionEvent.ACTION_OUTSIDE == motionevent.getAction())
        {
            owner.itemLayout.setVisibility(View.GONE);
            owner.floatIcon.setImageResource(MResource.getIdByName(owner.context, "drawable", "mgsdk_fload_other"));
            owner.scheduleAutoHide();
        }
        // Returning false leaves the event unconsumed, so other handling of the touch still runs.
        return false;
    }

    final FloatWindow owner;

    FloatCloseTouchListener(FloatWindow floatwindow)
    {
        owner = floatwindow;
    }
}

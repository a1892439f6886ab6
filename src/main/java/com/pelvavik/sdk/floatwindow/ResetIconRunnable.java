/*
 * Posted on touch down by the main-icon drag listener. It removes queued what-1 messages from the
 * owner's hideHandler, then sets floatIcon's image to a drawable looked up by name.
 */
package com.pelvavik.sdk.floatwindow;

import com.pelvavik.sdk.util.MResource;

final class ResetIconRunnable implements Runnable
{

    @Override
	public final void run()
    {
        touchListener.owner.hideHandler.removeMessages(1);
        touchListener.owner.floatIcon.setImageResource(MResource.getIdByName(touchListener.owner.context, "drawable", ""));
    }

    final FloatDragTouchListener touchListener;

    ResetIconRunnable(FloatDragTouchListener floatdragtouchlistener)
    {
        touchListener = floatdragtouchlistener;
    }
}

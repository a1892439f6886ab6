/*
 * Runnable that the hide-icon drag listener posts on touch down; it removes any queued message
 * with what code 1 from the owning window's hideHandler.
 */
package com.pelvavik.sdk.floatwindow;

final class CancelPendingRunnable implements Runnable
{

    @Override
	public final void run()
    {
        touchListener.owner.hideHandler.removeMessages(1);
    }

    final FloatHideDragTouchListener touchListener;

    CancelPendingRunnable(FloatHideDragTouchListener floathidedragtouchlistener)
    {
        touchListener = floathidedragtouchlistener;
    }
}

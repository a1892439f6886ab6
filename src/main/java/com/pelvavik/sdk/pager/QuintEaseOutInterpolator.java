/*
 * Quintic ease-out curve: fast at the start, slow near the end.
 */
package com.pelvavik.sdk.pager;

import android.view.animation.Interpolator;

final class QuintEaseOutInterpolator implements Interpolator
{

    @Override
	public final float getInterpolation(float f)
    {
        f -= 1.0F;
        // Computes (t - 1)^5 + 1. For example, t = 0.5 gives -0.03125 + 1 = 0.96875, and 0 and 1
        // map to 0 and 1.
        return f * (f * f * f * f) + 1.0F;
    }

    QuintEaseOutInterpolator()
    {
    }
}

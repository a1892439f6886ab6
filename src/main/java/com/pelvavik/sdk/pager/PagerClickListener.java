/*
 * Click listener bound to a VerticalViewPager; its onClick takes no action on the clicked view.
 */
package com.pelvavik.sdk.pager;

import android.view.View;

final class PagerClickListener implements View.OnClickListener
{

    @Override
	public final void onClick(View view)
    {
    }

    final VerticalViewPager pager;

    PagerClickListener(VerticalViewPager verticalviewpager)
    {
        pager = verticalviewpager;
    }
}

/*
 * Forwards adapter data-set notifications to its VerticalViewPager: both a change and an
 * invalidation call dataSetChanged.
 */
package com.pelvavik.sdk.pager;

import android.database.DataSetObserver;

final class PagerDataObserver extends DataSetObserver
{

    @Override
	public final void onChanged()
    {
        pager.dataSetChanged();
    }

    @Override
	public final void onInvalidated()
    {
        pager.dataSetChanged();
    }

    final VerticalViewPager pager;

    private PagerDataObserver(VerticalViewPager verticalviewpager)
    {
        pager = verticalviewpager;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    PagerDataObserver(VerticalViewPager verticalviewpager, byte byte0)
    {
        this(verticalviewpager);
    }
}

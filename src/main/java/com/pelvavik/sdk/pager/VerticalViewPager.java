/*
 * A FrameLayout that holds one adapter page at a time. dataSetChanged destroys the old page and
 * builds the page for the current item inside a startUpdate/finishUpdate pair.
 */
package com.pelvavik.sdk.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 竖向翻页的页面容器：显示适配器的当前页，适配器数据变化时重新取页。
 */
public class VerticalViewPager extends FrameLayout
{

    PagerAdapter adapter;
    int currentItem;
    private Object currentPage;

    public VerticalViewPager(Context context)
    {
        super(context);
    }

    void dataSetChanged()
    {
        if (adapter == null)
        {
            return;
        }
        int count = adapter.getCount();
        adapter.startUpdate(this);
        if (currentPage != null)
        {
            // The old page is destroyed with the index it was built for, before that index is
            // clamped.
            adapter.destroyItem(this, currentItem, currentPage);
            currentPage = null;
        }
        // Clamps to the new count: with 3 items and currentItem 5 it becomes 2; with 0 items min
        // gives -1 and max gives 0, and no page is built.
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        if (count > 0)
        {
            currentPage = adapter.instantiateItem(this, currentItem);
            adapter.setPrimaryItem(this, currentItem, currentPage);
        }
        adapter.finishUpdate(this);
    }
}

/*
 * FragmentPagerAdapter over a supplied list of fragments. The page count is the list size, and
 * each position returns the fragment at that index after logging the index.
 */
package com.pelvavik.sdk.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.List;

public final class VerticalPagerAdapter extends FragmentPagerAdapter
{

    @Override
	public final int getCount()
    {
        return items.size();
    }

    @Override
	public final Fragment getItem(int i)
    {
        Log.i("game_sdk", (new StringBuilder("-------------")).append(i).toString());
        // Every list element must be a Fragment, or the cast throws; an index outside the list
        // throws as well.
        return (Fragment)items.get(i);
    }

    @Override
	public final int getItemPosition(Object obj)
    {
        Log.i("game_sdk", (new StringBuilder()).append(obj).toString());
        // The position decision is left to the base adapter; the object is only logged first.
        int i = super.getItemPosition(obj);
        return i;
    }

    private List items;

    protected VerticalPagerAdapter(FragmentManager fragmentManager, List items)
    {
        super(fragmentManager);
        // The list is stored by reference, so later changes to it show up in getCount and getItem.
        this.items = items;
    }

}

/*
 * Shows the views in a supplied list as pages of a ViewPager for an OrderListView. Each view is
 * added when its page is created and removed when the pager discards it.
 */
package com.pelvavik.sdk.ui2;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class ViewPagerAdapter extends PagerAdapter {
	
	public List views;
	final OrderListView owner;

	public ViewPagerAdapter(OrderListView owner, List views) {
		super();
		this.owner = owner;
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
		
	}

	@Override
	public void finishUpdate(View container) {
		
		
	}

	@Override
	public int getCount() {
		// The count is fixed at three, so the list needs at least three views or get throws.
		return 3;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		try {
			// A view that is still attached elsewhere is detached first, because a View can have
			// only one parent. Failures are printed, and the view is returned anyway.
			if (((View) views.get(position)).getParent()==null) {
				((ViewPager) container).addView((View) views.get(position),0);
			}else {
				((ViewGroup)((View) views.get(position)).getParent()).removeView((View) views.get(position));
				((ViewPager) container).addView((View) views.get(position),0);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so an identity check matches.
		return view==object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
		
	}

}

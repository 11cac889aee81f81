/*
 * Shows a fixed list of prebuilt views as pager pages. Each page object is the view itself: it is
 * added to the container when the pager instantiates it and removed when the pager destroys it, so
 * isViewFromObject is an identity check.
 */
package com.my.true8.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A PagerAdapter over ready-made page views.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public ViewPagerAdapter(ArrayList<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A View can have only one parent, so the pager must destroy a page before instantiating
		// the same position again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

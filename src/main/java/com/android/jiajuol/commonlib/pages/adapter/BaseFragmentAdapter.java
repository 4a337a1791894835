/*
 * Supplies a view pager with fragments, one page per list entry, in list order. A null list passed
 * to the constructor is replaced by an empty one.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {

	protected List<Fragment> fragmentList;

	public BaseFragmentAdapter(FragmentManager fm) {
		this(fm, null);
	}

	
	public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		// The caller's list is kept by reference, so changes made to it later also change the
		// pages.
		this.fragmentList = (fragmentList == null) ? new ArrayList<Fragment>() : fragmentList;
	}

	public void add(Fragment f){
		if (isEmpty()) {
			fragmentList = new ArrayList<Fragment>();
		}
		fragmentList.add(f);
	}

	@Override
	public int getCount() {
		return (isEmpty())? 0 : fragmentList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (isEmpty()) ? null : fragmentList.get(position);
	}
	
	/**
	 * True only when the list is null. A list with no fragments still counts as not empty.
	 */
	public boolean isEmpty() {
		return (fragmentList == null);
	}

}

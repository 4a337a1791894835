/*
 * Pages through a list of cases, building a new detail fragment for each position with that case's
 * subject id as its argument and a reference to this adapter. FragmentStatePagerAdapter calls
 * setPrimaryItem as the user settles on a page; that call updates currentIndex, so
 * getCurrentSubjectID follows the visible page.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;

import java.util.List;

/**
 * One DecorationDetailFragment per case. The current index is set before a page becomes primary,
 * so the page taking over the header finds itself current.
 */
public class DecorationFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<DecorationCase> cases;
    /**
     * Starts at 0; getCurrentSubjectID reads cases at this index, so it throws when the list is
     * empty.
     */
    private int currentIndex;

    /**
     * The context is not kept, and the list is held by reference, so after changing it the caller
     * must call notifyDataSetChanged.
     */
    public DecorationFragmentAdapter(FragmentManager fm, Context context, List<DecorationCase> cases) {
        super(fm);
        this.cases = cases;
    }

    @Override
    public Fragment getItem(int position) {
        DecorationDetailFragment fragment = new DecorationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DecorationDetailFragment.SUBJECT_ID, cases.get(position).getSubject_id());
        fragment.setArguments(bundle);
        fragment.setAdapter(this);
        return fragment;
    }

    @Override
    public int getCount() {
        return cases.size();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getCurrentSubjectID() {
        return cases.get(currentIndex).getSubject_id();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Set before super because super.setPrimaryItem calls setUserVisibleHint(true) on the new
        // fragment, and a page reacting to that reads getCurrentSubjectID.
        currentIndex = position;
        super.setPrimaryItem(container, position, object);
    }
}

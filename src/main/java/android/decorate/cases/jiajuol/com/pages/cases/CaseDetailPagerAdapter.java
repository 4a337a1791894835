/*
 * Feeds a ViewPager with one DecorationDetailFragment per DecorationCase, giving each fragment
 * only that case's subject id under the "subjectId" argument. setPrimaryItem records the page the
 * pager shows, and getCurrentSubjectId reads the case at that position; setCurrentPosition lets a
 * caller set the position before the pager reports one. Because this is a
 * FragmentStatePagerAdapter, fragments for pages far off screen may be destroyed with their state
 * saved, and getItem builds a fresh fragment when such a page comes back.
 */
package android.decorate.cases.jiajuol.com.pages.cases;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;

import java.util.List;

public class CaseDetailPagerAdapter extends FragmentStatePagerAdapter {

    private List<DecorationCase> cases;

    private DecorationDetailFragment currentFragment;

    private int currentPosition;

    private Context context;


    public CaseDetailPagerAdapter(FragmentManager fm, Context context, List<DecorationCase> cases) {
        super(fm);
        this.cases = cases;
        this.context = context;
    }

    public String getCurrentSubjectId() {
        // currentPosition starts at 0, so with an empty list this get throws even before any page
        // is primary.
        return cases.get(currentPosition).getSubject_id();
    }

    public void setCurrentPosition(final int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so items the caller adds are counted once the pager is
        // told the data changed.
        return cases.size();
    }

    @Override
    public Fragment getItem(final int position) {
        DecorationDetailFragment fragment = new DecorationDetailFragment();
        DecorationCase decorationCase = cases.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("subjectId", decorationCase.getSubject_id());
        fragment.setArguments(bundle);
        fragment.setCallback(this);
        return fragment;
    }


    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        // Recorded before super, which shows the page, so the page taking over the header finds
        // itself current. The cast holds because getItem only ever creates DecorationDetailFragment
        // instances.
        currentFragment = (DecorationDetailFragment) object;
        currentPosition = position;
        super.setPrimaryItem(container, position, object);
    }
}

package info.emm.weiyicloud.meetinglist;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * ViewPager动态刷新fragment
 */
public class RefreshablePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * How many more getItemPosition calls return POSITION_NONE. notifyDataSetChanged() sets it to the page count.
     */
    private int pendingRemovals = 0;

    private List<Fragment> fragments;

    public RefreshablePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);

        // The caller's list is kept, not copied. Callers change it and then call notifyDataSetChanged().
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    /**
     * 通知刷新后，对当前页面数以内的调用返回POSITION_NONE，使页面重建
     */
    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged(), the first getItemPosition calls each get POSITION_NONE, so every existing page is rebuilt. For
        // example, with 3 pages, calls one to three return POSITION_NONE and the fourth defers to the
        // inherited answer.
        if (pendingRemovals > 0) {
            pendingRemovals--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }


    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter is set before super.notifyDataSetChanged() so it is in place for any getItemPosition calls that
        // follow.
        pendingRemovals = getCount();
        super.notifyDataSetChanged();
    }


}

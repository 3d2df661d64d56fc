package info.emm.weiyicloud.chat;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager动态刷新fragment
 *
 * ViewPager完成Fragment加载之后，通过增删列表中的Fragment并通知刷新来更新页面
 */
public class ChatFragmentPagerAdapter extends FragmentStatePagerAdapter {

   /**
    * The adapter keeps its own list: addAll copies the elements, so later changes to the caller's
    * list do not change the pages.
    */
   private List<Fragment> fragments = new ArrayList<>();
   private FragmentManager fragmentManager;


    public ChatFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;

        // A null list leaves the adapter with zero pages instead of failing.
        if (null == fragments){
            return;
        }

        this.fragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    /**
     * 适配器数据更新：不在列表中的fragment返回POSITION_NONE
     */
    @Override
    public int getItemPosition(Object object) {
        // A fragment that is not added, or is no longer in the list, gets POSITION_NONE and is dropped.
        // Otherwise its current index is returned, which shifts after a removal.
        if (((Fragment) object).isAdded()) {
            if (fragments.contains(object)) {
                return fragments.indexOf(object);
            }
        }
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        //得到需要从容器删除的fragment
        Fragment f = (Fragment) object;
        // Fragments still in the list go through the inherited path. A removed one is taken out by
        // its own transaction, committed here.
        if (fragments.contains(f)) {
            super.destroyItem(container, position, f);
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(f);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        //得到需要更新的fragment
        Fragment fg = fragments.get(position);
        //判断获取的f和最新更新的fg是不是同一个对象
        if (f != fg) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            //添加新的fragment到container中，相当于更新
            ft.add(container.getId(), fg);
            // Committed at once, as the inherited path does: the page's view exists on return,
            // and the fragment counts as added when the pager next asks for its position.
            ft.commitNowAllowingStateLoss();
            return fg;
        } else {
            return f;
        }

    }


    @Override
    public Parcelable saveState() {
        return null;
    }


    /**
     * The list is changed before notifyDataSetChanged() is called, so any later getItem or getItemPosition lookup sees the new
     * contents.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();//通知容器发生变化
    }

    public void removeFragment(Fragment fragment) {
        fragments.remove(fragment);
        notifyDataSetChanged();//通知容器发生变化
    }




}

package info.emm.weiyicloud.chat;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.n;
import androidx.fragment.app.o;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager动态刷新fragment
 *
 * ViewPager完成Fragment加载之后，通过增删列表中的Fragment并通知刷新来更新页面
 */
public class ChatFragmentPagerAdapter extends n {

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
    public Fragment b(int position) {
        return fragments.get(position);
    }

    @Override
    public int a() {
        return fragments.size();
    }


    /**
     * 适配器数据更新：不在列表中的fragment返回POSITION_NONE
     */
    @Override
    public int a(Object object) {
        // A fragment that is not added, or is no longer in the list, gets -2 and is dropped.
        // Otherwise its current index is returned, which shifts after a removal.
        if (((Fragment) object).isAdded()) {
            if (fragments.contains(object)) {
                return fragments.indexOf(object);
            }
        }
        return -2; // POSITION_NONE
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {

        //得到需要从容器删除的fragment
        Fragment f = (Fragment) object;
        // Fragments still in the list go through the inherited path. A removed one is taken out by
        // its own transaction, committed here.
        if (fragments.contains(f)) {
            super.a(container, position, f);
        } else {
            o ft = fragmentManager.beginTransaction();
            ft.a(f);
            ft.c();
        }
    }

    @Override
    public Object a(ViewGroup container, int position) {
        Fragment f = (Fragment) super.a(container, position);
        //得到需要更新的fragment
        Fragment fg = fragments.get(position);
        //判断获取的f和最新更新的fg是不是同一个对象
        if (f != fg) {
            o ft = fragmentManager.beginTransaction();
            //添加新的fragment到container中，相当于更新
            ft.a(container.getId(), fg);
            ft.c();
            return fg;
        } else {
            return f;
        }

    }


    @Override
    public Parcelable c() {
        return null;
    }


    /**
     * The list is changed before b() is called, so any later a() or a(Object) lookup sees the new
     * contents.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        b();//通知容器发生变化
    }

    public void removeFragment(Fragment fragment) {
        fragments.remove(fragment);
        b();//通知容器发生变化
    }




}

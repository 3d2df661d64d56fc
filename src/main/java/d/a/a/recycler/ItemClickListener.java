/*
 * Receives taps and long presses from BaseRecyclerAdapter; onItemLongClick's return value decides
 * whether the long press is consumed.
 */
package d.a.a.recycler;

import android.view.View;
import android.view.ViewGroup;

/**
 * 通用item点击事件
 */
public interface ItemClickListener<T>  {
    void onItemClick(ViewGroup viewGroup, View view, T item, int position);
    boolean onItemLongClick(ViewGroup viewGroup, View view, T item, int position);
}

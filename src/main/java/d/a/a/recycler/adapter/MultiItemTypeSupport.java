/*
 * Describes row types for MultiItemListAdapter: how many there are, each item's type, and each
 * type's layout.
 */
package d.a.a.recycler.adapter;

/**
 * 多item支持
 * @param <T>
 */
public interface MultiItemTypeSupport<T> {
    int getViewTypeCount();

    int getItemViewType(int position, T t);

    int getLayoutId(int viewType);
}

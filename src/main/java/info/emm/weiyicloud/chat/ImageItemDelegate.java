/*
 * Delegate for a single view type: every position gets view type 0 and the item_pop_image layout,
 * so the view type count is one.
 */
package info.emm.weiyicloud.chat;

import info.emm.weiyicloud.ids.LayoutRes;

public class ImageItemDelegate<T> extends BaseItemDelegate<T> {

    @Override
    public int getLayoutId(int position) {
        return LayoutRes.item_pop_image;
    }

    @Override
    public int getItemViewType(int position, T item) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}

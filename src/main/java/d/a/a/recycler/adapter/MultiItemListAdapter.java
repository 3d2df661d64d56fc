/*
 * A ListView adapter whose row layout is chosen per item. MultiItemTypeSupport gives each item a
 * view type from its position and value, and a layout id for each type. getView then inflates that
 * layout or reuses a recycled view. The -1 layout passed to the superclass is never inflated,
 * because getView is overridden.
 */
package d.a.a.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import d.a.a.recycler.CommonViewHolder;

import java.util.List;

/**
 * 多item ListView适配器
 * @param <T>
 */
public abstract class MultiItemListAdapter<T> extends BaseListAdapter<T> {

    protected MultiItemTypeSupport<T> multiItemSupport;
    public MultiItemListAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemSupport) {
        super(context, -1, data);
        this.multiItemSupport=multiItemSupport;
        // The support object is checked after assignment, and a null value makes construction
        // fail.
        if (multiItemSupport == null) {
            throw new IllegalArgumentException("the mMultiItemTypeSupport can not be null.");
        }
    }
    @Override
    public int getItemViewType(int position) {
        if (multiItemSupport != null) {
            return multiItemSupport.getItemViewType(position, data.get(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (multiItemSupport == null) {
            return super.getView(position, convertView, parent);
        }
        // ListView only hands back a convertView of the same type when getItemViewType returns
        // values from 0 to getViewTypeCount() minus 1, so the support object must keep to that
        // range.
        int layoutId = multiItemSupport.getLayoutId(getItemViewType(position));
        CommonViewHolder viewHolder = CommonViewHolder.getViewHolder(context, convertView, parent,layoutId, position);
        convert(viewHolder, (T) getItem(position),position);
        return viewHolder.getItemView();
    }

    @Override
    public int getViewTypeCount() {
        if (multiItemSupport != null) {
            return multiItemSupport.getViewTypeCount();
        }
        return super.getViewTypeCount();
    }
}

/*
 * Extends BaseRecyclerAdapter to rows of several kinds. The support maps each position and item to
 * a view type, and each view type to a layout. onCreateViewHolder inflates that layout and
 * attaches the base class's item listeners for the type.
 */
package info.emm.commonlib.widget.recycleview;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;
import d.a.a.recycler.adapter.MultiItemTypeSupport;

/**
 * A BaseRecyclerAdapter whose rows take their view type, and by it their layout, from the support.
 */
public abstract class MultiItemRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    private final MultiItemTypeSupport<T> support;

    public MultiItemRecyclerAdapter(Context context, List<T> data, MultiItemTypeSupport<T> support) {
        // -1 stands in the base's single layout-id slot; this class takes every layout from
        // support.getLayoutId instead.
        super(context, -1, data);
        this.support = support;
    }

    @Override
    public int getItemViewType(int position) {
        // data is the base class's list, so position must lie within it.
        return support.getItemViewType(position, data.get(position));
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CommonViewHolder viewHolder = CommonViewHolder.getViewHolder(context, null, viewGroup, support.getLayoutId(viewType), -1);
        setItemListeners(viewGroup, viewHolder, viewType);
        return viewHolder;
    }
}

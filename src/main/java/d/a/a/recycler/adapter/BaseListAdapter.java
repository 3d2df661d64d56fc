/*
 * ListView adapter over a list with one layout for every row. getView reuses or inflates a
 * CommonViewHolder and hands it to the subclass's convert.
 */
package d.a.a.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import d.a.a.recycler.CommonViewHolder;

import java.util.List;

/**
 * ListView通用适配器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    private int layoutId;
    /**
     * The caller's list is held directly, so its changes show once notifyDataSetChanged is called.
     */
    protected List<T> data;

    public BaseListAdapter(Context context, int layoutId, List<T> data){
        this.context = context;
        LayoutInflater.from(context);
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView has its holder taken back from the view's tag instead of being
        // inflated again.
        CommonViewHolder viewHolder=CommonViewHolder.getViewHolder(context,convertView,parent,layoutId,position);
        convert(viewHolder,(T) getItem(position),position);
        return viewHolder.getItemView();
    }


    public abstract void convert(CommonViewHolder viewHolder,T item,int position);

}

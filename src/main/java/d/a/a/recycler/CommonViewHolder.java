/*
 * ViewHolder shared by the RecyclerView and ListView adapters. It wraps an item view and tags that
 * view with itself, so getViewHolder can recover the holder from a recycled ListView convertView.
 * It also caches child views by id, so each id is looked up with findViewById only once.
 */
package d.a.a.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用ViewHolder
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private SparseArray<View> views;
    private int position;

    /**
     * The position argument is not stored; only getViewHolder's reuse branch sets the field.
     */
    public CommonViewHolder(Context context, View view, ViewGroup viewGroup, int position) {
        super(view);
        this.itemView = view;
        views = new SparseArray<>();
        this.itemView.setTag(this);
    }



    public static CommonViewHolder getViewHolder(Context context, View convertView, ViewGroup viewGroup, int layoutId, int position) {
        CommonViewHolder vh = null;
        if (convertView==null){
            // attachToRoot is false so that the parent's layout params apply without adding the
            // view to the parent.
            View itemView= LayoutInflater.from(context).inflate(layoutId,viewGroup,false);
            vh=new CommonViewHolder(context,itemView,viewGroup,position);
        }else {
            vh=(CommonViewHolder)convertView.getTag();
            vh.position = position;
        }
        return vh;
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T getView(int resId) {
        View view = views.get(resId);
        // A null result from findViewById is also stored, but since get then returns null again, a
        // missing id is searched on every call.
        if (view == null) {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller.
        return (T) view;
    }


    /**
     * 设置当前位置，不做任何处理
     * @param position
     */
    public void setPosition(int position) {
    }
}

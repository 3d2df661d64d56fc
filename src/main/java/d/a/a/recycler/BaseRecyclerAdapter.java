/*
 * Generic RecyclerView adapter that inflates one layout for every item, binds each item through
 * the subclass's convert, plays entry animations, and forwards clicks to a listener when one is
 * present. onCreateViewHolder builds a CommonViewHolder and attaches the click handlers;
 * onBindViewHolder goes through bindItem, which runs the animation before convert. Every mutator
 * changes data and then calls notifyDataSetChanged, which redraws all items. lastPosition ensures
 * that only items below those already animated get an animation.
 */
package d.a.a.recycler;

import android.animation.Animator;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/***
 * 通用Adapter
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected int layoutId;
    /**
     * The two-argument constructor keeps this empty list. The three-argument one stores the
     * caller's list itself, so changes made on either side are seen by both.
     */
    protected List<T> data = new ArrayList<>();

    private ItemClickListener<T> listener;
    //上次item的位置
    private int lastPosition = -1;
    //是否开启动画
    private boolean animationEnabled = true;
    //动画插值器
    private Interpolator interpolator = new LinearInterpolator();

    /**
     * Length in milliseconds given to each animator.
     */
    private int duration = 300;

    private AnimatorProvider animatorProvider = new DefaultAnimatorProvider();

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        LayoutInflater.from(context);//获取LayoutInflater对象
        this.layoutId = layoutId;
        this.data = data;
    }
    public BaseRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        LayoutInflater.from(context);//获取LayoutInflater对象
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void insertItem(int position, T item) {
        data.add(position, item);
        notifyDataSetChanged();
    }

    public void runEnterAnimation(RecyclerView.ViewHolder holder) {
        if (!animationEnabled) //未开启动画，直接退出
            return;

        // Only positions greater than lastPosition are animated, so scrolling back to items
        // already shown plays nothing. For example, after items 0 to 5 have animated, binding 3
        // again is skipped, while binding 6 animates it and sets lastPosition to 6.
        if (holder.getLayoutPosition() > lastPosition) {//往下滑
            for (Animator anim : animatorProvider.getAnimators(holder.itemView)) {
                startAnimator(anim, holder.getLayoutPosition());
                Log.d("animline", lastPosition + "");
            }
            lastPosition = holder.getLayoutPosition();
        }
    }


    /**
     * 展示动画
     *
     * @param anim      动画对象
     * @param position  item的位置
     */
    protected void startAnimator(Animator anim, int position) {
        // position is ignored here; overriding methods receive it.
        anim.setDuration(duration).start();
        anim.setInterpolator(interpolator);
    }

    /**
     * 设置item监听事件
     *
     * @param viewGroup
     * @param viewHolder
     * @param viewType
     */
    protected void setItemListeners(final ViewGroup viewGroup, final CommonViewHolder viewHolder, final int viewType) {
        // Subclasses can return false for a view type to leave its items with no click or
        // long-click handlers.
        if (!isItemClickable(viewType)) {
            return;
        }
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, not when the holder is created,
                    // because the holder is reused for different items.
                    int position = getViewPosition(viewHolder);
                    listener.onItemClick(viewGroup, v, data.get(position), position);
                }
            }
        });
        viewHolder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    int position = getViewPosition(viewHolder);
                    // The listener's result decides whether the long press is consumed. Without a
                    // listener, false lets the event go on to other handlers.
                    return listener.onItemLongClick(viewGroup, v, data.get(position), position);
                }
                return false;
            }
        });
    }

    /**
     * 将数据绑定到viewHolder中
     *
     * @param viewHolder
     * @param position
     */
    public void bindItem(CommonViewHolder viewHolder, int position) {
        viewHolder.setPosition(position);
        runEnterAnimation(viewHolder);
        convert(viewHolder, data.get(position), position);
    }

    /**
     * 转换
     *
     * @param viewHolder
     * @param item
     * @param position
     */
    public abstract void convert(CommonViewHolder viewHolder, T item, int position);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type uses the same layoutId. Because convertView is null here, a new view is
        // always inflated.
        CommonViewHolder viewHolder = CommonViewHolder.getViewHolder(context, null, viewGroup, layoutId, -1);
        setItemListeners(viewGroup, viewHolder, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((CommonViewHolder) viewHolder, position);
    }

    public void addItem(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element that is equal to item.
     */
    public void removeItem(T item) {
        data.remove(item);
        notifyDataSetChanged();
    }
    //item是否可点击
    protected boolean isItemClickable(int viewType) {
        return true;
    }


    public void setItems(List<T> items) {
        // The list object itself is emptied and refilled. If it is the list passed to the
        // constructor, the caller's list changes too.
        if (data.size() > 0) {
            data.clear();
        }
        data.addAll(items);

        notifyDataSetChanged();
    }

    public void clear() {
        // Notifies only when something was actually removed.
        if (data != null && data.size() > 0) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    protected int getViewPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition();
    }

    /**
     * 禁用动画
     */
    public void disableAnimation() {
        this.animationEnabled = false;
    }

    public List<T> getData() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }
}

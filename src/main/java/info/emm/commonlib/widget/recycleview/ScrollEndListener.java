/*
 * A scroll listener that calls onLoadMore each time scrolling comes to rest with the last adapter
 * item on screen. onScrolled does nothing unless a subclass overrides it.
 */
package info.emm.commonlib.widget.recycleview;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollEndListener extends RecyclerView.OnScrollListener {
    public abstract void onLoadMore(RecyclerView view);
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // 可被重写
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        boolean triggerLoadMore = view.getLayoutManager().getChildCount() > 0
                && newState == RecyclerView.SCROLL_STATE_IDLE
                && isLastItemVisible(view);
        if(triggerLoadMore) {
            onLoadMore(view);
        }
    }
    /**
     * Takes the adapter position of the last attached child view and compares it with the last
     * index. With 10 items, this is true only when that child is at position 9.
     */
    public boolean isLastItemVisible(RecyclerView view) {
        //根据当前View获取到Position
        int pos = view.getChildAdapterPosition(view.getChildAt(view.getChildCount() - 1));
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        //如果最后一个Item和layoutManager的ItemCount相等那就说明到底了
        return layoutManager.getItemCount() - 1 == pos;
    }
}

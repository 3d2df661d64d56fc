/*
 * Wraps another RecyclerView adapter and surrounds its items with four fixed rows: a top row at
 * position 0, a header at 1, the wrapped items from 2, then a footer and a bottom row. The four
 * rows use reserved view types and the four views passed to the constructor. Every other position
 * is created and bound by the wrapped adapter, shifted down by 2. Changes the wrapped adapter
 * reports come back through observer, which republishes them at the shifted positions. In grid and
 * staggered layouts the four rows are stretched across every column.
 */
package info.emm.commonlib.widget.recycleview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The four reserved types sit at the ends of the int range. If the wrapped adapter itself
     * returns any of these values, its rows are treated as special: onCreateViewHolder hands out a
     * fixed view and the grid span lookup stretches them.
     */
    private static final int VIEW_TYPE_TOP = Integer.MIN_VALUE;
    private static final int VIEW_TYPE_HEADER = -2147483647;
    private static final int VIEW_TYPE_FOOTER = 2147483646;
    private static final int VIEW_TYPE_BOTTOM = Integer.MAX_VALUE;
    private final RecyclerView.Adapter wrappedAdapter;
    private final OffsetChildLayout topLayout;
    private final LinearLayout headerView;
    private final LinearLayout footerView;
    private final FrameLayout bottomLayout;

    /**
     * onChanged is forwarded as a full refresh, and range notifications from the wrapped adapter
     * are relayed shifted past the two leading rows.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            HeaderFooterAdapter.this.notifyItemMoved(fromPosition + 2, toPosition + 2);
        }
    };

    public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter, OffsetChildLayout topLayout,
                               LinearLayout headerView, LinearLayout footerView,
                               FrameLayout bottomLayout) {
        this.wrappedAdapter = wrappedAdapter;
        this.topLayout = topLayout;
        this.headerView = headerView;
        this.footerView = footerView;
        this.bottomLayout = bottomLayout;
        // Registering here means every later change in the wrapped adapter is relayed through
        // observer from the moment this adapter exists.
        wrappedAdapter.registerAdapterDataObserver(this.observer);
    }

    private boolean isSpecialViewType(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_TOP:
            case VIEW_TYPE_HEADER:
            case VIEW_TYPE_FOOTER:
            case VIEW_TYPE_BOTTOM:
                return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // The four extra rows are always counted, even when the wrapped adapter is empty. With 0
        // wrapped items there are 4 rows: top at 0, header at 1, footer at 2 and bottom at 3.
        return this.wrappedAdapter.getItemCount() + 4;
    }

    // 网格布局中，头尾等特殊条目占满所有列
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // This lookup is installed only if a GridLayoutManager is already set when this
            // adapter is attached. It casts the RecyclerView's current adapter back to
            // HeaderFooterAdapter, so this adapter must be the one set on the view. Special rows
            // take the full span count and every wrapped item takes one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
                    int type = adapter.getItemViewType(position);
                    if (HeaderFooterAdapter.this.isSpecialViewType(type)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a wrapped count of 3, positions 2 to 4 map to wrapped positions 0 to 2, position 5
        // is the footer and 6 the bottom row. Position 7 and above, or a negative position,
        // reaches the exception.
        if (position == 0) {
            return VIEW_TYPE_TOP;
        } else if (position == 1) {
            return VIEW_TYPE_HEADER;
        } else if (1 < position && position < this.wrappedAdapter.getItemCount() + 2) {
            return this.wrappedAdapter.getItemViewType(position - 2);
        } else if (position == this.wrappedAdapter.getItemCount() + 2) {
            return VIEW_TYPE_FOOTER;
        } else if (position == this.wrappedAdapter.getItemCount() + 3) {
            return VIEW_TYPE_BOTTOM;
        } else {
            throw new IllegalArgumentException("Wrong type! Position = " + position + "count=" + this.wrappedAdapter.getItemCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each special type appears once in the list, and each returns a holder around the same
        // view instance given to the constructor. Every other type is created by the wrapped
        // adapter with its type unchanged.
        if (viewType == VIEW_TYPE_TOP) {
            return new HeaderFooterAdapter.TopViewHolder(this.topLayout);
        } else if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderFooterAdapter.HeaderViewHolder(this.headerView);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return new HeaderFooterAdapter.FooterViewHolder(this.footerView);
        } else if (viewType == VIEW_TYPE_BOTTOM) {
            return new HeaderFooterAdapter.BottomViewHolder(this.bottomLayout);
        }
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    // 瀑布流布局中，头尾等特殊条目占满整行
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The type is looked up from the holder's layout position. Full span is set only when the
        // item uses staggered-grid layout params; other layout managers leave the params
        // untouched.
        if (isSpecialViewType(getItemViewType(holder.getLayoutPosition()))) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                lp.setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only wrapped rows are bound, at position minus 2. The four special rows get no binding,
        // so they show whatever their views already hold.
        if (1 < position && position < this.wrappedAdapter.getItemCount() + 2) {
            this.wrappedAdapter.onBindViewHolder(holder, position - 2);
        }
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    static class TopViewHolder extends RecyclerView.ViewHolder {
        public TopViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }
}

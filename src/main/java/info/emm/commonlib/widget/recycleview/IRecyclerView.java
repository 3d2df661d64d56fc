/*
 * RecyclerView with pull-to-refresh. setAdapter wraps any adapter in HeaderFooterAdapter together
 * with the refresh row, header, footer and load-more views owned here. While the user drags down
 * at the top, onTouchEvent grows the refresh row's height. On release the row either stays open
 * and the list reports refreshing, or collapses. The same LoadMoreCallback.onRetry serves both
 * refresh and load more, so the call alone does not say which one happened. setRefreshing(false)
 * closes the row.
 */
package info.emm.commonlib.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with pull-to-refresh: dragging down at the top opens a refresh row above the
 * items; let go once it is fully open, the list shows it as refreshing and calls the refresh
 * listener. With load-more on, settling at the last item calls the listener too.
 */
public class IRecyclerView extends RecyclerView {
    private final OffsetChildLayout refreshLayout;
    private final LinearLayout headerView;
    private final LinearLayout footerView;
    private final FrameLayout loadMoreLayout;
    /**
     * 56 dp in pixels. It is both the open height of the refresh row and the release threshold.
     */
    private final int refreshHeight;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private LoadMoreCallback listener;
    /**
     * -1 means no touch start is recorded for the current gesture.
     */
    private float downY = -1;

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        refreshLayout = new OffsetChildLayout(context);
        // Starts hidden at height 0. It is opened and closed by changing its layout params, not by
        // scrolling.
        refreshLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The progress bar is fixed at 56 dp inside the row, whatever height the row has at the
        // moment.
        refreshLayout.addView(new ProgressBar(context), new OffsetChildLayout.OffsetLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
        headerView = new LinearLayout(context);
        footerView = new LinearLayout(context);
        loadMoreLayout = new FrameLayout(context);
        for (ViewGroup view : new ViewGroup[]{headerView, footerView, loadMoreLayout}) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // ScrollEndListener decides when onLoadMore fires. The call is ignored while load more is
        // off, while a refresh is running, or when no listener is set.
        addOnScrollListener(new ScrollEndListener() {
            @Override
            public void onLoadMore(RecyclerView view) {
                if (loadMoreEnabled && !refreshing && listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every adapter is wrapped, so positions in the list include the extra rows, and
        // getAdapter returns the wrapper.
        super.setAdapter(new HeaderFooterAdapter(adapter, refreshLayout, headerView, footerView, loadMoreLayout));
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(LoadMoreCallback listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Turning refreshing off always collapses the row. With refresh disabled, the row stays at
        // 0 even while refreshing is true.
        setRefreshLayoutHeight(refreshing && refreshEnabled ? refreshHeight : 0);
    }

    private void setRefreshLayoutHeight(int height) {
        ViewGroup.LayoutParams params = refreshLayout.getLayoutParams();
        params.height = height;
        // Setting the params again requests a new layout, so the height change shows.
        refreshLayout.setLayoutParams(params);
    }

    /**
     * The refresh row (position 0) is the first child at the top edge. canScrollVertically(-1)
     * can't tell: the empty rows above the items don't count as visible, so it reports the list
     * as scrolled.
     */
    private boolean atTop() {
        View first = getChildAt(0);
        // An empty list counts as being at the top.
        return first == null || getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While a refresh is running, touches go straight to normal scrolling, so the row can't be
        // pulled a second time.
        if (refreshEnabled && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If no DOWN was recorded, for example when refresh was turned on mid-gesture,
                    // the current point becomes the start.
                    if (downY < 0) {
                        downY = e.getY();
                    }
                    // Halving the finger travel gives the pull resistance: 200 px of travel opens
                    // 100 px.
                    float pulled = (e.getY() - downY) / 2;
                    if (pulled > 0 && atTop()) {
                        // Capped at twice refreshHeight; at density 3 the threshold is 168 px and
                        // the cap 336 px. Returning true skips RecyclerView's own scroll for this
                        // move.
                        setRefreshLayoutHeight((int) Math.min(pulled, refreshHeight * 2));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    // A release at or past refreshHeight starts a refresh, and setRefreshing snaps
                    // the row to exactly refreshHeight.
                    if (refreshLayout.getLayoutParams().height >= refreshHeight) {
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRetry();
                        }
                    } else {
                        // Shorter pulls, and any release without a pull, collapse the row to 0.
                        setRefreshLayoutHeight(0);
                    }
                    break;
            }
        }
        // DOWN, moves that are not pulls, and releases still reach RecyclerView, so normal
        // scrolling and flings keep working.
        return super.onTouchEvent(e);
    }
}

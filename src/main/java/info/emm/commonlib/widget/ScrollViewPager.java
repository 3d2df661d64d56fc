/*
 * A ViewPager whose touch swiping can be switched off: while disabled it neither intercepts nor
 * handles touches, so they pass to its pages, and pages can still be changed from code.
 */
package info.emm.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @Description: 可设置是否可滑动的ViewPager
 */
public class ScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here and in onTouchEvent keeps the pager out of the gesture entirely.
        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 设置viewpager是否可以滑动
     *
     * @param scrollEnabled
     */
    public void setEnableScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

}

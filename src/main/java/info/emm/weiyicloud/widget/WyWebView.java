/*
 * Configures a WebView with scripts, zoom, DOM storage and no caching, and adds a double-tap
 * callback. Every constructor applies the same settings, which also install
 * WySurface.WhiteboardWebViewClient. onTouchEvent counts taps before passing each event on.
 */
package info.emm.weiyicloud.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WyWebView extends WebView {
    /**
     * Tap state shared across touch events: between events tapCount is 0 or 1, and firstTapTime
     * marks the pending first tap.
     */
    private int tapCount = 0;
    private long firstTapTime = 0;
    private long lastTapTime = 0;

    public interface DoubleTouchListener {
        void onDoubleTouch();
    }
    public WyWebView.DoubleTouchListener doubleTouchListener;
    public WyWebView(Context context) {
        super(context);
        initWebSettings(context);
    }

    public WyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebSettings(context);
    }

    public WyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebSettings(context);
    }

    public WyWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initWebSettings(context);
    }


    public void initWebSettings(final Context context) {
        //WebView加载web资源（支持JavaScript）
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);//是否可以缩放，默认true
        settings.setBuiltInZoomControls(true);//是否显示缩放按钮，默认false
        settings.setDisplayZoomControls(true);//显示缩放控件
        setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        setVerticalScrollBarEnabled(false);//垂直不显示滚动条
        settings.setUseWideViewPort(true);//自适应屏幕大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        //https页面不加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is refused only from Lollipop on, where this setting exists.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setDrawingCacheEnabled(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //使用 WebView 设置页面的文本编码
        settings.setDefaultTextEncodingName("utf_8");
        //支持DomStorage
        settings.setDomStorageEnabled(true);

        setWebViewClient(new WySurface.WhiteboardWebViewClient());

        setModifyEnable(true);
    }
    /**
     * Counts ACTION_DOWN events. A second down less than 300 ms after the first fires
     * onDoubleTouch and resets the counter; otherwise the second tap becomes the new first. For
     * example, downs at 0 and 250 ms fire the listener. Downs at 0 and 400 ms do not, and a double
     * tap then needs a down within 300 ms of 400. The event always reaches super, so scrolling and
     * zooming keep working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tapCount++;
            //如果第一次点击
            if (1 == tapCount) {
                firstTapTime = System.currentTimeMillis();
            } else if (2 == tapCount) { //判断第二次点击
                lastTapTime = System.currentTimeMillis();
                //两次点击小于300ms 也就是连续点击
                if (lastTapTime - firstTapTime < 300) {
                    if(doubleTouchListener != null) {
                        doubleTouchListener.onDoubleTouch();
                    }

                    tapCount = 0;
                    firstTapTime = 0;

                } else {//如果是无效的点击
                    //重新赋值第一次点击
                    firstTapTime = lastTapTime;
                    tapCount = 1;
                }
                //重置第二次点击时间
                lastTapTime = 0;

            }
        }
        return super.onTouchEvent(event);
    }
    /**
     * Enabled and clickable follow flag, while focus in touch mode is always off and any focus is
     * cleared, so a touch never gives this view focus.
     */
    public void setModifyEnable(boolean flag) {
        setEnabled(flag);
        setFocusableInTouchMode(false);
        clearFocus();
        setClickable(flag);
    }
    public void setOnDoubleTouchListener(DoubleTouchListener touchListener) {
        doubleTouchListener = touchListener;
    }
}

/*
 * Draws a vertical strip of 27 index labels, A to Z then '#', in equal rows and reports which
 * label the finger is on. onSizeChanged splits the height into rows, onDraw centres each label in
 * its row and colours the touched one blue, and onTouchEvent maps the touch y to a row, notifies
 * the listener when the row changes and clears the highlight on release.
 */
package info.emm.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import info.emm.weiyicloud.prefs.LogUtils;

/**
 * @Description: letters indexing bar
 */
public class QuickIndexBar extends View {

    private String[] letters = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint;
    private Rect textBounds;
    private int viewWidth;
    /**
     * View height divided by the 27 labels; zero until the first size change.
     */
    private float itemHeight;
    private int currentIndex = -1;
    /**
     * Row of the previous touch event, used to skip repeat callbacks; not reset on release.
     */
    private int previousIndex = -1;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private int dpToPx(Context context, float dp) {
        // Uses scaledDensity, so the size follows the font scale; adding 0.5 rounds to the nearest
        // pixel, e.g. 14 at scale 3 gives 42.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dp * scale + 0.5f);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextSize(dpToPx(context, 14));
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < letters.length; i++) {
            String currentLetter = letters[i];
            // Measured per label because glyph bounds differ.
            paint.getTextBounds(currentLetter, 0, 1, textBounds);
            int indexViewWidth = textBounds.width();
            int indexViewHeight = textBounds.height();

            // Colour is set on every iteration so only the touched row is blue.
            paint.setColor(currentIndex == i ? Color.BLUE : Color.GRAY);

            // x centres the glyph bounds; y puts the baseline half the text height below the row
            // centre. With a 540 px view (rows of 20) and text height 10, label 2 is drawn at y =
            // 5 + 10 + 40 = 55.
            float x = viewWidth * 0.5f - indexViewWidth * 0.5f;
            float y = indexViewHeight * 0.5f + itemHeight * 0.5f + itemHeight * i;
            canvas.drawText(currentLetter, x, y, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getMeasuredWidth();
        itemHeight = getMeasuredHeight() * 1.f / letters.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps scrolling parents from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Only logs; the listener is reached through the fall-through into ACTION_MOVE.
                int downIndex = (int) (event.getY() / itemHeight);
                if (downIndex >= 0 && downIndex <= letters.length - 1) {
                    LogUtils.logDebug("QuickIndexBar", letters[downIndex]);
                }
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                previousIndex = currentIndex;
                // Division truncates toward zero, so with 20 px rows y = 45 is row 2 and y = -10
                // still row 0; an index past the end highlights nothing but is still stored, so
                // moving back onto a row fires again.
                currentIndex = (int) (event.getY() / itemHeight);
                //避免溢出界限
                if (currentIndex >= 0 && currentIndex <= letters.length - 1) {
                    LogUtils.logDebug("QuickIndexBar", letters[currentIndex]);
                    //避免点击同一个区域重复回调接口数据
                    if (listener != null) {
                        if (previousIndex != currentIndex) {
                            listener.onLetterChanged(letters[currentIndex]);
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Clearing to -1 removes the highlight, and since previousIndex takes this value
                // on the next touch, tapping the same letter again fires the listener.
                currentIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * At most one listener; when null, touches only log and highlight.
     */
    private OnLetterChangedListener listener;

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

}

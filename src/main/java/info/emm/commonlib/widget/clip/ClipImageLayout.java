/*
 * Stacks an ImageView scaled by MATRIX under a square frame drawn on top. One shared Matrix takes
 * pinches from the ScaleGestureDetector and one-finger drags from onTouchEvent, and is pushed to
 * the image view after each change. The matrix starts as identity, so an image set through
 * getZoomImageView begins at the top-left at its own size. clip() renders the image view into a
 * bitmap the size of the frame, shifted so only the frame's area lands in it.
 */
package info.emm.commonlib.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An image that can be moved and pinch-zoomed under a centred square frame; clip() returns what
 * lies inside the frame.
 */
public class ClipImageLayout extends FrameLayout {
    private final ImageView zoomImageView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final Paint borderPaint = new Paint();
    private float lastX;
    private float lastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        zoomImageView = new ImageView(context);
        zoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale around the fingers' focus point keeps the content under the fingers in
                // place. Factors multiply with no bounds; for example 1.1 twice gives 1.21.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                zoomImageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    public ImageView getZoomImageView() {
        return zoomImageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current before the drag check.
        scaleDetector.onTouchEvent(event);
        // Pans only on single-finger moves while no pinch is running, so a pinch does not also
        // drag the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            zoomImageView.setImageMatrix(matrix);
        }
        // Updated on every event, DOWN included, so each move is measured from the event before
        // it.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true claims the whole gesture, so later move events arrive here.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children, so it sits over the image.
        super.dispatchDraw(canvas);
        int side = frameSide();
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        canvas.drawRect(left, top, left + side, top + side, borderPaint);
    }

    private int frameSide() {
        // The frame is a square as wide as the shorter side. The floor of 1 keeps createBitmap
        // from getting zero before layout.
        return Math.max(1, Math.min(getWidth(), getHeight()));
    }

    /** The part of the shown image inside the frame, as a new bitmap. */
    public Bitmap clip() {
        int side = frameSide();
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Example: a 1080x1920 layout gives side 1080. The canvas shifts up by 420, so the frame's
        // top-left maps to the bitmap's origin.
        canvas.translate(-(getWidth() - side) / 2f, -(getHeight() - side) / 2f);
        // Draws the image view with its current matrix. The frame border is drawn by this layout's
        // dispatchDraw, so it stays out of the bitmap.
        zoomImageView.draw(canvas);
        return bitmap;
    }
}

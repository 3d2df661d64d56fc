package com.king.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the QR scanner library's viewfinder overlay (not served by a registry in the API the
 * app uses): a plain view that draws nothing.
 */
public class ViewfinderView extends View {
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

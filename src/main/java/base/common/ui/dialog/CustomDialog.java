/*
 * Wraps an Android Dialog whose onCreate inflates the subclass's layout and calls bindView. The
 * content therefore appears only when Android creates the dialog, which Dialog does once, however
 * often create() is called. The window setters call create() first, so bindView has run and the
 * content is set before the window is changed. The other methods pass straight through to the
 * inner dialog.
 */
package base.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing one layout. Subclasses fill it in bindView, which runs once, when the dialog is
 * first created: by create(), by a window setting, or at the first show, also when the inner
 * dialog is shown directly. It never runs in the constructor, so subclass fields set after
 * super(...) are ready for it.
 */
public abstract class CustomDialog {
    /**
     * Public so callers can reach the Dialog itself. Showing it directly still runs onCreate, and
     * so bindView.
     */
    public final Dialog dialog;
    private final int layoutId;

    public CustomDialog(Context context, int layoutId) {
        this.layoutId = layoutId;
        // An anonymous subclass, so that inflation waits for onCreate, after the subclass
        // constructor has finished.
        this.dialog = new Dialog(context) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Inflated with a null parent, so the root's layout_width and layout_height are
                // dropped and the window's layout decides the size.
                View view = LayoutInflater.from(getContext()).inflate(CustomDialog.this.layoutId, null);
                setContentView(view);
                bindView(new ViewHolder(view));
            }
        };
        // Must precede any content: requesting a window feature after the content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract void bindView(ViewHolder holder);

    /** Inflates the layout and runs bindView, once. */
    public void create() {
        dialog.create();
    }

    /** Lets the layout fill the window's width on a transparent background. */
    public void setupWindow() {
        create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setSize(int width, int height) {
        create();
        dialog.getWindow().setLayout(width, height);
    }

    /** Width as a share of the screen's width. */
    public void setWidthRatio(double ratio) {
        // Example: a 1080-pixel-wide screen with ratio 0.8 gives 864; the cast truncates any
        // fraction.
        int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * ratio);
        // setSize calls create(), so this method also creates the dialog and runs bindView.
        setSize(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setDimAmount(float amount) {
        create();
        dialog.getWindow().setDimAmount(amount);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        // If nothing created the dialog earlier, the first show does, and bindView runs then.
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

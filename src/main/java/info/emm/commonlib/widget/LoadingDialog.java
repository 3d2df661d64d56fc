/*
 * Keeps at most one waiting dialog in a static field. show dismisses any earlier dialog, builds a
 * centred progress bar with an optional message in code, and shows it. dismiss closes the dialog
 * and clears the field.
 */
package info.emm.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One waiting dialog for the whole app: a new show replaces the one showing.
 */
public class LoadingDialog {
    /**
     * Static, so one dialog spans all callers and activities. Like any Dialog, it must be shown
     * and dismissed on the main thread.
     */
    private static Dialog dialog;

    public static void show(Context context) {
        show(context, null, true);
    }

    public static void show(Context context, String message, boolean cancelable) {
        dismiss();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 24 dp as pixels; at density 3 that is 72.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        // A null or empty message shows the spinner alone.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            content.addView(text);
        }
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            // A dialog the user cancelled is no longer showing but is still held, so the field is
            // cleared either way.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}

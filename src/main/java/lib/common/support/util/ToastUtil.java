/*
 * Every toast is built on AppContext.getContext(), so that context has to be set before any call.
 * The overloads reduce to show(message, duration), while showNear places its own toast.
 */
package lib.common.support.util;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import d.a.a.activity.AppContext;

/**
 * Toasts shown with the application context that the common library was started with.
 */
public class ToastUtil {
    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AppContext.getContext().getString(resId));
    }

    public static void show(String message, int duration) {
        Toast.makeText(AppContext.getContext(), message, duration).show();
    }

    /**
     * Shows the toast just below the given view.
     */
    public static void showNear(String message, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Toast toast = Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT);
        // Places the toast at the view's left edge, just under its bottom: a view at (40, 300)
        // that is 60 px high puts the toast at (40, 360).
        toast.setGravity(Gravity.TOP | Gravity.START, location[0], location[1] + view.getHeight());
        toast.show();
    }
}

/*
 * Keeps a process-wide list of open activities behind a lazily created singleton, so activities
 * can be finished one at a time, by class, or all at once, and the app can be restarted. The
 * static list is created together with the instance in getInstance, and push recreates it if it is
 * null; the other methods use it directly, so getInstance or push has to run first.
 * finishActivity(Activity) and remove both take the activity out of the list, but only
 * finishActivity also calls finish on it.
 */
package d.a.a.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

/**
 * Activity堆栈工具类
 */
public class ActivityStack {
    private static volatile ActivityStack instance;
    private static Stack<Activity> activities;

    private ActivityStack() {
    }

    /**
     * Double-checked locking: the volatile instance is created at most once, and the lock is taken
     * only while it is still null.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                    activities = new Stack<>();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public void remove(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public void finishAll() {
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    public void restartApp(Context context, Boolean isNotForceQuit) {
        // finishAll empties the list before the package restart is requested. Any exception is
        // swallowed, and the finally block still exits the process when isNotForceQuit is false.
        try {
            finishAll();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.restartPackage(context.getPackageName());
        } catch (Exception e) {
        } finally {
            if (!isNotForceQuit) {
                System.exit(0);
            }
        }
    }

    public void finishActivity(Class<?> cls) {
        // Exceptions are printed, not rethrown. A copy is walked, since finishActivity removes
        // from the stack.
        try {
            for (Activity activity : activities.toArray(new Activity[0])) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

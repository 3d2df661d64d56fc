/*
 * Holds one static Context that setContext stores and getContext returns; getContext yields null
 * until setContext has run.
 */
package d.a.a.activity;

import android.content.Context;

/**
 * app上下文
 *
 */
public class AppContext {
    /**
     * 上下文引用
     */
    private static Context context;

    /**
     * 获取上下文
     *
     * @return
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 设置上下文
     * @param context
     */
    public static void setContext(Context context){
        AppContext.context=context;
    }
}

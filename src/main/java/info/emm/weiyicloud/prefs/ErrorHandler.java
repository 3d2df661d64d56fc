/*
 * Registers the callback as RxJava's single global error handler, so each call replaces the
 * previous handler.
 */
package info.emm.weiyicloud.prefs;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Errors that RxJava cannot deliver (the observer already disposed) go to the callback instead of
 * ending the app.
 */
public class ErrorHandler {
    public interface Callback {
        void handleThrowable(Throwable throwable);
    }

    public static void setCallback(Callback callback) {
        RxJavaPlugins.setErrorHandler(callback::handleThrowable);
    }
}

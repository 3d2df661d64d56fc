/*
 * Shared RxJava 2 transformers for network calls. Both subscribe on the io scheduler and deliver
 * on the Android main thread. httpTransformer also passes each emitted answer through checkResult,
 * which turns a non-success result code into an ApiException that reaches the subscriber's
 * onError.
 */
package app.common.lib.http.rx;

import java.lang.reflect.Method;

import common.android.base.http.exception.ApiException;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    /** The result code of a successful server answer. */
    public static final String SUCCESS = "0";

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * As ioMainTransformer, for server answers: an answer whose getResult() is not SUCCESS
     * becomes an ApiException carrying that code.
     */
    public static <T> ObservableTransformer<T, T> httpTransformer() {
        // subscribeOn moves the whole upstream, so the map also runs on an io thread. An exception
        // thrown from checkResult ends the stream with onError.
        return upstream -> upstream.map(RxUtils::checkResult)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up a public getResult() by reflection, so any answer type works, and types without
     * that method pass through unchanged. A null result is not SUCCESS, so it becomes
     * ApiException(null). Exceptions from invoke propagate to onError.
     */
    static <T> T checkResult(T response) throws Exception {
        Method getResult;
        try {
            getResult = response.getClass().getMethod("getResult");
        } catch (NoSuchMethodException e) {
            return response;
        }
        Object result = getResult.invoke(response);
        if (!SUCCESS.equals(result)) {
            throw new ApiException((String) result);
        }
        return response;
    }
}

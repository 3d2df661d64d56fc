/*
 * RxJava observer that hands each emitted value to onSuccess and turns any error into one
 * user-facing message for onFailure. Subclasses supply only those two callbacks.
 */
package info.emm.weiyicloud.network;

import android.content.Context;
import android.util.Log;

import io.reactivex.observers.DisposableObserver;

import com.google.gson.JsonParseException;

import common.android.base.http.exception.ApiException;
import common.android.base.util.NetworkUtils;

import info.emm.weiyicloudnew.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public abstract class ErrorHandlingSubscriber<T> extends DisposableObserver<T> {
    private Context context;

    protected ErrorHandlingSubscriber(Context context) {
        this.context=context;
    }

    @Override
    public void onStart() {

    }

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(String errorMessage);

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        String msg;
        Log.e("WySubscriber", "onError: " + e.getMessage());
        // Connectivity is checked first, so with no network every error gets the no-network
        // message whatever its type.
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            msg = context.getApplicationContext().getString(R.string.network_nonet);
        } else if (e instanceof SocketTimeoutException) {
            //服务器连接超时
            msg = context.getApplicationContext().getString(R.string.network_runtime);
        } else if (e instanceof TimeoutException || e instanceof ConnectException) {
            msg = context.getApplicationContext().getString(R.string.servers_connection_error);
        } else if (e instanceof JsonParseException) {
            //解析错误
            msg = context.getApplicationContext().getString(R.string.json_error);
        } else if (e instanceof ApiException) {
            e.getMessage();
            // ApiException messages are shown as they arrive instead of being replaced by a
            // resource string.
            msg =e.getMessage();
        } else {
            //未知错误
            msg = context.getApplicationContext().getString(R.string.net_others);
        }
        onFailure(msg);
        // onComplete is called after onFailure so that any subclass override also runs when the
        // stream fails; RxJava itself does not call onComplete after onError.
        onComplete();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}

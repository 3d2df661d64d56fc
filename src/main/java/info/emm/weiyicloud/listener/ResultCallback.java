package info.emm.weiyicloud.listener;

import i.a.h0;

/**
 * Failure carries an h0 instead of T or E, so neither payload is available there.
 */
public interface ResultCallback<T,E> {
    void onSuccess(T t,E e);
    void onFailure(h0 error);
}

package info.emm.weiyicloud.listener;

import i.a.RequestError;

/**
 * Failure carries a RequestError instead of T or E, so neither payload is available there.
 */
public interface ResultCallback<T,E> {
    void onSuccess(T t,E e);
    void onFailure(RequestError error);
}

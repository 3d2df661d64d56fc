package info.emm.weiyicloud.listener;

import i.a.RequestError;

/**
 * Single-value variant: success gets only T, and failure gets a RequestError.
 */
public interface ResultListener<T> {
    void onSuccess(T t);
    void onFailure(RequestError error);
}

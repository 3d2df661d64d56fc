package info.emm.weiyicloud.listener;

import i.a.h0;

/**
 * Single-value variant: success gets only T, and failure gets an h0.
 */
public interface ResultListener<T> {
    void onSuccess(T t);
    void onFailure(h0 ocihttp);
}

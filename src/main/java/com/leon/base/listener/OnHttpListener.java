package com.leon.base.listener;

/**
 * Answer of a backend request. Both callbacks may arrive on a background thread.
 */
public interface OnHttpListener {
    void onSuccess(String json);

    void onError(Throwable throwable);
}

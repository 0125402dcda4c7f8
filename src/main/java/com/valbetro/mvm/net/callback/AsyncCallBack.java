package com.valbetro.mvm.net.callback;

/**
 * Result of a MvRequest, called on the worker thread.
 */
public interface AsyncCallBack<T> {
    void call(T result);

    void onError(Object error);
}

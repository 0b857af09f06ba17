package com.solrebex.umenglib.callback;

/**
 * Outcome of a social authorization; platform is the code the share SDK reports.
 */
public interface AuthCallback<T> {
    void onSuccess(int platform, T result);

    void onError(int platform, Throwable throwable);

    void onCancel(int platform);
}

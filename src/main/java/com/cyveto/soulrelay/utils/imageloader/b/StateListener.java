/*
 * Callbacks marking the start and completion of an operation.
 */
package com.cyveto.soulrelay.utils.imageloader.b;

public interface StateListener {
    void onStart();
    void onComplete();
}

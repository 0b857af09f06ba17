/*
 * Callback receiving progress as a value out of a maximum.
 */
package com.cyveto.soulrelay.utils.imageloader.b;

public interface ProgressCallback {
    void onProgress(int progress, int max);
}

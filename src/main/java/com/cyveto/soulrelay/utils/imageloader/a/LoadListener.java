/*
 * Callbacks for a load's start, its finish and its progress.
 */
package com.cyveto.soulrelay.utils.imageloader.a;

public interface LoadListener {
    void onLoadStart();
    void onLoadFinish();
    void update(int current, int total);
}

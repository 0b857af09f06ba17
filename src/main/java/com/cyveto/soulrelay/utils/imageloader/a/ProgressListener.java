/*
 * Callback receiving progress as current out of total.
 */
package com.cyveto.soulrelay.utils.imageloader.a;

public interface ProgressListener {
    void update(int current, int total);
}

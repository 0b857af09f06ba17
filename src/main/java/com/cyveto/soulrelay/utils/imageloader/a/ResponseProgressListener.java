package com.cyveto.soulrelay.utils.imageloader.a;

/**
 * Receives the bytes read so far of a response body, its length (-1 when unknown) and whether it
 * is exhausted.
 */
public interface ResponseProgressListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}

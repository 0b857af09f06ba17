package com.cyveto.soulrelay.utils.imageloader.a;

import c.af;
import c.x;

import d.c_2;
import d.e_2;
import d.i;
import d.p;
import d.y;

import java.io.IOException;

/*
 * Response body that reports the progress of reading its source.
 */
class ProgressResponseBody extends af {

    private final af delegate;
    private final ResponseProgressListener progressCallback;
    private e_2 bufferedSource;

    public ProgressResponseBody(af delegate, ResponseProgressListener progressCallback) {
        this.delegate = delegate;
        this.progressCallback = progressCallback;
    }

    @Override
    public x contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public e_2 source() {
        // The source is wrapped once and then reused, so all callers share one counting source and
        // the running total is never reset.
        if (bufferedSource == null) {
            bufferedSource = p.e(source(delegate.source()));
        }
        return bufferedSource;
    }

    private y source(y source) {
        return new i(source) {
            long totalBytesRead = 0L;
            @Override public long read(c_2 sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Progress is reported after every read, including the final -1 read that sets the
                // done flag. The total comes from the delegate and is -1 when the length is
                // unknown.
                progressCallback.onResponseProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}

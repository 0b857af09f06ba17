/*
 * Wraps an OkHttp ResponseBody so that every read through its source reports the cumulative bytes
 * read to a ResponseProgressListener. The wrapped body still supplies the content type and length.
 * The source is built on first use and then cached, so all readers share one buffered stream and
 * one running total.
 */
package com.cyveto.soulrelay.utils.imageloader.a;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

/*
 * Response body that reports the progress of reading its source.
 */
class ProgressResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    private final ResponseProgressListener progressCallback;
    /**
     * Null until the first source() call; reusing it keeps the byte count from restarting.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody delegate, ResponseProgressListener progressCallback) {
        this.delegate = delegate;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(delegate.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // One counter per wrapped source, and therefore one per body, because source() caches.
            long totalBytesRead = 0L;
            @Override public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Fires on every read, including the final -1 one that reports done; e.g. reads of
                // 4096, 4096 and -1 against length 8192 report 4096, 8192, then 8192 with done
                // true.
                progressCallback.onResponseProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}

package com.qiniu.android.http;

/**
 * Stand-in for Qiniu's ResponseInfo (its UploadManager reaches only Qiniu's cloud): the upload's
 * HTTP status code, -1 when the server could not be reached.
 */
public final class ResponseInfo {
    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }
}

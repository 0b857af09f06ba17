package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Stand-in for Qiniu's UpCompletionHandler (its UploadManager reaches only Qiniu's cloud): told on
 * the main thread how an upload ended, with the server's JSON answer (null when it gave none).
 */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}

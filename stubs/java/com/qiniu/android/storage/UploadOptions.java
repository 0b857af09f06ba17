package com.qiniu.android.storage;

/**
 * Stand-in for Qiniu's UploadOptions (its UploadManager reaches only Qiniu's cloud): the app
 * passes none, and the stand-in has no options.
 */
public final class UploadOptions {
}

package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Qiniu's UploadManager, whose uploads reach only Qiniu's cloud: sends the file to
 * the app's server instead, as a multipart POST to {base URL}upload with the form fields token,
 * key (when given) and file. The base URL is the system property solrebex.base.url, as for the
 * app's RetrofitClient. No resumable or chunked upload.
 */
public class UploadManager {
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Uploads on OkHttp's thread, then calls the handler on the main thread.
     */
    public void put(String filePath, final String key, String token, final UpCompletionHandler handler, UploadOptions options) {
        File file = new File(filePath);
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token);
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(FILE_TYPE, file));
        String baseUrl = System.getProperty("solrebex.base.url", "http://localhost:8080/");
        Request request = new Request.Builder().url(baseUrl + "upload").post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(handler, key, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json;
                try {
                    json = new JSONObject(response.body().string());
                } catch (IOException | JSONException e) {
                    json = null;
                }
                complete(handler, key, response.code(), json);
            }
        });
    }

    private void complete(final UpCompletionHandler handler, final String key, int statusCode, final JSONObject json) {
        final ResponseInfo info = new ResponseInfo(statusCode);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, json);
            }
        });
    }
}

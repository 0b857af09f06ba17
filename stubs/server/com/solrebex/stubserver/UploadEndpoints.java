package com.solrebex.stubserver;

import java.util.Map;

/**
 * Part of the stand-in of the app's server (StubServer): uploads. upload/token hands out a token
 * per upload; POST upload stands in for Qiniu's upload host (the Qiniu stand-in UploadManager posts
 * the multipart fields token, key and file there) and keeps the file under its hash, the hex SHA-1
 * of its bytes; GET file/<hash> serves it back.
 */
class UploadEndpoints {
    private final State state;

    UploadEndpoints(State state) {
        this.state = state;
    }

    /** upload/token: type says what the file is for, e.g. "userAvatar". */
    Object token(Call call) {
        String token = state.randomHex(16);
        state.uploadTokens.put(token, call.required("type"));
        return token;
    }

    /** upload: answers hash and key (the hash when no key is sent); a token serves one upload. */
    Object upload(Call call) {
        if (state.uploadTokens.remove(call.required("token")) == null) {
            throw new Refusal(401, "上传凭证无效");
        }
        byte[] file = call.files.get("file");
        if (file == null) {
            throw new Refusal(400, "缺少参数 file");
        }
        String hash = State.sha1(file);
        state.files.put(hash, file);
        String key = call.param("key");
        return Map.of("hash", hash, "key", key != null ? key : hash);
    }

    /** file/<hash>: the stored bytes. */
    Object file(Call call) {
        byte[] file = state.files.get(call.path.substring("file/".length()));
        if (file == null) {
            throw new Refusal(404, "文件不存在");
        }
        return file;
    }
}

/*
 * Holds the login token in a static field, mirrored as Gson JSON under the "token" key in SpUtils.
 * getToken fills the field lazily from storage when it is null, and clear empties both.
 */
package com.solrebex.video.session;

import com.belrovio.cache.AppContext;
import com.belrovio.cache.SpUtils;
import com.google.gson.Gson;
import com.solrebex.video.pojo.Token;

public class TokenStore {

    private static Token token;

    public static void saveToken(Token token) {
        TokenStore.token = token;
        SpUtils.getInstance(AppContext.getContext()).putString("token", new Gson().toJson(token));
    }

    public static void clear() {
        token = null;
        SpUtils.getInstance(AppContext.getContext()).remove("token");
    }

    public static Token getToken() {
        if (token == null) {
            String tokenJson = SpUtils.getInstance(AppContext.getContext()).getString("token");
            // Gson returns null for a null JSON string, so when nothing is stored the field stays
            // null and storage is read again on the next call.
            token = new Gson().fromJson(tokenJson, Token.class);
        }
        return token;
    }

}

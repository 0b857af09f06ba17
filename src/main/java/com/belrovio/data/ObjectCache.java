/*
 * Keeps one object of type T in memory and mirrors it as JSON in shared preferences under a fixed
 * key, through a process-wide singleton. configure must run before put, get or clear, because it
 * supplies the context, target class and Gson that they use. All three lock on the same monitor,
 * so the cached value and the stored string change together.
 */
package com.belrovio.data;

import android.content.Context;

import com.belrovio.cache.SpUtils;
import com.google.gson.Gson;

public class ObjectCache<T> {

     private static ObjectCache         instance;
    private Gson gson;
    private Context context;

    private static final String USER_KEY = "user_key";
    private Class<T> clazz;

    private T       value;
    private Object  lock = new Object();

    private ObjectCache() {

    }

    public synchronized static ObjectCache getInstance() {
        if(instance == null) {
            instance = new ObjectCache();
        }
        return instance;
    }


    /**
     * Falls back to a default Gson when the builder has none. Calling it again replaces these
     * settings but keeps any cached value.
     */
    public void configure(Builder builder) {
        context = builder.context;
        clazz   = builder.clazz;

        if(builder.gson == null) {
            gson = new Gson();
        } else {
            gson = builder.gson;
        }
    }

    public void put(T value) {
        synchronized (lock) {
            this.value = value;
            String data = gson.toJson(value);
            saveToPrefs(data);   //保存用户信息到文件
        }
    }

    public T get() {
        synchronized (lock) {
            // Preferences are read only when nothing is cached, so once a non-null value is held,
            // later changes to the stored string are not seen.
            if(value == null) {
                String data = readFromPrefs();
                value = gson.fromJson(data, clazz);
            }
            return value;
        }
    }

    public void clear() {
        synchronized (lock) {
            value = null;
            saveToPrefs("");  //清除用户信息
        }
    }

    private void saveToPrefs(String data) {
        SpUtils.getInstance(context).putString(USER_KEY, data);
    }

    private String readFromPrefs() {
        return SpUtils.getInstance(context).getString(USER_KEY);
    }


    public static class Builder<T> {

        private Context         context;
        private Class<T>        clazz;
        private Gson            gson;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setClass(Class<T> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder setGson(Gson g) {
            this.gson = g;
            return this;
        }

    }
}

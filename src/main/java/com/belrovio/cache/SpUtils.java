/*
 * Wraps one private SharedPreferences file, named by PREF_NAME, in a lazily built singleton. Every
 * write goes through a single shared editor and is committed synchronously at once. Every getter
 * falls back to a fixed default of false, 0 or an empty string when the key is missing.
 */
package com.belrovio.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    public static final String PREF_NAME = "app_conf";

    private static Context mContext;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    private static class SingletonHolder {
        private static final SpUtils INSTANCE = new SpUtils(mContext);
    }

    /**
     * mContext must be set before SingletonHolder is first touched, because the holder's class
     * initialization builds the instance from it; later calls update mContext, but the instance
     * keeps the preferences from the first context.
     */
    public static SpUtils getInstance(Context context) {
        mContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    private SpUtils(Context context) {
        this(context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    private SpUtils(SharedPreferences preferences) {
        prefs = preferences;
        // One editor is reused for the object's lifetime; since each mutator commits right away,
        // nothing stays pending between calls.
        editor = preferences.edit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBooleanOr(String key, boolean or) {
        return prefs.getBoolean(key, or);
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}

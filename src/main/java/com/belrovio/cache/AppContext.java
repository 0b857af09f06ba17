package com.belrovio.cache;

import android.content.Context;

/**
 * The application context, set once by the application class before any screen runs.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

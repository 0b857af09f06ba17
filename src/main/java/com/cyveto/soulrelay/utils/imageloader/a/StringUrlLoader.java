/*
 * Turns a string model into a StringFetcher and optionally records the string in urlCache under
 * the string and two ints. Each Factory builds one urlCache and shares it with every loader it
 * creates, and those loaders get no progress listener. Loaders built with a ProgressListener get
 * no urlCache, so they hand each string straight to the fetcher along with the listener.
 */
package com.cyveto.soulrelay.utils.imageloader.a;

import android.content.Context;

import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.b.f;
import com.bumptech.glide.load.c.k;
import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.m;

import java.io.InputStream;

public class StringUrlLoader implements f<String> {

    private final k<String, String> urlCache;
    /**
     * May be null; passed unchanged to every fetcher created.
     */
    private ProgressListener progressListener;

    public static class Factory implements m<String, InputStream> {
        /**
         * One instance per factory, shared by all loaders it creates.
         */
        private final k<String, String> urlCache = new k<String, String>(500);

        @Override
        public l<String, InputStream> a(Context context, com.bumptech.glide.load.c.c_2 factories) {
            return new StringUrlLoader(urlCache);
        }

        @Override
        public void by() {
            // Do nothing.
        }
    }

    /**
     * Without urlCache, every request gives a fetcher for the string itself.
     */
    public StringUrlLoader(ProgressListener listener) {
        this(null, listener);
    }

    public StringUrlLoader(k<String, String> urlCache) {
        this(urlCache,null);
    }

    public StringUrlLoader(k<String, String> urlCache, ProgressListener progressListener) {
        this.urlCache = urlCache;
        this.progressListener = progressListener;
    }

    @Override
    public c_2<InputStream> a(String s, int i, int i1) {
        String result = null;
        if (urlCache != null) {
            result = urlCache.e(s, i, i1);
        }

        // No cached value found. Store the result for future retrieval.
        if (result == null) {
            if (urlCache != null) {
                urlCache.a(s, i, i1, s);
            }
            // On a miss, with or without urlCache, the fetcher receives the input string
            // unchanged.
            result = s;
        }
        return new StringFetcher(result, progressListener);
    }
}

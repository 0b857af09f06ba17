/*
 * Sets up process-wide services in Application.onCreate, which Android runs before any activity of
 * the app: the shared context, activity tracking, a User object cache, logging, sharing to three
 * social platforms and the download library.
 */
package com.solrebex.video;

import android.app.Application;

import com.belrovio.application.ActivityStackManager;
import com.belrovio.cache.AppContext;
import com.belrovio.cache.LogUtils;
import com.belrovio.data.ObjectCache;
import com.liulishuo.filedownloader.FileDownloader;
import com.solrebex.umenglib.ShareHelper;
import com.solrebex.video.pojo.User;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Sets up what the screens rely on before any of them runs.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first because later code reads AppContext.getContext(), for instance PlayManager
        // when it registers its headset receiver.
        AppContext.init(this);
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        ObjectCache.getInstance().configure(new ObjectCache.Builder<User>(this).setClass(User.class));
        LogUtils.init(this, true, false, 'v', "video");
        ShareHelper.init(this, "", false, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
        FileDownloader.setupOnApplicationOnCreate(this);
    }
}

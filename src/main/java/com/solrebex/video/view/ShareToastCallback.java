package com.solrebex.video.view;

import com.belrovio.cache.AppContext;
import com.belrovio.cache.ToastUtils;
import com.solrebex.umenglib.ShareCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Tells the user how a share ended. (ShareHelper itself already shows share errors.)
 */
public class ShareToastCallback implements ShareCallback {

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtils.show(AppContext.getContext(), "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable throwable) {
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.show(AppContext.getContext(), "分享取消");
    }
}

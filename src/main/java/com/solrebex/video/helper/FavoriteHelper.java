/*
 * Sends one favourite change for a tvId and, once the server answers, shows a toast and posts a
 * StarStatusEvent with the flipped flag.
 */
package com.solrebex.video.helper;

import android.app.Activity;

import com.belrovio.cache.ToastUtils;
import com.belrovio.http.BaseSubscriber;
import com.belrovio.http.RetrofitClient;
import com.belrovio.http.RxSchedulerHelper;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.event.StarStatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns a series' favourite on or off on the server and posts the new state.
 */
public class FavoriteHelper {

    /**
     * isFavorite is the state before the call: true sends delFavorite, and false sends addFavorite
     * with type. For example, false posts StarStatusEvent(true) on success.
     */
    public static void toggleFavorite(final Activity activity, final boolean isFavorite, String type, int tvId) {
        UserApi api = RetrofitClient.getInstance().getApi(UserApi.class);
        (isFavorite ? api.delFavorite(null, String.valueOf(tvId)) : api.addFavorite(type, null, String.valueOf(tvId)))
                .compose(RxSchedulerHelper.<Integer>io_main())
                .subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    protected void onSuccess(Integer result) {
                        ToastUtils.show(activity, isFavorite ? "已取消收藏" : "收藏成功");
                        EventBus.getDefault().post(new StarStatusEvent(!isFavorite));
                    }

                    // A failed request changes nothing here: there is no toast and no event.
                    @Override
                    protected void onFail(String errorMsg) {
                    }
                });
    }
}

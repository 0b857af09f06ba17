package com.belrovio.http;

import com.belrovio.cache.AppContext;
import com.solrebex.video.action2.UserActionsKt;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulerHelper {

    /**
     * Runs the request on the io scheduler and hands the envelope's data to the main thread. A
     * failed answer becomes an error carrying the server's message; an expired login also sends the
     * user to log in again.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> io_main() {
        return new ObservableTransformer<BaseResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<BaseResponse<T>> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<BaseResponse<T>, T>() {
                            @Override
                            public T apply(BaseResponse<T> response) {
                                if (response.code == BaseResponse.CODE_LOGIN_EXPIRED) {
                                    UserActionsKt.reLoginWithToast(AppContext.getContext(), response.msg);
                                }
                                if (response.code != BaseResponse.CODE_OK) {
                                    throw new IllegalStateException(response.msg);
                                }
                                return response.data;
                            }
                        });
            }
        };
    }
}

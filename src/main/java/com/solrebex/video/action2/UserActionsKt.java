/*
 * Session helpers: a login check, two ways to end a session, a login gate for starting activities,
 * and a dialog for reporting a video. Both ways of ending a session clear the object cache,
 * TokenStore and the saved user entry. reLoginWithToast also empties the activity stack and starts
 * LoginActivity in a fresh task. logout instead finishes the given activity and posts LogoutEvent
 * on the default EventBus.
 */
package com.solrebex.video.action2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import com.belrovio.application.ActivityStackManager;
import com.belrovio.cache.SpUtils;
import com.belrovio.cache.ToastUtils;
import com.belrovio.data.ObjectCache;
import com.belrovio.http.BaseSubscriber;
import com.belrovio.http.RetrofitClient;
import com.belrovio.http.RxSchedulerHelper;
import com.solrebex.video.AppConstants;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.event.LogoutEvent;
import com.solrebex.video.session.TokenStore;
import com.solrebex.video.pojo.User;
import com.solrebex.video.pojo.Video;
import com.solrebex.video.ui.LoginActivity;

import org.jetbrains.annotations.NotNull;
import org.greenrobot.eventbus.EventBus;

public final class UserActionsKt {
    public static final void reLoginWithToast(@NotNull Context context, @NotNull String toast) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(toast, "toast");
        ObjectCache.getInstance().clear();
        ActivityStackManager.getInstance().clear();
        TokenStore.clear();
        SpUtils.getInstance(context).remove(AppConstants.Companion.getUserKey());
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK allows a non-activity context to start the activity, and CLEAR_TASK added to it
        // leaves LoginActivity as the only activity in the new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static final void logout(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        ObjectCache.getInstance().clear();
        TokenStore.clear();
        SpUtils.getInstance(activity).remove(AppConstants.Companion.getUserKey());
        // The token and cached user are cleared before LogoutEvent is posted, so subscribers
        // already see a logged-out state.
        activity.finish();
        EventBus.getDefault().post(new LogoutEvent());
    }

    public static final void checkLoginAndStart( @NotNull Context context, int code, @NotNull Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        if (isLogin()) {
            context.startActivity(intent);
        } else {
            // code is used only on this branch, where it is handed on together with the intent and
            // its extras.
            LoginHelperKt.showLoginDialog(context, code, intent, intent.getExtras());
        }
    }

    public static final boolean isLogin() {
        Object value = ObjectCache.getInstance().get();
        // A cached value of any other type, or null, counts as no user.
        User user = (User) (!(value instanceof User) ? null : value);
        // getToken may reload the token from preferences, but a logged-in result also needs a User
        // in the in-memory cache.
        return TokenStore.getToken() != null && user != null;
    }

    public static final void showComplainDialog( @NotNull final Context context, @NotNull final Video video) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(video, "video");
        final String[] reasons = new String[]{"营销诈骗", "低俗色情", "恶意谩骂", "政治反动", "地域攻击", "标题夸张", "播放问题", "内容质量差", "其他问题"};
        // The IntRef lets the choice listener update the index that the confirm handler reads. It
        // starts at 0 to match the first reason, which is checked initially.
        final Ref.IntRef checkedItem = new Ref.IntRef();
        checkedItem.element = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(reasons, 0, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                checkedItem.element = which;
            }
        });
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, int which) {
                // The request sends the reason's text rather than its index, together with the
                // type "video" and the video's id.
                RetrofitClient.getInstance().getApi(UserApi.class).complain("video", reasons[checkedItem.element], video.getId()).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber<Object>() {

                    @Override
                    protected void onSuccess(@NotNull Object result) {
                        Intrinsics.checkParameterIsNotNull(result, "result");
                        ToastUtils.show(context, "感谢您的反馈");
                        dialogInterface.dismiss();
                    }

                    @Override
                    protected void onFail(@NotNull String errorMsg) {
                        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
                    }
                });
            }
        });
        builder.show();
    }
}

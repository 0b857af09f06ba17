package com.solrebex.video.action2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import b.Metadata;
import b.j.b.Intrinsics;
import b.j.b.bf;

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

import org.b.a.NotNull;
import org.greenrobot.eventbus.EventBus;

@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = "\08\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\u001a\u0006\u0010\0\u001a\u00020\u0001\u001a\u000e\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005\u001a\u0016\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n\u001a\u0016\u0010\u000b\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\f\u001a\u00020\r\u001a\u001e\u0010\u000e\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u0012\u00a8\u0006\u0013", d2 = {"checkLogined",
        "", "logout", "", "activity", "Landroid/app/Activity;", "reLoginWithToast", "context",
        "Landroid/content/Context;", "toast", "", "showComplainDialog", "video", "Lcom/solrebex/video/pojo/Video;",
        "vStartActivity", "code", "", "intent", "Landroid/content/Intent;", "app_release"}, k = 2)
public final class UserActionsKt {
    public static final void reLoginWithToast(@NotNull Context context, @NotNull String toast) {
        Intrinsics.k(context, "context");
        Intrinsics.k(toast, "toast");
        ObjectCache.getInstance().clear();
        ActivityStackManager.getInstance().clear();
        TokenStore.clear();
        SpUtils.getInstance(context).remove(AppConstants.Companion.getUserKey());
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static final void logout(@NotNull Activity activity) {
        Intrinsics.k(activity, "activity");
        ObjectCache.getInstance().clear();
        TokenStore.clear();
        SpUtils.getInstance((Context) activity).remove(AppConstants.Companion.getUserKey());
        activity.finish();
        EventBus.getDefault().post(new LogoutEvent());
    }

    public static final void vStartActivity( @NotNull Context context, int code, @NotNull Intent intent) {
        Intrinsics.k(context, "context");
        Intrinsics.k(intent, "intent");
        if (checkLogined()) {
            context.startActivity(intent);
        } else {
            LoginHelperKt.showLoginDialog((Context) (Activity) context, code, intent, intent.getExtras());
        }
    }

    public static final boolean checkLogined() {
        Object value = ObjectCache.getInstance().get();
        User user = (User) (!(value instanceof User) ? null : value);
        return TokenStore.getToken() != null && user != null;
    }

    public static final void showComplainDialog( @NotNull final Context context, @NotNull final Video video) {
        Intrinsics.k(context, "context");
        Intrinsics.k((Object) video, "video");
        final String[] strArr = new String[]{"营销诈骗", "低俗色情", "恶意谩骂", "政治反动", "地域攻击", "标题夸张", "播放问题", "内容质量差", "其他问题"};
        final bf.f fVar = new bf.f();
        fVar.coh = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems((CharSequence[]) strArr, 0, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                fVar.coh = i;
            }
        });
        builder.setNegativeButton((CharSequence) "确认", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, int i) {
                if (fVar.coh != -1) {
                    RetrofitClient.getInstance().getApi(UserApi.class).complain("video", strArr[fVar.coh], video.getId()).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber<Object>() {

                        @Override
                        protected void onSuccess(@NotNull Object result) {
                            Intrinsics.k(result, "result");
                            ToastUtils.show(context, "感谢您的反馈");
                            dialogInterface.dismiss();
                        }

                        @Override
                        protected void onFail(@NotNull String errorMsg) {
                            Intrinsics.k(errorMsg, "errorMsg");
                        }
                    });
                }
            }
        });
        builder.show();
    }
}

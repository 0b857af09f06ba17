/*
 * Static helpers for the video app's screens: one turns an EditText's edits into callbacks, four
 * open activities with an id extra, and the rest either style a TextView from favorite, follow or
 * like state or start the matching action. The follow and like actions share one pattern. A
 * logged-in user gets a disabled TextView and a request through VideoActionsKt or UserApi. Anyone
 * else gets the login dialog with an event code and, for fans and comments, a Bundle carrying the
 * item. The follow methods all key off the same four status strings: be_follow, no_follow,
 * following and mutually_followed.
 */
package com.solrebex.video.action2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.belrovio.http.BaseSubscriber;
import com.belrovio.http.RetrofitClient;
import com.belrovio.http.RxSchedulerHelper;
import com.belrovio.cache.ToastUtils;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.action.VideoActionsKt;
import com.solrebex.video.event.LikeEvent;
import com.solrebex.video.event.LoginEvent;
import com.solrebex.video.pojo.CommentInfo;
import com.solrebex.video.pojo.Fans;
import com.solrebex.video.pojo.User;
import com.solrebex.video.pojo.Video;
import com.solrebex.video.ui.FansListActivity;
import com.solrebex.video.ui.KidVideoDetailActivity;
import com.solrebex.video.ui.UserInfoActivity;
import com.solrebex.video.ui.VideoDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionsKt {
    /**
     * Only onTextChanged forwards anything. Body gets the full current text through
     * String.valueOf, so a null sequence would arrive as the text "null". The other two callbacks
     * do nothing.
     */
    public static final void setTextChangeListener(@NotNull EditText editText, @NotNull Function1<? super String, Unit> body) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(@Nullable Editable s) {
            }

            @Override
            public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
                // Runs on every change, including programmatic setText calls on this EditText, not
                // only user typing.
                body.invoke(String.valueOf(s));
            }
        });
    }

    /**
     * True only for zero-length text. Whitespace such as two spaces counts as not empty, because
     * TextUtils.isEmpty does not trim.
     */
    public static final boolean checkEditTextIsEmpty(@NotNull EditText editText) {
        return TextUtils.isEmpty(editText.getEditableText().toString());
    }

    public static final void toVideoDetailPage(@NotNull Context context, int videoId) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // The id is stored as a primitive int under the key videoId, so it can never be null.
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    public static final void toKidVideoDetailPage(@NotNull Context context, @Nullable Integer tvId) {
        Intent intent = new Intent(context, KidVideoDetailActivity.class);
        // Since tvId is an Integer, Java resolves putExtra to the Serializable overload instead of
        // unboxing. A null id is therefore stored as a null extra rather than throwing, and
        // toUserPage below behaves the same with userId.
        intent.putExtra("tvId", tvId);
        context.startActivity(intent);
    }

    public static final void toUserPage(@NotNull Context context, @Nullable Integer userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static final void toFansPage(@NotNull Context context, int userId) {
        Intent intent = new Intent(context, FansListActivity.class);
        // Unlike toUserPage, this takes an int, so the userId extra is a primitive and cannot be
        // null.
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * Fills in defaults from bits of defaultMask before delegating: bit value 8 forces needShowNum
     * to true and bit value 16 forces needEvent to false. For example, a mask of 24 calls
     * actionFavorite(context, video, textView, true, false) whatever was passed for those two
     * flags.
     */
    public static /* synthetic */ void actionFavorite$default(Context context, Video video, TextView textView, boolean needShowNum, boolean needEvent, int defaultMask, Object marker) {
        if ((defaultMask & 8) != 0) {
            needShowNum = true;
        }
        if ((defaultMask & 16) != 0) {
            needEvent = false;
        }
        actionFavorite(context, video, textView, needShowNum, needEvent);
    }

    /**
     * No login check here. The current isFavorite flag alone picks the call, so a favorite video
     * is removed and any other is added. The TextView, if given, is disabled first and is not
     * enabled again in this method.
     */
    public static final void actionFavorite(@NotNull Context context, @NotNull Video video, @Nullable TextView textView, boolean needShowNum, boolean needEvent) {
        if (textView != null) {
            textView.setEnabled(false);
        }
        if (video.isFavorite()) {
            VideoActionsKt.delFavorite(context, video, textView, needShowNum, needEvent);
        } else {
            VideoActionsKt.addFavorite(context, video, textView, needShowNum, needEvent);
        }
    }

    /**
     * Switches on the String hash of each known status, and equals confirms the match, so a
     * colliding string breaks out to the default styling below. be_follow and no_follow get the
     * same label, white text and unfollow background as a null or unknown status. following and
     * mutually_followed get primary-colored text and the followed background, differing only in
     * their label.
     */
    public static final void setFollowState(@NotNull Context context, @Nullable String followStatus, @NotNull TextView textView) {
        if (followStatus != null) {
            switch (followStatus.hashCode()) {
                case 332819245:
                    if (followStatus.equals("be_follow")) {
                        textView.setText("关注");
                        textView.setTextColor(context.getResources().getColor(android.R.color.white));
                        textView.setBackgroundResource(R.drawable.bg_button_unfollow);
                        return;
                    }
                    break;
                case 366436335:
                    if (followStatus.equals("no_follow")) {
                        textView.setText("关注");
                        textView.setTextColor(context.getResources().getColor(android.R.color.white));
                        textView.setBackgroundResource(R.drawable.bg_button_unfollow);
                        return;
                    }
                    break;
                case 765915793:
                    if (followStatus.equals("following")) {
                        textView.setText("已关注");
                        textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        textView.setBackgroundResource(R.drawable.bg_button_followed);
                        return;
                    }
                    break;
                case 1592960494:
                    if (followStatus.equals("mutually_followed")) {
                        textView.setText("相互关注");
                        textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        textView.setBackgroundResource(R.drawable.bg_button_followed);
                        return;
                    }
                    break;
            }
        }
        // Reached for a null, unrecognized or hash-colliding status.
        textView.setText("关注");
        textView.setTextColor(context.getResources().getColor(android.R.color.white));
        textView.setBackgroundResource(R.drawable.bg_button_unfollow);
    }

    /**
     * Only a logged-in user starts a request. Otherwise the login dialog opens with the login code
     * (the user page answers it by fetching the status and following) and no extra bundle.
     */
    public static final void actionFollow(@NotNull Context context, @NotNull User user, @NotNull TextView textView) {
        if (UserActionsKt.isLogin()) {
            textView.setEnabled(false);
            // be_follow and no_follow lead to addFollow, while following and mutually_followed
            // lead to delFollow. The user object is passed along so the callee can act on it and
            // the same TextView.
            String followStatus = user.getFollowStatus();
            if (followStatus != null) {
                switch (followStatus.hashCode()) {
                    case 332819245:
                        if (followStatus.equals("be_follow")) {
                            VideoActionsKt.addFollow(context, user, textView);
                            return;
                        }
                        return;
                    case 366436335:
                        if (followStatus.equals("no_follow")) {
                            VideoActionsKt.addFollow(context, user, textView);
                            return;
                        }
                        return;
                    case 765915793:
                        if (followStatus.equals("following")) {
                            VideoActionsKt.delFollow(context, user, textView);
                            return;
                        }
                        return;
                    case 1592960494:
                        if (followStatus.equals("mutually_followed")) {
                            VideoActionsKt.delFollow(context, user, textView);
                            return;
                        }
                        return;
                    default:
                        break;
                }
            }
            // No request for a missing or unknown status, so the button takes taps again.
            textView.setEnabled(true);
            return;
        }
        // Unlike actionFollowFans and actionLike, no bundle is passed, so the dialog receives only
        // the login code.
        LoginHelperKt.showLoginDialog(context, LoginEvent.Companion.getLoginCode(), null, null);
    }

    /**
     * Same status mapping as actionFollow, but with addFollowFans and delFollowFans. The TextView
     * may be null here, so every use of it is guarded.
     */
    public static final void actionFollowFans(@NotNull Context context, @NotNull Fans fans, @Nullable TextView textView) {
        if (UserActionsKt.isLogin()) {
            if (textView != null) {
                textView.setEnabled(false);
            }
            String followStatus = fans.getFollowStatus();
            switch (followStatus.hashCode()) {
                case 332819245:
                    if (followStatus.equals("be_follow")) {
                        VideoActionsKt.addFollowFans(context, fans, textView);
                        return;
                    }
                    return;
                case 366436335:
                    if (followStatus.equals("no_follow")) {
                        VideoActionsKt.addFollowFans(context, fans, textView);
                        return;
                    }
                    return;
                case 765915793:
                    if (followStatus.equals("following")) {
                        VideoActionsKt.delFollowFans(context, fans, textView);
                        return;
                    }
                    return;
                case 1592960494:
                    if (followStatus.equals("mutually_followed")) {
                        VideoActionsKt.delFollowFans(context, fans, textView);
                        return;
                    }
                    return;
                // An unrecognized status makes no request, so a non-null view is enabled again.
                default:
                    if (textView != null) {
                        textView.setEnabled(true);
                    }
                    return;
            }
        } else {
            // The Fans item goes into the bundle under the key follow, together with the follow
            // type code, so the dialog receives both.
            Bundle it = new Bundle();
            it.putParcelable("follow", fans);
            LoginHelperKt.showLoginDialog(context, LoginEvent.Companion.getTypeFollow(), null, it);
        }
    }

    /**
     * Only ever adds a like; no path here removes one.
     */
    public static final void actionLike(@NotNull Context context, @NotNull CommentInfo comment, @Nullable TextView textView) {
        if (UserActionsKt.isLogin()) {
            if (!comment.isLiked()) {
                if (textView != null) {
                    textView.setEnabled(false);
                }
                // Sends a like for the target type comment with the comment's id, routed through
                // the io_main transformer. Success re-enables the view, shows a toast, sets the
                // local liked flag and posts a LikeEvent with the id. Failure only re-enables the
                // view and changes no state.
                RetrofitClient.getInstance().getApi(UserApi.class).like("comment", comment.getId()).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        if (textView != null) {
                            textView.setEnabled(true);
                        }
                        ToastUtils.show(context, "点赞成功");
                        // The flag is set only after the server confirms, so a second tap during
                        // the request still sees isLiked as false. Only the disabled view stops
                        // it, and only when a view was passed.
                        comment.setLiked(true);
                        EventBus.getDefault().post(new LikeEvent(comment.getId()));
                    }

                    @Override
                    protected void onFail(@NotNull String errorMsg) {
                        if (textView != null) {
                            textView.setEnabled(true);
                        }
                    }
                });
                return;
            }
            // Already liked: a toast only, with no request and no change to the view.
            ToastUtils.show(context, "你已经赞过了");
            return;
        }
        // Not logged in: the comment rides in the bundle under the key comment, together with the
        // like type code.
        Bundle it = new Bundle();
        it.putParcelable("comment", comment);
        LoginHelperKt.showLoginDialog(context, LoginEvent.Companion.getTypeLike(), null, it);
    }

    public static final void setLikeState(@Nullable Context context, @NotNull CommentInfo comment, @NotNull TextView textView) {
        // A positive count is shown as its number, so 3 gives "3". Zero or a negative count shows
        // the fixed label instead.
        if (comment.getLikeCount() > 0) {
            textView.setText(String.valueOf(comment.getLikeCount()));
        } else {
            textView.setText("赞");
        }
        if (comment.isLiked()) {
            // Only the left compound drawable is set: ic_like for a liked comment, ic_unlike
            // otherwise. The top, right and bottom drawables are cleared to null.
            textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_like), null, null, null);
            return;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_unlike), null, null, null);
    }
}

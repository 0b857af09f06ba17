/*
 * Feedback form whose submit menu item sends the typed feedback and contact text to
 * UserApi.feedback. initLogic disables submit, then a text listener turns it on whenever the
 * feedback field holds text. Tapping submit reads both fields at that moment, sends the request,
 * and on success shows a toast and closes the activity. The request is tied to the activity
 * lifecycle and stops when the activity is destroyed.
 */
package com.solrebex.video.ui;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.belrovio.cache.ToastUtils;
import com.belrovio.core.BaseActivity;
import com.belrovio.http.BaseSubscriber;
import com.belrovio.http.RetrofitClient;
import com.belrovio.http.RxSchedulerHelper;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.action2.ActionsKt;
import com.trello.rxlifecycle2.android.ActivityEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class FeedbackActivity extends BaseActivity {
    @NotNull
    public MenuItem submitMenu;
    
    @NotNull
    public final MenuItem getSubmitMenu() {
        return submitMenu;
    }
    
    public final void setSubmitMenu(@NotNull MenuItem submitMenu) {
        this.submitMenu = submitMenu;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }
    
    @Override
    protected int getMenuId() {
        return R.menu.menu_submit;
    }
    
    @NotNull
    @Override
    protected String getTitleStr() {
        return "\u610f\u89c1\u53cd\u9988";
    }
    
    @Override
    protected void initLogic() {
        submitMenu = mToolbar.getMenu().findItem(R.id.submit);
        // Submit starts disabled because the feedback field is empty when the screen opens.
        submitMenu.setEnabled(false);
        EditText feedbackEt = (EditText) findViewById(R.id.feedback_et);
        // submit is only enabled while the feedback text is not empty
        ActionsKt.setTextChangeListener(feedbackEt, new Function1<String, Unit>() {
            @Override
            public Unit invoke(@NotNull String it) {
                // This goes through the field set above, so the listener depends on initLogic
                // assigning submitMenu before any text change fires.
                getSubmitMenu().setEnabled(!TextUtils.isEmpty(it));
                return Unit.INSTANCE;
            }
        });
        submitMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UserApi api = RetrofitClient.getInstance().getApi(UserApi.class);
                // Both fields are looked up again at click time, so the request carries whatever
                // text they hold when submit is tapped.
                EditText feedbackText = (EditText) findViewById(R.id.feedback_et);
                String content = feedbackText.getText().toString();
                EditText contactText = (EditText) findViewById(R.id.contact_et);
                // Only the feedback text is checked for content; the contact text is sent as-is,
                // even when empty. bindUntilEvent(DESTROY) ends the stream when the activity is
                // destroyed, so the callbacks below do not run on a destroyed activity.
                api.feedback(content, contactText.getText().toString()).compose(RxSchedulerHelper.io_main())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    protected void onSuccess(@NotNull Object result) {
                        ToastUtils.show(FeedbackActivity.this, "\u611f\u8c22\u60a8\u7684\u53cd\u9988");
                        // Closing after the toast returns the user to the previous screen once the
                        // server accepts the feedback.
                        finish();
                    }

                    // A failed request shows nothing and leaves the activity open with both texts
                    // kept, so submit can be tapped again.
                    @Override
                    protected void onFail(@NotNull String errorMsg) {
                    }
                });
                // Returning true marks the menu click as handled here.
                return true;
            }
        });
    }
    
    public FeedbackActivity() {
        super();
    }
}

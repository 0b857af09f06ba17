/*
 * Adapts an RxJava Observer to two callbacks and ties an optional ProgressDialog to the request.
 * The dialog is shown in onSubscribe and dismissed on the first of onNext, onError or onComplete.
 * The error toast uses the dialog's context, or the application context when there is no dialog.
 */
package com.belrovio.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.belrovio.cache.AppContext;
import com.belrovio.cache.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request: shows the optional progress dialog while it runs, hands the result to
 * onSuccess, and on failure shows the message and hands it to onFail.
 */
public abstract class BaseSubscriber<T> implements Observer<T> {

    private ProgressDialog progressDialog;

    public BaseSubscriber() {
    }

    public BaseSubscriber(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        dismissDialog();
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        // Some throwables carry no message, so toString is used instead. A NullPointerException
        // without a message shows as its class name.
        String msg = e.getMessage() != null ? e.getMessage() : e.toString();
        Context context = progressDialog != null ? progressDialog.getContext() : AppContext.getContext();
        ToastUtils.show(context, msg);
        onFail(msg);
    }

    @Override
    public void onComplete() {
        dismissDialog();
    }

    private void dismissDialog() {
        // The isShowing check makes repeated calls harmless, since a successful request gets
        // onNext and then onComplete, and both dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected abstract void onSuccess(T result);

    protected abstract void onFail(String errorMsg);
}

/*
 * Gives every screen a fixed onCreate sequence that subclasses fill through hooks. getLayoutId and
 * initLogic are required, while initEnv, getTitleStr, getMenuId and initStatuBar have defaults a
 * screen may override. The toolbar is found by the R.id.toolbar id, so a layout without it skips
 * title, menu and back handling. Menu taps reach onMenuItemClick, which handles nothing by
 * default.
 */
package com.belrovio.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belrovio.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen: initEnv, the layout, the toolbar (title, menu, back), the status bar, then
 * initLogic. A screen that registered on EventBus is unregistered when it is destroyed.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * This is null when the layout has no view with the toolbar id, so subclasses must check it
     * before use.
     */
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses request window features here, so it runs before the layout is set.
        initEnv(getIntent());
        setContentView(getLayoutId());
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle(getTitleStr());
            // A menu id of 0 means no menu. getMenuId is called twice here and must return the
            // same id both times.
            if (getMenuId() != 0) {
                mToolbar.inflateMenu(getMenuId());
            }
            mToolbar.setOnMenuItemClickListener(this);
            // The back arrow calls onBackPressed, so a screen's own back handling also applies to
            // the toolbar arrow.
            mToolbar.setNavigationIcon(R.drawable.ic_return_android);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        initStatuBar();
        // initLogic runs last so that mToolbar and the content views already exist when it starts.
        initLogic();
    }

    protected abstract int getLayoutId();

    protected abstract void initLogic();

    protected void initEnv(Intent intent) {
    }

    protected String getTitleStr() {
        return "";
    }

    protected int getMenuId() {
        return 0;
    }

    protected void initStatuBar() {
        // The status bar colour can only be set from Lollipop on; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a screen that is being
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}

package com.solrebex.video.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allen.kotlinapp.adapter.ComplainAdapter;
import com.belrovio.widget.pull.DividerItemDecoration;
import com.solrebex.video.R;

import java.util.Arrays;

public final class ComplainActivity extends com.belrovio.core.BaseActivity {
    @org.jetbrains.annotations.NotNull()
    public android.view.MenuItem submitMenu;
    @org.jetbrains.annotations.NotNull()
    public com.allen.kotlinapp.adapter.ComplainAdapter mAdapter;
    
    @org.jetbrains.annotations.NotNull()
    public final android.view.MenuItem getSubmitMenu() {
        return submitMenu;
    }
    
    public final void setSubmitMenu(@org.jetbrains.annotations.NotNull()
    android.view.MenuItem submitMenu) {
        this.submitMenu = submitMenu;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final com.allen.kotlinapp.adapter.ComplainAdapter getMAdapter() {
        return mAdapter;
    }
    
    public final void setMAdapter(@org.jetbrains.annotations.NotNull()
    com.allen.kotlinapp.adapter.ComplainAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }
    
    @java.lang.Override()
    protected int getLayoutId() {
        return R.layout.activity_complain;
    }
    
    @java.lang.Override()
    protected int getMenuId() {
        return R.menu.menu_submit;
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    protected java.lang.String getTitleStr() {
        return "\u4e3e\u62a5\u53cd\u9988";
    }
    
    @java.lang.Override()
    protected void initLogic() {
        // Fixed list of five reason labels, shown in this order.
        mAdapter = new ComplainAdapter(Arrays.asList("\u8425\u9500\u8bc8\u9a97", "\u4f4e\u4fd7\u8272\u60c5",
                "\u6076\u610f\u8c29\u9a82", "\u653f\u6cbb\u53cd\u52a8", "\u5730\u57df\u653b\u51fb"));
        RecyclerView complainRv = (RecyclerView) findViewById(R.id.complain_rv);
        complainRv.setLayoutManager(new LinearLayoutManager(this));
        complainRv.addItemDecoration(new DividerItemDecoration(this, R.drawable.widget_list_divider));
        complainRv.setAdapter(mAdapter);
        // The submit item comes from the menu given by getMenuId. It starts disabled, and the
        // @NotNull fields stay null until initLogic runs.
        submitMenu = mToolbar.getMenu().findItem(R.id.submit);
        submitMenu.setEnabled(false);
    }
    
    public ComplainActivity() {
        super();
    }
}

/*
 * Screen listing five fixed report reasons through a ComplainAdapter, with a submit menu item that
 * initLogic disables. The adapter and the menu item are stored in public fields that also have
 * accessors, and both are set only in initLogic.
 */
package com.solrebex.video.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.allen.kotlinapp.adapter.ComplainAdapter;
import com.belrovio.core.BaseActivity;
import com.belrovio.widget.pull.DividerItemDecoration;
import com.solrebex.video.R;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class ComplainActivity extends BaseActivity {
    @NotNull
    public MenuItem submitMenu;
    @NotNull
    public ComplainAdapter mAdapter;
    
    @NotNull
    public final MenuItem getSubmitMenu() {
        return submitMenu;
    }
    
    public final void setSubmitMenu(@NotNull MenuItem submitMenu) {
        this.submitMenu = submitMenu;
    }
    
    @NotNull
    public final ComplainAdapter getMAdapter() {
        return mAdapter;
    }
    
    public final void setMAdapter(@NotNull ComplainAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_complain;
    }
    
    @Override
    protected int getMenuId() {
        return R.menu.menu_submit;
    }
    
    @NotNull
    @Override
    protected String getTitleStr() {
        return "\u4e3e\u62a5\u53cd\u9988";
    }
    
    @Override
    protected void initLogic() {
        // The adapter shows the labels in list order, five rows in total.
        mAdapter = new ComplainAdapter(Arrays.asList("\u8425\u9500\u8bc8\u9a97", "\u4f4e\u4fd7\u8272\u60c5",
                "\u6076\u610f\u8c29\u9a82", "\u653f\u6cbb\u53cd\u52a8", "\u5730\u57df\u653b\u51fb"));
        RecyclerView complainRv = (RecyclerView) findViewById(R.id.complain_rv);
        complainRv.setLayoutManager(new LinearLayoutManager(this));
        complainRv.addItemDecoration(new DividerItemDecoration(this, R.drawable.widget_list_divider));
        complainRv.setAdapter(mAdapter);
        // The toolbar menu from getMenuId must already be inflated when initLogic runs, or
        // findItem returns null and the next line throws.
        submitMenu = mToolbar.getMenu().findItem(R.id.submit);
        submitMenu.setEnabled(false);
    }
    
    public ComplainActivity() {
        super();
    }
}

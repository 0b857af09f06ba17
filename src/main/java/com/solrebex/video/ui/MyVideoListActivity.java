package com.solrebex.video.ui;

import com.belrovio.core.BaseActivity;
import com.solrebex.video.R;

public class MyVideoListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_list1;
    }

    @Override
    protected void initLogic() {
    }
}

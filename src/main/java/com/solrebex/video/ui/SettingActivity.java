package com.solrebex.video.ui;

import com.belrovio.core.BaseActivity;
import com.solrebex.video.R;

public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initLogic() {
    }
}

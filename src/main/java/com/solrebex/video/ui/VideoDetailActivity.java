package com.solrebex.video.ui;

import com.belrovio.core.BaseActivity;
import com.solrebex.video.R;

public class VideoDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initLogic() {
    }
}

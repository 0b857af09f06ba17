package com.solrebex.video.ui;

import com.belrovio.core.BaseActivity;
import com.solrebex.video.R;

public class VideoPlayActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initLogic() {
    }
}

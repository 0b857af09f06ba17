package com.solrebex.video.ui;

import com.belrovio.core.BaseActivity;
import com.solrebex.video.R;

public class VideoUploadActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_upload;
    }

    @Override
    protected void initLogic() {
    }
}

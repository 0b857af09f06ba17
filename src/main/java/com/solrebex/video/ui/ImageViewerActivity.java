/*
 * Shows one image full screen. It loads the "url" intent extra into a PhotoView and closes when
 * the user taps either on the photo or outside it. Where the API allows, the window is set up for
 * content transitions with an Explode exit, and the viewer closes through finishAfterTransition.
 */
package com.solrebex.video.ui;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.transition.Explode;
import android.view.Window;
import android.widget.ImageView;

import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil;
import com.belrovio.core.BaseActivity;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.solrebex.video.R;

import org.jetbrains.annotations.Nullable;

public final class ImageViewerActivity extends BaseActivity {
    
    /**
     * Android requires requestFeature to be called before the content view is added, so this setup
     * has to happen in initEnv, ahead of the layout being set.
     */
    @Override
    protected void initEnv(@Nullable
    Intent intent) {
        super.initEnv(intent);
        // An SDK_INT above 20 means API 21 or higher, which is the level where Explode and the
        // window transition calls exist.
        if (Build.VERSION.SDK_INT > 20) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setExitTransition(new Explode());
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_viewer;
    }
    
    @Override
    protected void initLogic() {
        String url = getIntent().getStringExtra("url");
        // The same photoView is looked up again below to attach the tap listeners.
        ImageLoaderUtil.getInstance().displayImage(url, (PhotoView) findViewById(R.id.photoView));
        // Tapping the photo or the area around it closes the viewer
        ((PhotoView) findViewById(R.id.photoView)).setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(@Nullable ImageView view, float x, float y) {
                // On API 21 and above, this lets the exit transition play before the activity
                // closes. On older versions it acts as a plain finish.
                ActivityCompat.finishAfterTransition(ImageViewerActivity.this);
            }
        });
        ((PhotoView) findViewById(R.id.photoView)).setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(@Nullable ImageView view) {
                ActivityCompat.finishAfterTransition(ImageViewerActivity.this);
            }
        });
    }
}

/*
 * Shows a one-time, swipeable guide. It turns each drawable id in mImageIds into an ImageView,
 * pages through those views with the inner GuideAdapter, and shows the enter button only on the
 * last page. Tapping the enter button stores false under the first-launch key and opens
 * TabActivity. On later launches the stored false makes initLogic jump straight to TabActivity.
 * GuideAdapter reads mImageViewList, so the list has to be filled before the adapter is attached
 * to the pager.
 */
package com.solrebex.video.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belrovio.cache.SpUtils;
import com.belrovio.core.BaseActivity;
import com.solrebex.video.AppConstants;
import com.solrebex.video.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GuideActivity extends BaseActivity {
    @NotNull
    private List<Integer> mImageIds = Arrays.asList(R.drawable.guide_1,
            R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4);
    @NotNull
    private final List<ImageView> mImageViewList = new ArrayList<>();
    
    @NotNull
    public final List<Integer> getMImageIds() {
        return mImageIds;
    }
    
    /**
     * The views are built once in initLogic, so a new id list only changes the pages if it is set
     * before initLogic runs.
     */
    public final void setMImageIds(@NotNull List<Integer> mImageIds) {
        this.mImageIds = mImageIds;
    }
    
    @NotNull
    public final List<ImageView> getMImageViewList() {
        return mImageViewList;
    }
    
    @Override
    protected void initLogic() {
        // Once the guide was seen, the main screen opens directly
        if (!SpUtils.getInstance(this).getBooleanOr(AppConstants.Companion.getFirstLaunchKey(), true)) {
            // getBooleanOr falls back to true, so a fresh install counts as a first launch and
            // only a stored false reaches this branch. Calling finish keeps the guide out of the
            // back stack.
            startActivity(new Intent(this, TabActivity.class));
            finish();
            return;
        }
        // Fullscreen is set only on the guide path, after the redirect check has passed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The list order is the page order, and each drawable is applied as the view's background.
        for (Integer imageId : mImageIds) {
            ImageView view = new ImageView(this);
            view.setBackgroundResource(imageId);
            mImageViewList.add(view);
        }
        // The page count is the size of mImageViewList, which is four with the default ids.
        GuideAdapter adapter = new GuideAdapter();
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
        ((ViewPager) findViewById(R.id.viewpager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The enter button is only shown on the last guide page
                if (position == GuideActivity.this.getMImageViewList().size() - 1) {
                    ImageView view = (ImageView) GuideActivity.this.findViewById(R.id.enter);
                    view.setVisibility(View.VISIBLE);
                } else {
                    ImageView view = (ImageView) GuideActivity.this.findViewById(R.id.enter);
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        ((ImageView) findViewById(R.id.enter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Remember that the guide has been shown, then open the main screen
                SpUtils.getInstance(GuideActivity.this).putBoolean(AppConstants.Companion.getFirstLaunchKey(), false);
                GuideActivity.this.startActivity(new Intent(GuideActivity.this, TabActivity.class));
                GuideActivity.this.finish();
            }
        });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }
    
    /**
     * Serves the prebuilt ImageViews as pages instead of creating views on demand.
     */
    public final class GuideAdapter extends PagerAdapter {
        
        public GuideAdapter() {
            super();
        }
        
        @Override
        public int getCount() {
            return GuideActivity.this.getMImageViewList().size();
        }
        
        @Override
        public boolean isViewFromObject(@NotNull
        View view, @NotNull
        Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }
        
        @Override
        @NotNull
        public Object instantiateItem(@NotNull
        ViewGroup container, int position) {
            // The same ImageView instance is reused each time its position comes back into range.
            ImageView view = GuideActivity.this.getMImageViewList().get(position);
            container.addView(view);
            return view;
        }
        
        @Override
        public void destroyItem(@NotNull
        ViewGroup container, int position, @NotNull
        Object object) {
            // Removing the view here lets it be added to the container again later, because a view
            // cannot have two parents.
            container.removeView((View) object);
        }
    }
}

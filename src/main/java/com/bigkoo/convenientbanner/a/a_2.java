/*
 * Drives a CBLoopViewPager as a snapping pager. a() attaches a PagerSnapHelper and a scroll
 * listener. When scrolling changes state and adapter.bB() is true, the listener shifts the
 * position into the band from realCount up to twice realCount, then forwards state changes,
 * scrolls and the page index modulo realCount to gT. A target stored with X is applied once, after
 * the first layout following a(). So X must run before that layout, and bI and bF need a() to have
 * run first, since they use hh without a null check.
 */
package com.bigkoo.convenientbanner.a;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.b.c_2;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

/**
 * 用于操作 {@link CBLoopViewPager} 滚动的相关事件
 */
public class a_2 {

    /**
     * Stays null until a() gets a non-null pager; until then the scroll and set methods return at
     * once.
     */
    private CBLoopViewPager hh;
    // 目标位置
    private int hk;
    /**
     * Receives every forwarded scroll callback; null turns forwarding off.
     */
    private c_2 gT;
    // 滚动的额外偏移量
    private int hi = 0;
    /**
     * Added to hi to give the offset used by scrollToPosition.
     */
    private int hj = 0;

    /**
     * Snaps the list to one child at a time and also gives the snapped view that getCurrentItem
     * reads.
     */
    private PagerSnapHelper hl = new PagerSnapHelper();

    /**
     * 衔接到 RecyclerView 上
     */
    public void a(final CBLoopViewPager pager) {
        if (pager == null) return;
        hh = pager;
        hh.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int currentPosition = getCurrentItem();
                CBPageAdapter adapter = (CBPageAdapter) pager.getAdapter();
                int realCount = adapter.bF();
                // 滚动归位
                if (adapter.bB()) {
                    // Example with realCount 5: position 3 becomes 8 and 12 becomes 7, while 5
                    // through 9 stay unchanged.
                    if (currentPosition < realCount) {
                        currentPosition += realCount;
                        setCurrentItem(currentPosition);
                    } else if (currentPosition >= realCount * 2) {
                        currentPosition -= realCount;
                        setCurrentItem(currentPosition);
                    }
                }
                if (gT != null) {
                    gT.onScrollStateChanged(recyclerView, newState);
                    // Guards the modulo below; the state change has already been forwarded by this
                    // point.
                    if (realCount == 0) return;
                    // With realCount 5, position 8 is reported as page 3.
                    gT.onPageSelected(currentPosition % realCount);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (gT != null) {
                    gT.onScrolled(recyclerView, dx, dy);
                }
                bH();
            }
        });

        bG();
        hl.attachToRecyclerView(pager);
    }

    /**
     * 布局完成后让页面滚动至目标位置
     */
    private void bG() {
        hh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself, so the jump happens on the first layout pass only.
                hh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // hk is 0 unless X was called before this layout.
                scrollToPosition(hk);
            }
        });
    }

    /**
     * 去往某位置
     */
    public void setCurrentItem(int position) {
        setCurrentItem(position, false);
    }

    /**
     * 去往某位置
     *
     * @param smoothScroll 是否是滑动效果
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        if (hh == null) return;
        if (smoothScroll) {
            hh.smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
    }

    public void scrollToPosition(int position) {
        if (hh == null) return;
        ((LinearLayoutManager) hh.getLayoutManager()).scrollToPositionWithOffset(position, hi + hj);
        hh.post(new Runnable() {
            @Override
            public void run() {
                bH();
            }
        });
    }

    /**
     * 在页面没准备好时调用ViewPager滚动到某一个View，该方法会在OnGlobalLayoutListener回调执行
     *
     * @param position 期望的目标位置
     */
    public void X(int position) {
        // Only stores the value; it takes effect when the layout listener set up in a() fires, and
        // it is also what bJ returns.
        this.hk = position;
    }

    /**
     * 返回当前的页码
     */
    public int getCurrentItem() {
        // Stays 0 when no view is snapped or when hh or its layout manager is null, since the
        // exception is caught.
        int currentItem = 0;
        try {
            RecyclerView.LayoutManager layoutManager = hh.getLayoutManager();
            View snapView = hl.findSnapView(layoutManager);
            if (snapView != null)
                currentItem = layoutManager.getPosition(snapView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return currentItem;
    }

    /**
     * Converts the raw position to a page index, e.g. 7 with realCount 5 gives 2.
     */
    public int bI() {
        int realCount = ((CBPageAdapter) hh.getAdapter()).bF();
        // Guards the modulo below against division by zero, as the scroll callback does.
        if (realCount == 0) return 0;
        return getCurrentItem() % realCount;
    }

    /**
     * Takes effect on the next scrollToPosition.
     */
    public void V(int extraOffsetStart) {
        this.hi = extraOffsetStart;
    }

    public void W(int extraOffsetEnd) {
        this.hj = extraOffsetEnd;
    }

    public int bJ() {
        return hk;
    }

    private void bH() {
    }

    public int bF() {
        return ((CBPageAdapter) hh.getAdapter()).bF();
    }

    /**
     * Replaces any earlier listener.
     */
    public void b(c_2 pageListener) {
        this.gT = pageListener;
    }
}

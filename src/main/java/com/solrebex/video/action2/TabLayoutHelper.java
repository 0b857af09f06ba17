/*
 * Reads a TabLayout's private tab strip through reflection. Each tab view's padding is cleared,
 * and it gets equal width through weight 1 plus left and right margins converted from dp to
 * pixels. Call it after the tabs have been added, since only the strip's current children are
 * changed.
 */
package com.solrebex.video.action2;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TabLayoutHelper {
	public static void setTabPadding(TabLayout tabLayout, int leftPadding,int rightPadding){
		Class<?> tabLayout1Class = tabLayout.getClass();
		Field tabStrip = null;
		//tabstrip为TabLayout的成员变量
		try {
			// getDeclaredField searches only the exact runtime class, not its superclasses, so the
			// passed layout must be TabLayout itself.
			tabStrip = tabLayout1Class.getDeclaredField("mTabStrip");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		tabStrip.setAccessible(true);
		LinearLayout tabStrip1 = null;
		try {
			tabStrip1 = (LinearLayout)tabStrip.get(tabLayout);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		int childCount = tabStrip1.getChildCount();
        // The conversion uses the system display metrics; 8 dp at density 3.0 becomes 24 px.
        leftPadding= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,leftPadding,
                Resources.getSystem().getDisplayMetrics());
		rightPadding=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,rightPadding,
				Resources.getSystem().getDisplayMetrics());
		for (int i =0; i < childCount; i++){
			View tabView = tabStrip1.getChildAt(i);
			tabView.setPadding(0, 0, 0, 0);
			//宽度为0，按权重平分
			LinearLayout.LayoutParams params =new  LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin=leftPadding;
			params.rightMargin=rightPadding;
			// New params replace the old ones entirely, so any earlier width, height or margins on
			// the tab are dropped.
			tabView.setLayoutParams(params);
			tabView.invalidate();
		}
	}

}

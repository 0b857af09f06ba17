/*
 * Builds, styles and shows wheel pickers: a one-column HeaderPicker for string lists, and c_2 date
 * pickers in the year-month-day, year-month and month-day modes that their callbacks take. Each
 * show method first passes a fresh picker through a shared style method. It then sets the initial
 * selection, binds a callback and shows the picker. Date callbacks join the parts with "-", parse
 * the result in the default time zone and pass epoch seconds plus the joined string to
 * DateCallback.
 */
package com.solrebex.video.action2;

import android.app.Activity;
import android.graphics.Color;

import cn.qqtheme.framework.b.c_2;
import cn.qqtheme.framework.b.h;

import com.solrebex.video.R;
import com.solrebex.video.view.HeaderPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择器辅助类封装，配置和回调，设置自定义的日期选择器样式
 */

public class PickerHelper {
	/**
	 * Returns the same picker it receives, so construction and styling fit in one expression. The
	 * selection defaults to index 0, and callers that want another must set it after this call.
	 */
	public static HeaderPicker applyListStyle(Activity activity, HeaderPicker picker){
		picker.setOffset(3);// 偏移量
		picker.setSelectedIndex(0);// 首次显示，默认选中
		picker.r(activity.getResources().getColor(R.color.colorPrimary));
		picker.z(activity.getResources().getColor(R.color.colorPrimary));
		picker.A(activity.getResources().getColor(R.color.colorPrimary));
		picker.setTextColor(Color.parseColor("#333333"));// 列表字体颜色
		picker.o(18);
		picker.a(0f);
		picker.setDividerColor(Color.parseColor("#E6E6E6"));// 分割线颜色
		picker.u(false);
		picker.setAnimationStyle(R.style.BottomPopupAnimation);// 动画效果
		picker.setCycleDisable(true);// 禁止循环滚动
		return picker;
	}

	public static void showListPicker(Activity activity, List<String> items, h.a_2 callback){
		HeaderPicker picker = applyListStyle(activity, new HeaderPicker(activity, items));
		picker.a(callback);// 绑定回调
		picker.show();// 弹出
	}

	/**
	 * position has to be set after applyListStyle, because that method resets the selection to 0.
	 */
	public static void showListPickerAt(Activity activity, List<String> items, int position, h.a_2 callback){
		HeaderPicker picker = applyListStyle(activity, new HeaderPicker(activity, items));
		picker.setSelectedIndex(position);// 首次显示，默认选中
		picker.a(callback);// 绑定回调
		picker.show();// 弹出
	}

	/**
	 * This variant takes the initial item as its String rather than as an index.
	 */
	public static void showListPickerSelected(Activity activity, List<String> items, String selectedItem, h.a_2 callback){
		HeaderPicker picker = applyListStyle(activity, new HeaderPicker(activity, items));
		picker.g(selectedItem);// 首次显示，默认选中
		picker.a(callback);// 绑定回调
		picker.show();// 弹出
	}

	/**
	 * This is the styling shared by all date pickers. Unlike list pickers they scroll cyclically.
	 * The c and d calls receive the triples 1979,1,1 and 2099,12,31.
	 */
	public static c_2 applyDatePickerStyle(Activity activity, c_2 picker){
		picker.setOffset(3);// 偏移量
		// 头部
		picker.r(activity.getResources().getColor(R.color.colorPrimary));
		picker.z(activity.getResources().getColor(R.color.colorPrimary));
		picker.A(activity.getResources().getColor(R.color.colorPrimary));

		picker.setTextColor(Color.BLACK);// 列表字体颜色
		picker.q(activity.getResources().getColor(R.color.colorPrimary));
		picker.setAnimationStyle(R.style.BottomPopupAnimation);// 动画效果
		picker.setCycleDisable(false);// 允许循环滚动
		picker.c(1979,1,1);
		picker.d(2099, 12, 31);
		return picker;
	}

	public static void showDatePicker(Activity activity, final  DateCallback callback){
		final c_2 picker = applyDatePickerStyle(activity, new c_2(activity, 0));// 滚轮日期：年月日
		// Calendar.MONTH is zero-based, so +1 gives the month as 1 to 12; in March MONTH is 2 and
		// 3 is passed.
		picker.e(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		picker.a(new c_2.d_2() {
			@Override
			public void c(String year, String month, String day) {
				// SimpleDateFormat parsing ignores the number of pattern letters for separated
				// numeric fields, so both "2024-3-5" and "2024-03-05" parse.
				String dateTimeStr = year+"-"+month+"-"+day;
				long millis = 0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date = sdf.parse(String.valueOf(dateTimeStr));
					// The value is divided by 1000, so it is seconds, not milliseconds, counted
					// from local midnight of the picked day.
					millis = date.getTime() / 1000;
				} catch (ParseException e) {
					// If parsing fails, millis stays 0 and the callback still fires with the
					// unparsed string.
					e.printStackTrace();
				}
				callback.onDatePicked(millis, dateTimeStr);
			}
		});
		picker.show();
	}

	public static void showMonthPicker(Activity activity, final  DateCallback callback){
		final c_2 picker = applyDatePickerStyle(activity, new c_2(activity, 1));// 滚轮日期：年月
		// The current year and month are passed, with the same zero-based month adjustment as in
		// showDatePicker.
		picker.j(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1);
		picker.a(new c_2.e_2() {
			@Override
			public void b(String year, String month) {
				// The pattern has no day, so parsing defaults to the 1st; picking 2024-3 gives
				// local midnight on 2024-03-01, in seconds.
				String dateTimeStr = year+"-"+month;
				long millis = 0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				try {
					Date date = sdf.parse(String.valueOf(dateTimeStr));
					millis = date.getTime() / 1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				callback.onDatePicked(millis, dateTimeStr);
			}
		});
		picker.show();
	}

	/**
	 * month is passed through unchanged, so callers give 1 to 12, as the other pickers do after
	 * adding 1 to Calendar.MONTH.
	 */
	public static void showMonthPickerAt(Activity activity, final int year, final int month, final  DateCallback callback){
		final c_2 picker = applyDatePickerStyle(activity, new c_2(activity, 1));// 滚轮日期：年月
		picker.j(year, month);
		picker.a(new c_2.e_2() {
			@Override
			public void b(String year, String month) {
				String dateTimeStr = year+"-"+month;
				long millis = 0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				try {
					Date date = sdf.parse(String.valueOf(dateTimeStr));
					millis = date.getTime() / 1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				callback.onDatePicked(millis, dateTimeStr);
			}
		});
		picker.show();
	}

	public static void showDayPicker(Activity activity, final  DateCallback callback){
		final c_2 picker = applyDatePickerStyle(activity, new c_2(activity, 2));// 滚轮日期：月日
		picker.j(Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		picker.a(new c_2.b_2() {
			@Override
			public void b(String month, String day) {
				String dateTimeStr = month+"-"+day;
				long millis = 0;
				// The pattern has no year, so parsing defaults to 1970. Picking 03-05 therefore
				// yields local midnight on 1970-03-05, not that day in the current year.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
				try {
					Date date = sdf.parse(String.valueOf(dateTimeStr));
					millis = date.getTime() / 1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				callback.onDatePicked(millis, dateTimeStr);
			}
		});
		picker.show();
	}

	/**
	 * Receives epoch seconds, or 0 when parsing failed, and the string the picker's parts were
	 * joined into.
	 */
	public interface  DateCallback{
		 void onDatePicked(long millis, String dateTimeStr);
	}
}

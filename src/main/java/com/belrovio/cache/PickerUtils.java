/*
 * Creates and shows wheel pickers from the cn.qqtheme framework with one shared look: option
 * pickers over a list of strings, and date pickers in three modes. Each show method styles a new
 * picker, applies its initial values, registers a callback and then calls show. Date callbacks
 * join the picked parts with dashes and parse that string with SimpleDateFormat in the default
 * time zone. They hand the listener both the string and the parsed time in whole seconds.
 */
package com.belrovio.cache;

import android.app.Activity;
import android.graphics.Color;

import com.belrovio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import cn.qqtheme.framework.b.c_2;
import cn.qqtheme.framework.b.h;

public class PickerUtils {
    /**
     * Styles the given picker in place and returns the same object for chaining: offset 3, first
     * item selected, dark grey text, light grey dividers, bottom popup animation and cycling
     * disabled.
     */
    public static h styleOptionPicker(Activity activity, h b) {
        b.setOffset(3);
        b.setSelectedIndex(0);
        b.r(activity.getResources().getColor(R.color.colorPrimary));
        b.z(activity.getResources().getColor(R.color.colorPrimary));
        b.A(activity.getResources().getColor(R.color.colorPrimary));
        b.setTextColor(Color.parseColor("#333333"));
        b.setDividerColor(Color.parseColor("#E6E6E6"));
        b.setAnimationStyle(R.style.BottomPopupAnimation);
        b.setCycleDisable(true);
        return b;
    }

    public static void showOptionPicker(Activity activity, List<String> data, h.a_2 a) {
        h b = styleOptionPicker(activity, new h(activity, data));
        b.a(a);
        b.show();
    }

    public static void showOptionPickerAt(Activity activity, List<String> data, int index, h.a_2 a) {
        h b = styleOptionPicker(activity, new h(activity, data));
        // Overrides the index 0 that styleOptionPicker set.
        b.setSelectedIndex(index);
        b.a(a);
        b.show();
    }

    public static void showOptionPickerWithDefault(Activity activity, List<String> data, String selected, h.a_2 a) {
        h b = styleOptionPicker(activity, new h(activity, data));
        b.g(selected);
        b.a(a);
        b.show();
    }

    /**
     * Date counterpart of styleOptionPicker: black text, cycling left enabled, and the values 1979
     * and 2099 passed to c and d; it returns the same object.
     */
    public static c_2 styleDatePicker(Activity activity, c_2 b) {
        b.setOffset(3);
        b.r(activity.getResources().getColor(R.color.colorPrimary));
        b.z(activity.getResources().getColor(R.color.colorPrimary));
        b.A(activity.getResources().getColor(R.color.colorPrimary));
        b.setTextColor(Color.BLACK);
        b.q(activity.getResources().getColor(R.color.colorPrimary));
        b.setAnimationStyle(R.style.BottomPopupAnimation);
        b.setCycleDisable(false);
        b.c(1979, 1, 1);
        b.d(2099, 12, 31);
        return b;
    }

    /**
     * Despite its name, millis carries epoch seconds, because every callback divides by 1000; it
     * is 0 when parsing fails, and result is the picked text joined with dashes.
     */
    public interface OnPickedListener {
        void onPicked(long millis, String result);
    }

    public static void showDatePicker(Activity activity, final OnPickedListener listener) {
        // mode 0: year, month and day
        c_2 b = styleDatePicker(activity, new c_2(activity, 0));
        // Calendar.MONTH counts from 0, hence the + 1 so the call receives months 1 to 12.
        b.e(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE));
        b.a(new c_2.d_2() {
            @Override
            public void c(String year, String month, String day) {
                String result = year + "-" + month + "-" + day;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                long millis = 0;
                try {
                    // getTime is in milliseconds and the integer division drops the remainder, so
                    // 86,400,999 ms becomes 86,400.
                    millis = sdf.parse(String.valueOf(result)).getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The listener is called even after a parse failure, with 0 and the text that
                // failed to parse.
                listener.onPicked(millis, result);
            }
        });
        b.show();
    }

    public static void showYearMonthPicker(Activity activity, final OnPickedListener listener) {
        // mode 1: year and month
        c_2 b = styleDatePicker(activity, new c_2(activity, 1));
        b.j(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1);
        b.a(new c_2.e_2() {
            @Override
            public void b(String year, String month) {
                String result = year + "-" + month;
                // A year-month pattern parses to the first day of that month at local midnight.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                long millis = 0;
                try {
                    millis = sdf.parse(String.valueOf(result)).getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                listener.onPicked(millis, result);
            }
        });
        b.show();
    }

    public static void showYearMonthPickerAt(Activity activity, int year, int month, final OnPickedListener listener) {
        // mode 1: year and month
        c_2 b = styleDatePicker(activity, new c_2(activity, 1));
        // Year and month go in unchanged, whereas showYearMonthPicker adds 1 to Calendar.MONTH, so
        // callers pass the 1-based month here.
        b.j(year, month);
        b.a(new c_2.e_2() {
            @Override
            public void b(String year, String month) {
                String result = year + "-" + month;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                long millis = 0;
                try {
                    millis = sdf.parse(String.valueOf(result)).getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                listener.onPicked(millis, result);
            }
        });
        b.show();
    }

    public static void showMonthDayPicker(Activity activity, final OnPickedListener listener) {
        // mode 2: month and day
        c_2 b = styleDatePicker(activity, new c_2(activity, 2));
        b.j(Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE));
        b.a(new c_2.b_2() {
            @Override
            public void b(String month, String day) {
                // With no year given the date falls in 1970.
                String result = month + "-" + day;
                // The same month and day always give the same seconds value, whatever the current
                // year.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                long millis = 0;
                try {
                    millis = sdf.parse(String.valueOf(result)).getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                listener.onPicked(millis, result);
            }
        });
        b.show();
    }

}

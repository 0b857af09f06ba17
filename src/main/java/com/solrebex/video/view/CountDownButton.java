/*
 * Turns a button press into a timed lockout. Releasing a finger inside the button while the
 * countdown is enabled calls the click listener, disables the button, and runs a CountDownTimer
 * that writes the seconds left through countDownFormat, then restores the saved text. The counting
 * flag gates this, and setEnabled is ignored while it is set, so counting must be cleared before
 * re-enabling, as onFinish and reset do.
 */
package com.solrebex.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.solrebex.video.R;

import java.util.Locale;

public class CountDownButton extends Button {

    private static final String DEFAULT_FORMAT = "%d";
    private static final long DEFAULT_COUNT = 60000L;
    private static final long DEFAULT_INTERVAL = 1000L;

    private boolean counting; //正在计时中
    private String savedText; //保存的文本，主要用于复位
    private long count; //计时
    private long interval; //计时间隔
    private String countDownFormat = DEFAULT_FORMAT; //格式

    private boolean enableCountDown = true;
    private CountDownTimer timer;
    /**
     * Kept because onTouchEvent calls the listener directly when a countdown starts.
     */
    private OnClickListener clickListener;

    public CountDownButton(Context context) { //通过代码创建
        super(context);
        initAttributes(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) { //通过xml创建
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        String format = attr.getString(1);
        if (format != null) {
            countDownFormat = format;
        }
        // Without this attribute count stays 0, so enableCountDown is false until a count above
        // interval is configured. The float is truncated, so 60000.9 becomes 60000.
        if (attr.hasValue(0)) {
            count = (int) attr.getFloat(0, DEFAULT_COUNT);
        }
        interval = (int) attr.getFloat(2, DEFAULT_INTERVAL);
        enableCountDown = count > interval && attr.getBoolean(3, true);
        attr.recycle();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release while counting starts nothing again.
        if (event.getAction() == MotionEvent.ACTION_UP && !counting) {
            Rect outRect = new Rect();
            getGlobalVisibleRect(outRect);
            // Without the countdown, super.onTouchEvent performs the click itself.
            if (clickListener != null && enableCountDown && outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                clickListener.onClick(this);
            }
            //倒计时只在手指松开时触发一次
            if (enableCountDown && outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                savedText = getText().toString();
                // Called while counting is still false, because the override ignores setEnabled
                // during a count. The disabled state also stops super.onTouchEvent from firing the
                // click a second time.
                setEnabled(false);
                // Created at each start, so it runs with the count and interval set at that time.
                timer = new CountDownTimer(count, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division shows whole seconds: 59400 ms left prints 59 with the
                        // default format.
                        CountDownButton.this.setText(String.format(Locale.CHINA, countDownFormat, millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // Cleared before re-enabling; otherwise the setEnabled override would drop
                        // the call and leave the button disabled.
                        counting = false;
                        CountDownButton.this.setEnabled(true);
                        CountDownButton.this.setText(savedText);
                    }

                };
                // Set before the start, since a count of 0 finishes, and clears it, at once.
                counting = true;
                timer.start();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setEnableCountDown(boolean enableCountDown) {
        this.enableCountDown = count > interval && enableCountDown;
    }

    public void setCountDownFormat(String countDown) {
        this.countDownFormat = countDown;
    }

    /**
     * Neither setCount nor setInterval updates enableCountDown, so call setEnableCountDown or
     * configure afterwards for a new count to take effect.
     */
    public void setCount(long count) {
        this.count = count;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isCounting() {
        return counting;
    }

    /**
     * 设置倒计时
     *
     * @param count       计时
     * @param interval    时间间隔
     * @param countFormat 显示的时间格式
     */
    public void configure(long count, long interval, String countFormat) {
        this.count = count;
        this.countDownFormat = countFormat;
        this.interval = interval;
        // Re-checks count against interval: configure(60000, 1000, "%ds") enables the countdown,
        // and configure(1000, 1000, "%ds") disables it.
        setEnableCountDown(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The running countdown would hold this view after its screen is gone.
        if (counting) reset();
        super.onDetachedFromWindow();
    }

    public void reset() {
        if (timer != null) timer.cancel();
        counting = false;
        // Before any countdown savedText is null, so the text is emptied. counting is already
        // false here, so setEnabled(true) takes effect.
        setText(savedText);
        setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Outside calls are dropped too, so the button cannot be re-enabled before the timer ends
        // or reset runs.
        if (isCounting()) return;
        super.setEnabled(enabled);
        this.setClickable(enabled);
    }
}

/*
 * A button that runs a resend countdown. Clicks are debounced and passed to an outside listener.
 * startCountdown disables the button and ticks down once per second until the button re-enables
 * with the resend text. A Timer task on a background thread only sends a message to tickHandler,
 * which updates remainingMillis and the label on the thread that created the view. As a
 * DialogCallback, confirm starts the countdown, cancel disables the button, and dismiss stops it
 * and restores the idle text and the 60-second length.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.yy.yyplaysdk.DialogCallback;
import com.yy.yyplaysdk.TaskScheduler;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownButton extends Button implements View.OnClickListener, DialogCallback {

    public static int STATE_IDLE = 0;
    public static int STATE_COUNTING = 1;

    private static final String countdownFormat = "重新发送（%ds）";
    private int state = STATE_IDLE;

    private static final long retryDelay = 500L;

    private long remainingMillis = 60 * 1000L;

    private String idleText = "获取验证码";
    private String resendText = "重新发送";

    private Timer timer;
    private TimerTask timerTask;

    private OnClickListener clickListener;

    private boolean clickLocked = false;

    public CountdownButton(Context context) {
        super(context);
        initView();
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private String formatCountdown(long seconds) {
        return String.format(countdownFormat, seconds);
    }

    private void initView() {
        // A label given in layout XML replaces the default idle text.
        if (!TextUtils.isEmpty(getText())) {
            idleText = getText().toString().trim();
        }
        setText(idleText);
        // This passes this, so the override routes it to super and onClick becomes the real
        // handler for every click.
        setOnClickListener(this);
    }

    private void createTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tickHandler.sendEmptyMessage(1);
            }
        };
    }

    public void setLength(long timeout) {
        this.remainingMillis = timeout;
    }

    public void setBeforeText() {
        setText(idleText);
    }

    public void setAfterText(String text) {
        resendText = text;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l instanceof CountdownButton) {
            super.setOnClickListener(l);
        } else {
            clickListener = l;
        }
    }

    protected boolean isClickLocked() {
        return clickLocked;
    }

    /**
     * 锁定点击，延迟后自动解锁，防止重复点击
     */
    protected void lockClick() {
        clickLocked = true;
        // Any pending unlock is removed first, so each lock restarts the full 500 ms window
        // instead of an earlier post unlocking early.
        TaskScheduler.getInstance().removeCallbacks(1, unlockRunnable, null);
        TaskScheduler.getInstance().postDelayed(1, unlockRunnable, retryDelay);
    }

    @Override
    public void onClick(View v) {
        if (!isClickLocked()) {
            lockClick();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    public void startCountdown() {
        state = STATE_COUNTING;
        // A fresh Timer and task are built for every run, because a cancelled Timer cannot
        // schedule again and a TimerTask cannot be scheduled twice.
        createTimer();
        setText(formatCountdown(remainingMillis / 1000));
        setEnabled(false);
        // A delay of 0 makes the first tick run at once and show the same seconds as the label
        // just set.
        timer.schedule(timerTask, 0, 1000);
    }

    public int getState(){
        return state;
    }

    public void stopCountdown() {
        state = STATE_IDLE;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountdown();
        super.onDetachedFromWindow();
    }

    @Override
    public void onCancel() {
        setEnabled(false);
    }

    @Override
    public void onConfirm() {
        startCountdown();
    }

    @Override
    public void onDismiss() {
        stopCountdown();
        setEnabled(true);
        setText(idleText);
        // remainingMillis goes back to 60000 here and when a run ends in tickHandler, so a value
        // from setLength covers only the next countdown.
        remainingMillis = 60 * 1000L;
    }

    private Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            clickLocked = false;
        }
    };

    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // In a run from 60000, the ticks show 60, 59 and so on down to 0 s. After the 0 s tick
            // the value drops to -1000, the countdown stops, and the resend text replaces the
            // label at once. Integer division truncates, so 5500 starts at 5 s.
            setText(formatCountdown(remainingMillis / 1000));
            remainingMillis -= 1000;
            if (remainingMillis < 0) {
                stopCountdown();
                setEnabled(true);
                setText(resendText);
                remainingMillis = 60 * 1000L;
            }
        }
    };


}

/*
 * Turns a button into a countdown for requesting a verification code. start disables the button
 * and runs the timer. Each tick shows the label with the seconds left; on finish the button is
 * enabled again, its label and background are restored, and the optional listener is notified.
 */
package com.mivano.qifengcrm.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mivano.qifengcrm.R;

public class GetVCordHelper {
    private CountDownTimer countDownTimer;
    private Button button;
    private OnFinishListener listener;

    /**
     * @param button     倒计时显示的按钮
     * @param defaultStr 获取验证码时的文字
     * @param timer      倒计时的时间
     * @param jumpTime   每次跳转的时间
     */
    public GetVCordHelper(final Button button, final String defaultStr, int timer, int jumpTime) {
        this.button = button;
        // The interval is 10 ms shorter and 15 ms is added before dividing, so readings just below
        // a whole second round up. For example, timer 60 and jumpTime 1 give a tick at 59990 ms,
        // which shows (59990+15)/1000 = 60.
        countDownTimer = new CountDownTimer(1000 * timer, 1000 * jumpTime - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(defaultStr + "(" + (millisUntilFinished + 15) / 1000 + "秒)");
                button.setBackgroundResource(R.drawable.login_edit_passed_bg);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultStr);
                button.setBackgroundResource(R.drawable.login_edit_normal_bg2_);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * Can be set at any time before the timer finishes, because onFinish reads the field when it
     * fires.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        public void finish();
    }

}

/*
 * Draws a vertical index bar of letters read from a local database and reports which letter a
 * finger is over. onDraw loads the letters with getLetters, centres them in a fixed grid of 27
 * slots padded with empty strings, and draws one slot per equal band of the bar's height. It
 * stores that grid in the static displayLetters. dispatchTouchEvent maps the touch height onto
 * that grid, so a draw must happen before the first touch. A change of slot notifies the listener
 * and updates the optional popup TextView, while lifting or cancelling clears the highlight and
 * hides the popup.
 */
package com.mivano.qifengcrm.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;

public class FailSideBar extends View {

    // 触摸事件
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 从数据库读取的索引字母

    public String[] letters;
    /**
     * Static, so every FailSideBar instance shares the grid from whichever one drew last.
     */
    public static String[] displayLetters;
    /**
     * The database handle is obtained once at construction through App.dbAddCustomerToday.
     */
    private DataBase db = App.dbAddCustomerToday(getContext());
    /**
     * Index of the highlighted slot in displayLetters; -1 means none.
     */
    private int choose = -1;// 选中
    private Paint paint = new Paint();

    private TextView mTextDialog;

    public FailSideBar(Context context) {
        super(context);
    }

    public FailSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FailSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String[] getLetters() {
        // Reads only the IntentSiderEntity rows for the current App.account_id and uses just the
        // first row's list. With no rows, the result is a single empty string.
        QueryBuilder qb = new QueryBuilder(IntentSiderEntity.class).whereEquals("account_id", App.account_id);
        ArrayList<IntentSiderEntity> ists = db.query(qb);
        if (ists.size() > 0) {
            ArrayList<String> lettes = (ArrayList<String>) ists.get(0).getList();
            letters = new String[lettes.size()];
            for (int j = 0; j < lettes.size(); j++) {
                letters[j] = lettes.get(j);
            }
        } else {
            letters = new String[1];
            letters[0] = "";
        }

        return letters;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    /**
     * 为SideBar设置显示字母的TextView
     *
     * @param mTextDialog
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取系统的windowmanager服务
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        // 获取系统的屏幕宽度
        int widths = wm.getDefaultDisplay().getWidth();
        // 获取系统的屏幕高度
        int heights = wm.getDefaultDisplay().getHeight();
        // 获取当前SideBar的高度
        int height = getHeight();
        // 获取当前sidebar的宽度
        int width1 = getWidth();
        letters = getLetters();
        // Centres the letters in 27 slots. With 5 letters, zhong is 11, so slots 0–10 stay empty,
        // 11–15 hold the letters and 16–26 are empty.
        int zhong = (27 - letters.length) / 2;
        int i = letters.length / 2;
        displayLetters = new String[27];
        for (int j = 0; j < zhong; j++) {
            displayLetters[j] = "";
        }
        for (int j = zhong; j < letters.length + zhong; j++) {
            displayLetters[j] = letters[j - zhong];
        }
        for (int j = zhong + letters.length; j < 27; j++) {
            displayLetters[j] = "";
        }
        if (displayLetters != null) {
            // 获取当然sidebar每个字母的平均高度
            int singleHeight = height / displayLetters.length;

            // Each slot gets height/27 pixels, and the text baseline sits at the bottom of its
            // band, at singleHeight*(j+1).
            for (int j = 0; j < displayLetters.length; j++) {
                // 初始化画笔
                paint.setColor(Color.parseColor("#7F7F7F"));
                // 设置粗体字体
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                // 设置抗锯齿
                paint.setAntiAlias(true);
                // 关闭仿粗体
                paint.setFakeBoldText(false);
                // Text size follows the screen height, not the bar's height, so a 1920-pixel-tall
                // screen gives size 38.
                paint.setTextSize(heights / 50);
                // The slot under the finger is drawn in a darker grey.
                if (j == choose) {
                    paint.setColor(Color.parseColor("#444444"));
                    paint.setFakeBoldText(false);
                }
                // 计算字母绘制的坐标
                float xPos = width1 / 2 - paint.measureText(displayLetters[j]) / 2;
                float yPos = singleHeight * j + singleHeight;

                canvas.drawText(displayLetters[j], xPos, yPos, paint);
                // The paint is reset after every letter, so each iteration starts from default
                // settings before they are set again.
                paint.reset();
            }
        }
        // Requests another draw at the end of each draw, so getLetters queries the database again
        // on every pass.
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 获取当前Y轴点坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps y to a slot index. On a 540-pixel bar, y=300 gives 300/540*27 = 15.
        int c = (int) (y / getHeight() * displayLetters.length);// 通过Y轴坐标/总高度*字母个数
        // 得到在哪个字母

        switch (action) {
            // Every action other than up and cancel lands here, including down and move.
            default:
                // 设置背景
                setBackgroundResource(R.drawable.sidebar_background);
                // 判断按键是否点击到字母范围内
                if (oldChoose != c && c >= 0 && c < displayLetters.length) {
                    // Empty padding slots neither notify the listener nor change the popup.
                    if (listener != null && !(displayLetters[c].equals(""))) {
                        // 触发点击事件
                        listener.onTouchingLetterChanged(displayLetters[c]);
                    }
                    if (mTextDialog != null && !(displayLetters[c].equals(""))) {
                        mTextDialog.setText(displayLetters[c]); // 设置点击字母
                        mTextDialog.setVisibility(View.VISIBLE);// 显示点击框
                    }

                    choose = c;
                    invalidate();
                }

                break;

            // On lift, the popup is hidden at once and hidden again 1.5 seconds later.
            case MotionEvent.ACTION_UP:
                // 设置背景
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mTextDialog != null) {
                            mTextDialog.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 1500);
                break;
            case MotionEvent.ACTION_CANCEL:
                // 设置背景
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mTextDialog != null) {
                            mTextDialog.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 1000);
                break;
        }
        // Always consumes the event, so the bar keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     */
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

}

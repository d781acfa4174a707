/*
 * Draws a vertical index bar of letters taken from the database returned by App.dbInstance, and
 * reports which letter the finger is over. onDraw loads the letters, centres them in a 27-slot
 * grid padded with empty strings and draws one slot per equal band of the bar's height.
 * dispatchTouchEvent maps the touch height onto the grid built by the last draw, so a draw must
 * precede the first touch. A slot change notifies the listener and shows the optional popup, while
 * up or cancel clears the highlight and hides the popup after a second. The letters are read
 * without any account filter, and the grid belongs to each instance.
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

public class IntentSideBar extends View {

    // 触摸事件
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 从数据库读取的索引字母
    public String[] letters;
    /**
     * Per instance here, filled only by onDraw, so touches before the first draw have no grid to
     * read.
     */
    public String[] displayLetters;
    /**
     * The database handle is obtained once at construction through App.dbInstance.
     */
    private DataBase db = App.dbInstance(getContext());
    /**
     * Index of the highlighted slot; -1 means none.
     */
    private int choose = -1;// 选中
    private Paint paint = new Paint();

    private TextView mTextDialog;

    public IntentSideBar(Context context) {
        super(context);
    }

    public IntentSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntentSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String[] getLetters() {
        // Reads every IntentSiderEntity row with no filter and uses only the first row's list.
        // With no rows, the result is a single empty string.
        QueryBuilder qb = new QueryBuilder(IntentSiderEntity.class);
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
        // A null letters array is replaced by a single "#".
        if (letters == null) {
            letters = new String[1];
            letters[0] = "#";
        }
        // Centres the letters in 27 slots. One letter gives zhong = 13, so it lands in the middle
        // slot, 13.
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

            // Each slot gets height/27 pixels, with its baseline at the bottom of its band.
            for (int j = 0; j < displayLetters.length; j++) {
                // 初始化画笔
                paint.setColor(Color.parseColor("#7F7F7F"));
                // 设置粗体字体
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                // 设置抗锯齿
                paint.setAntiAlias(true);
                // 关闭仿粗体
                paint.setFakeBoldText(false);
                // Text size follows the screen height, so a 1920-pixel-tall screen gives size 38.
                paint.setTextSize(heights / 50);
                if (j == choose) {
                    paint.setColor(Color.parseColor("#444444"));
                    paint.setFakeBoldText(false);
                }
                // 计算字母绘制的坐标
                float xPos = width1 / 2 - paint.measureText(displayLetters[j]) / 2;
                float yPos = singleHeight * j + singleHeight;

                canvas.drawText(displayLetters[j], xPos, yPos, paint);
                // The paint is reset after each letter, so every slot starts from default
                // settings.
                paint.reset();
            }
        }
        // Requests another draw after each draw, so the letters are reloaded from the database on
        // every pass.
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 获取当前Y轴点坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps y to a slot index. On a 540-pixel bar, y=135 gives 135/540*27 = 6.
        int c = (int) (y / getHeight() * displayLetters.length);// 通过Y轴坐标/总高度*字母个数
        // 得到在哪个字母
        System.out.println(event.getAction() + "   ff");
        //根据不同的触屏事件做出不同的响应
        switch (action) {
            // Down, move and any other action besides up and cancel land here.
            default:
                // 设置背景
                setBackgroundResource(R.drawable.sidebar_background);
                // 判断按键是否点击到字母范围内
                if (oldChoose != c && c >= 0 && c < displayLetters.length) {
                    if (listener != null && !(displayLetters[c].equals(""))) {
                        // 触发点击事件
                        listener.onTouchingLetterChanged(displayLetters[c]);
                    }
                    // On an empty slot, the popup is still shown but keeps the text of the last
                    // real letter.
                    if (mTextDialog != null) {
                        if (!(displayLetters[c].equals(""))) {
                            mTextDialog.setText(displayLetters[c]); // 设置点击字母
                        }
                        mTextDialog.setVisibility(View.VISIBLE);// 显示点击框
                    }

                    choose = c;
                    invalidate();
                }

                break;

            // The popup is hidden only after a 1-second delay, so the chosen letter stays visible
            // briefly after lifting.
            case MotionEvent.ACTION_UP:// 手抬起时触发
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
        // Always consumes the event, so the bar receives the whole gesture.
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

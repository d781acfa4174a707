/*
 * An index bar that lays its letters into 27 vertical slots, highlights the one under the finger,
 * and passes its text to a listener and an optional dialog. Unless setLetters supplied an array,
 * each draw reloads the letters from the first IntentSiderEntity row of the database from
 * App.dbOrederCarMonth. onDraw fills displayLetters with those letters centred between blanks.
 * dispatchTouchEvent turns the touch y back into an index in that array and stores it in choose,
 * which the next draw darkens.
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

public class RetainSideBar extends View {

	private TextView mTextDialog;
	/**
	 * Initialised after the View constructor has run, so getContext() already returns the context.
	 */
	private DataBase db = App.dbOrederCarMonth(getContext());

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public RetainSideBar(Context context) {
		super(context);
	}

	public RetainSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RetainSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String[] letters;

	public String[] getLetters() {
		// Only the first stored row is read; its list is copied into a new array that also
		// replaces the letters field.
		QueryBuilder qb = new QueryBuilder(IntentSiderEntity.class);
		ArrayList<IntentSiderEntity> ists = (ArrayList<IntentSiderEntity>) db
				.query(qb);
		if (ists.size() > 0) {
			ArrayList<String> lettes = (ArrayList<String>) ists.get(0).getList();
			letters = new String[lettes.size()];
			for (int j = 0; j < lettes.size(); j++) {

				this.letters[j] = lettes.get(j);
			}
		} else {
			// With no rows, letters holds one empty entry, which is drawn blank and ignored on
			// touch.
			letters = new String[1];
			letters[0] = "";
		}
		return letters;
	}

	public void setLetters(String[] letters) {
		this.letters = letters;
		// Passing null clears the flag and returns the bar to database loading.
		this.lettersGiven = letters != null;
	}
	/**
	 * Slot index in displayLetters under the finger; -1 when no slot is touched.
	 */
	private int choose = -1;// 选中
	private boolean lettersGiven = false;
	private Paint paint = new Paint();
	public String[] displayLetters;
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int weights = wm.getDefaultDisplay().getWidth();
		int heights = wm.getDefaultDisplay().getHeight(); // 获取屏幕高度

		int height = getHeight();// 自定义的侧边栏的高度
		int width = getWidth();// 自定义侧边栏的宽度
		// Reloaded on each draw, unless setLetters gave letters.
		if (!lettersGiven) {
			letters = getLetters();
		}
		// Blank slots above the letters: 6 letters give (27 - 6) / 2 = 10 blanks above, letters in
		// slots 10–15, and 11 blanks below. More than 27 letters would not fit.
		int zhong = (26 + 1 - letters.length) / 2; // letter数组两边加上的空值
		int i = letters.length / 2; // 字母数组的中间的位置
		displayLetters = new String[26 + 1];
		// 前半部分添加空格
		for (int j = 0; j < zhong; j++) {
			displayLetters[j] = "";
		}
		// letters数组的内容
		for (int k = zhong; k < (letters.length + zhong); k++) {
			displayLetters[k] = letters[k - zhong];
		}
		// 后半部分加空格
		for (int l = zhong + letters.length; l < 26 + 1; l++) {
			displayLetters[l] = "";
		}

		if (null != displayLetters) {

			// Example: a 405-pixel bar gives 405 / 27 = 15 pixels per slot, and slot i2's baseline
			// is at 15 * (i2 + 1).
			int singleHeight = height / displayLetters.length;// 获取每一个字母的高度

			for (int i2 = 0; i2 < displayLetters.length; i2++) {

				paint.setColor(Color.parseColor("#7F7F7F")); // 设置字体的颜色
				paint.setTypeface(Typeface.DEFAULT_BOLD);// 使用默认字体创建一个typeface对象,并设置为BOLD
				paint.setAntiAlias(true);// 设置画笔的锯齿效果
				paint.setFakeBoldText(false);// 设置文字不加粗
				// Size tracks the display height: 1280 pixels give 25.
				paint.setTextSize(heights / 50);
				// The touched slot is drawn darker.
				if (i2 == choose) {

					paint.setColor(Color.parseColor("#444444"));
					paint.setFakeBoldText(false);
				}
				// 获取文字的x坐标
				float xPos = width / 2 - paint.measureText(displayLetters[i2])
						/ 2;
				// 获取文字的y坐标
				float yPos = singleHeight * i2 + singleHeight;
				canvas.drawText(displayLetters[i2], xPos, yPos, paint);
				// After reset, the paint loses all settings, so each pass sets them again.
				paint.reset();// 重置画笔
			}
		}
		invalidate();
	}

	/**
	 * 触碰的对应字母的值
	 */

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float y = event.getY(); // 点击y坐标
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Example: on a 405-pixel bar, y = 100 gives 100 / 405 * 27 ≈ 6.67, truncated to slot 6.
		// It needs displayLetters from a previous onDraw.
		final int c = (int) (y / getHeight() * displayLetters.length); // 点击y坐标所占总高度的比例乘以字母数组的长度就等于在数组中的位置

		switch (action) {

		// On release, the highlight and background are cleared and the dialog is hidden
		// immediately and again after 1.5 seconds.
		case MotionEvent.ACTION_UP:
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
		// On cancel, the dialog is hidden only after one second.
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			choose = -1;// 重置
			invalidate();// 刷新画布
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mTextDialog != null) {
						mTextDialog.setVisibility(View.INVISIBLE);
					}

				}
			}, 1000);
			break;
		// Down and move events land here. A change to an in-range slot updates choose, while only
		// non-blank slots reach the listener and the dialog.
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			if (oldChoose != c) {
				if (c >= 0 && c < displayLetters.length) {

					if (listener != null) {
						if (!displayLetters[c].equals("")) {
							listener.onTouchingLetterChanged(displayLetters[c]);
						}
					}
					if (mTextDialog != null) {
						if (!displayLetters[c].equals("")) {
							mTextDialog.setText(displayLetters[c]);
							mTextDialog.setVisibility(View.VISIBLE);
						}
					}
					choose = c;
					invalidate();
				}
			}
			break;
		}
		// Consuming every event keeps the whole gesture on this bar.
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

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	/**
	 * Called with the text of each newly touched non-blank slot.
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

}

/*
 * Draws a 27-slot vertical letter index and turns touches on it into letter callbacks. onDraw
 * takes its letters either from setLetters or, by default, from the list in the first
 * CustomerSiderEntity row of the database. It centres them among empty padding strings in
 * displayLetters and highlights the slot in choose. dispatchTouchEvent maps the touch height onto
 * displayLetters, records the new slot and forwards a non-empty letter to the listener and to the
 * optional popup TextView.
 */
package com.mivano.qifengcrm.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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

public class CustomerSideBar extends View {

	/**
	 * Rebuilt with 27 entries on every draw; touch handling reads it to map a slot back to its
	 * letter.
	 */
	public String[] displayLetters;// 定义显示的字母
	public String[] letters;// 定义需要查询的对象内的字母
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private DataBase db = App.dbInstance(getContext());
	/**
	 * Index of the slot under the finger, or -1 after the finger lifts; the matching slot is drawn
	 * darker.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;
	/**
	 * Cleared by setLetters(null), which makes onDraw query the database again on its next pass.
	 */
	private boolean lettersGiven = false;

	public CustomerSideBar(Context context) {
		super(context);
	}

	public CustomerSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns a single empty string when the table has no rows, so letters is never empty and onDraw
	 * still fills all 27 slots.
	 */
	public String[] getLetters() {
		// 数据库查询
		QueryBuilder qb = new QueryBuilder(CustomerSiderEntity.class);
		ArrayList<CustomerSiderEntity> ists = (ArrayList<CustomerSiderEntity>) db
				.query(qb);
		// Only the first row's list is used, even when the query returns several rows.
		if (ists.size() > 0) {
			ArrayList<String> lettes = (ArrayList<String>) ists.get(0).getList();
			letters = new String[lettes.size()];
			for (int j = 0; j < lettes.size(); j++) {
				letters[j] = lettes.get(j);
			}
		}else {
			letters = new String[1];
			letters[0] = "";
		}
		return letters;
	}
	
	/**
	 * 从新设置数据
	 * @param letters
	 */
	public void setLetters(String[] letters) {
		// While set, onDraw draws these letters instead of reading them from the database.
		this.letters = letters;
		this.lettersGiven = letters != null;
	}
	
	public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();// 获取屏幕宽度
		// Text size uses the screen height, not the view height: heights / 50 on a 1280 px screen
		// gives 25 px text.
		int heights = wm.getDefaultDisplay().getHeight();// 获取屏幕高度
		int height = getHeight();
		int width2 = getWidth();

		if (!lettersGiven) {
			letters = getLetters();
		}
		// Padding before the letters. With 15 letters, zhong is 6, letters fill slots 6 to 20 and
		// slots 21 to 26 stay empty. letters must not exceed 27 entries.
		int zhong = (27 - letters.length) / 2;
		int i = letters.length / 2;
		displayLetters = new String[27];
		for (int j = 0; j < zhong; j++) {
			displayLetters[j] = "";
		}
		for (int k = zhong; k < letters.length + zhong; k++) {
			displayLetters[k] = letters[k - zhong];
		}
		for (int k = zhong + letters.length; k < 27; k++) {
			displayLetters[k] = "";
		}
		if (displayLetters != null) {
			// With 27 slots in a 270 px view each slot is 10 px. Any remainder from the integer
			// division is left blank at the bottom.
			int singleHeight = height / displayLetters.length;// 获取每一个字母的高度
			for (int k = 0; k < displayLetters.length; k++) {
				paint.setColor(Color.parseColor("#7F7F7F"));
				paint.setTypeface(Typeface.DEFAULT_BOLD); // 字母加粗
				paint.setAntiAlias(true); // 去掉锯齿
				paint.setFakeBoldText(false); // 不加粗
				paint.setTextSize(heights / 50); // 设置字体大小
				if (k == choose) {
					paint.setColor(Color.parseColor("#444444"));
					paint.setFakeBoldText(false); // 设置选中字母不加粗
				}
				float xPos = width2 / 2 - paint.measureText(displayLetters[k])
						/ 2; // 字母居中
				// Text is drawn on the bottom edge of its slot: slot 3 in 10 px slots has its
				// baseline at y=40.
				float yPos = singleHeight * k + singleHeight;
				canvas.drawText(displayLetters[k], xPos, yPos, paint);
				// Resets all paint settings after each slot so the highlight cannot leak into the
				// next one. They are set again at the start of the loop.
				paint.reset();
			}
		}

		this.invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;

		// Turns touch height into a slot index, e.g. y=100 in a 270px view gives 100/270*27 = 10.
		// displayLetters must already be built by onDraw.
		final int c = (int) (y / getHeight() * displayLetters.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
			// On lift the background, the highlight and the popup are cleared together; the
			// listener is not called.
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
			    mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			// Any action other than up shows the strip background. The callback fires only when
			// the slot changes, so one slot triggers it once per visit.
			setBackgroundResource(R.drawable.sidebar_background);
			if (oldChoose != c) {
				// A touch far enough above or below the view gives an index outside 0 to 26 and is
				// ignored, keeping the previous choice.
				if (c >= 0 && c < displayLetters.length) {
					if (listener != null && !displayLetters[c].equals("")) {
						listener.onTouchingLetterChanged(displayLetters[c]);
					}
					if (mTextDialog != null && !displayLetters[c].equals("")) {
                        mTextDialog.setText(displayLetters[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
					// Padding slots are still stored as the choice, though nothing is reported for
					// them.
					choose = c;
					invalidate();
				}
			}

			break;
		}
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
	 * 
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * Receives the non-empty letter of the slot the finger has just moved onto.
		 */
		public void onTouchingLetterChanged(String s);
	}

}

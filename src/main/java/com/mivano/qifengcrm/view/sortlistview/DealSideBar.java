/*
 * Draws a 27-slot vertical letter index and reports touched letters, like the other side bars, but
 * hides its popup letter on a delay. onDraw loads letters from setLetters or from the first
 * DealSiderEntity row. It centres them among empty strings in displayLetters and highlights the
 * chosen slot. dispatchTouchEvent maps the touch height to a slot and sends new non-empty letters
 * to the listener and popup TextView. On lift or cancel it clears the choice and posts a runnable
 * that hides the popup later.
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

public class DealSideBar extends View {

	/**
	 * Filled with 27 entries on each draw; touch handling indexes into it.
	 */
	public String[] displayLetters;// 定义显示的字母
	public String[] letters;// 定义需要查询的对象内的字母
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private DataBase db = App.dbInstance(getContext());
	/**
	 * Touched slot, or -1 once the touch ends; that slot is drawn in the darker colour.
	 */
	private int choose = -1;
	/**
	 * Reset to false by setLetters(null), sending onDraw back to the database.
	 */
	private boolean lettersGiven = false;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public DealSideBar(Context context) {
		super(context);
	}

	public DealSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DealSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only the first DealSiderEntity row's list is copied. An empty table yields one empty string,
	 * which onDraw centres like any letter.
	 */
	public String[] getLetters() {
		// 数据库查询
		QueryBuilder qb = new QueryBuilder(DealSiderEntity.class);
		ArrayList<DealSiderEntity> ists = (ArrayList<DealSiderEntity>) db
				.query(qb);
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
		// A non-null value set here is drawn in place of the letters from the database.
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
		// Text size follows the screen height: a 1920 px screen gives 1920 / 50 = 38 px.
		int heights = wm.getDefaultDisplay().getHeight();// 获取屏幕高度
		int height = getHeight();
		int width2 = getWidth();

		if (!lettersGiven) {
			letters = getLetters();
		}
		// With 11 letters zhong is 8, letters fill slots 8 to 18 and slots 19 to 26 stay blank.
		// More than 27 letters would not fit the array.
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
				// The baseline is the bottom of slot k, so with 20 px slots slot 5 sits at y=120.
				float yPos = singleHeight * k + singleHeight;
				canvas.drawText(displayLetters[k], xPos, yPos, paint);
				// Clears all paint settings so the highlight does not carry into the next slot;
				// each pass sets them again.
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

		// Converts y to a slot, e.g. y=300 in a 540px view gives 300/540*27 = 15. displayLetters
		// must already be built by onDraw.
		final int c = (int) (y / getHeight() * displayLetters.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
			// The popup is hidden at once and again after 1.5 s. The Handler uses the looper of
			// the thread handling the event, and posted runnables are never removed.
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
			// A cancelled gesture clears the highlight but leaves the popup visible until the
			// runnable hides it after 1 s.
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
		default:
			// Other actions show the strip background. The callback fires only when the slot
			// changes, so sliding within one slot reports once.
			setBackgroundResource(R.drawable.sidebar_background);
			if (oldChoose != c) {
				// Touches far enough outside the view map beyond 0 to 26 and are ignored, keeping
				// the old choice.
				if (c >= 0 && c < displayLetters.length) {
					if (listener != null && !displayLetters[c].equals("")) {
						listener.onTouchingLetterChanged(displayLetters[c]);
					}
					if (mTextDialog != null && !displayLetters[c].equals("")) {
                        mTextDialog.setText(displayLetters[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
					// Empty padding slots are stored as chosen too, though nothing is reported for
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
		 * Called with the letter of a newly touched non-empty slot, before the popup is updated.
		 */
		public void onTouchingLetterChanged(String s);
	}

}

/*
 * Draws a vertical strip of 27 evenly spaced text slots and reports which slot a finger is over.
 * When setLetters has not supplied letters, onDraw reads them from the first stored CarSiderEntity
 * row. It then pads them with empty strings to 27 entries and keeps the result in displayLetters.
 * dispatchTouchEvent maps the touch height onto that array and passes each newly touched non-empty
 * letter to the listener and the optional popup TextView.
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

public class CarSideBar extends View {

	/**
	 * After each onDraw this holds exactly 27 entries: empty padding, then the letters, then more
	 * padding.
	 */
	public String[] displayLetters;// 定义显示的字母
	public String[] letters;// 定义需要查询的对象内的字母
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private DataBase db = App.dbInstance(getContext());
	/**
	 * Slot of the current touch, or -1 when no finger is down; onDraw paints this slot in the
	 * darker colour.
	 */
	private int choose = -1;
	/**
	 * setLetters(null) sets this back to false, so the next onDraw reads the database again.
	 */
	private boolean lettersGiven = false;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public CarSideBar(Context context) {
		super(context);
	}

	public CarSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Queries on every call, and onDraw calls it on every draw unless letters were given. Only the
	 * first row's list is copied. An empty table yields one empty string, so onDraw still has an
	 * entry to centre.
	 */
	public String[] getLetters() {
		// 数据库查询
		QueryBuilder qb = new QueryBuilder(CarSiderEntity.class);
		ArrayList<CarSiderEntity> ists = (ArrayList<CarSiderEntity>) db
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
		// Text size is a fiftieth of the screen height, not of this view: a 1920 px screen gives
		// 38 px text.
		int heights = wm.getDefaultDisplay().getHeight();// 获取屏幕高度
		int height = getHeight();
		int width2 = getWidth();

		if (!lettersGiven) {
			letters = getLetters();
		}
		// Centres the letters in 27 slots, which holds only when letters has at most 27 entries. For
		// example, 20 letters give zhong 3, fill slots 3 to 22, and leave 4 empty slots at the
		// end.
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
			// Integer division: a 550 px view gives 20 px slots, and the 10 px left over stay
			// empty below the last slot.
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
				// The baseline sits at the bottom of slot k, so with 20 px slots, slot 0 is drawn
				// at y=20 and slot 26 at y=540.
				float yPos = singleHeight * k + singleHeight;
				canvas.drawText(displayLetters[k], xPos, yPos, paint);
				// Clears every paint setting so the highlight colour does not carry into the next
				// slot; the top of the loop sets them all again.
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

		// Maps the touch to a slot, e.g. y=250 in a 540px view: 250/540*27 = 12.5, giving slot 12.
		// This relies on displayLetters having been filled by onDraw.
		final int c = (int) (y / getHeight() * displayLetters.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
			    mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			// Down, move and any other action show the strip background. The listener runs only
			// when the slot differs from the last one, so sliding within one slot fires once.
			setBackgroundResource(R.drawable.sidebar_background);
			if (oldChoose != c) {
				if (c >= 0 && c < displayLetters.length) {
					if (listener != null && !displayLetters[c].equals("")) {
						listener.onTouchingLetterChanged(displayLetters[c]);
					}
					if (mTextDialog != null && !displayLetters[c].equals("")) {
                        mTextDialog.setText(displayLetters[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
					// Empty padding slots are still recorded as chosen, so moving back from one
					// onto a letter fires again.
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
		 * Called with the letter of a newly touched non-empty slot, before the popup text is
		 * updated.
		 */
		public void onTouchingLetterChanged(String s);
	}

}

/*
 * Custom title bar that inflates layout_actionbar into itself and sets up a centred title, a left
 * image button and a right slot that shows either an image or text. The constructor caches the
 * child views, so either initActionBar overload can be called afterwards to fill them in. Both
 * overloads give the same listener to the left and right containers, so the listener must tell the
 * two apart by the clicked view.
 */
package com.mivano.qifengcrm.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

public class ActionBarView extends LinearLayout {
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv;
	private LinearLayout ll_left;
	private LinearLayout ll_right;
	private TextView tv_right;

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_actionbar, this);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv = (TextView) findViewById(R.id.tv_title);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_right = (TextView) findViewById(R.id.tv_right_ac);
	}

	/**
	 * 
	 * @param title 中间标题
	 * @param left_resid 左边按钮id
	 * @param right_text 右边文字
	 * @param listener 点击监听
	 */
	public void initActionBar(String title, int left_resid, String right_text,
			OnClickListener listener) {//导航栏带文字
		tv.setText(title);// 设置中间文字

		// A value of -1 means no left button: INVISIBLE rather than GONE keeps its space in the
		// row, and clearing the listener makes that area ignore clicks.
		if (left_resid == -1) {//左边按钮id为-1
			iv_left.setVisibility(View.INVISIBLE);// 设置左边按钮
			ll_left.setOnClickListener(null);

		} else {//左边按钮id存在
			iv_left.setVisibility(View.VISIBLE);// 设置左边按钮
			iv_left.setImageResource(left_resid);
			ll_left.setOnClickListener(listener);

		}
		// Null or empty text hides the right slot; the transparent background set here is not
		// reset by the other branch, so it stays after later calls.
		if (TextUtils.isEmpty(right_text)) {//右边文字为空

			iv_right.setVisibility(View.INVISIBLE);// 设置右边按钮
			ll_right.setBackgroundColor(Color.parseColor("#00000000"));// 设置背景透明
			tv_right.setVisibility(View.GONE);// 隐藏文字显示
			ll_right.setOnClickListener(null);

		} else {
			iv_right.setVisibility(View.GONE);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(right_text);
			ll_right.setOnClickListener(listener);
		}

	}

	/**
	 * 
	 * @param title
	 *            标题
	 * @param left_resid
	 *            左边按钮id
	 * @param right_resid 右边按钮id
	 *            
	 * @param listener 点击监听
	 */
	public void initActionBar(String title, int left_resid, int right_resid,
			OnClickListener listener) {//图片按钮
		tv.setText(title);// 设置中间文字
		if (left_resid == -1) {
			iv_left.setVisibility(View.INVISIBLE);// 设置左边按钮
			ll_left.setOnClickListener(null);
		} else {
			iv_left.setVisibility(View.VISIBLE);// 设置左边按钮
			iv_left.setImageResource(left_resid);
			ll_left.setOnClickListener(listener);
		}
		// right_resid is either a small code or a drawable id: -1 hides the slot, 1 to 5 pick a
		// text style, and any other value is loaded as an image.
		if (right_resid == -1) {//id为-1，隐藏
			iv_right.setVisibility(View.INVISIBLE);// 设置右边按钮
			ll_right.setBackgroundColor(Color.parseColor("#00000000"));// 设置背景透明
			tv_right.setVisibility(View.GONE);// 隐藏文字显示
			ll_right.setOnClickListener(null);
		} else if (right_resid == 1) {//黑色文字
			iv_right.setVisibility(View.GONE);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setTextColor(getResources().getColorStateList(R.color.black_init));
			ll_right.setOnClickListener(listener);
		} else if (right_resid == 2) {//签字按键
			iv_right.setVisibility(View.GONE);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("签字");
			ll_right.setOnClickListener(listener);
		} else if (right_resid == 3) {//红色文字
			iv_right.setVisibility(View.GONE);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setTextColor(getResources().getColorStateList(
					R.color.red_init2));
			ll_right.setOnClickListener(listener);
		}else if(right_resid==4){
			iv_right.setVisibility(View.GONE);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("编辑");
			ll_right.setOnClickListener(listener);
		}else if(right_resid==5){
			iv_right.setVisibility(View.GONE);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(R.string.preview);
			ll_right.setOnClickListener(listener);
		}else {//默认样式，图片按钮
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(right_resid);
			tv_right.setVisibility(View.GONE);
			ll_right.setOnClickListener(listener);
		}

	}

}

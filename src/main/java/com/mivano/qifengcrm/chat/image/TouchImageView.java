/*
 * An ImageView that the user drags with one finger and pinches to resize, by moving and resizing
 * its own layout frame instead of changing the drawable's matrix. The field mode (NONE, DRAG or
 * ZOOM) carries state between touch events. ACTION_DOWN records the anchor and starts a drag, and
 * a second finger switches to zoom. ACTION_MOVE then repositions or rescales the view, and
 * ACTION_UP snaps any edge that left the screen back inside it with a short slide animation. A
 * release with no movement at all sends a local "close_img_dialog" broadcast and performs a click.
 */
package com.mivano.qifengcrm.chat.image;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 
* @ClassName: TouchImageView 
* @Description: 自定义图片缩放
*
 */
public class TouchImageView extends ImageView {

	    public static final int NONE = 0;
	    public static final int DRAG = 0x01;
	    public static final int ZOOM = 0x02;
	    public static final int BIGGER = 0X03;
	    public static final int SMALLER = 0X04;
	    private int mode = NONE;
	    /**
	     * Each setScale step moves every edge by this fraction of the current size, so width grows
	     * by 8% per step, e.g. 500 becomes 500 + 2*20 = 540.
	     */
	    private float scale = 0.04F;    //每次缩放的比例
	    private float beforeLenght; //两触点距离
	    private float afterLenght;  //两触点距离
	
	    private TranslateAnimation  trans; //平移动画 
	    private int screenH;    //屏幕高度
	    private int screenW;    //屏幕宽
	
	    /**
	     * start_x/start_y hold the finger's offset inside the view (raw x minus getLeft), and
	     * stop_x/stop_y hold the last raw screen coordinate, so during a drag the left edge is
	     * placed at stop_x - start_x.
	     */
	    private int start_x;    //记录起始坐标
	    private int start_y;    //记录起始坐标
	    private int stop_x;     //记录移动坐标
	    private int stop_y;     //记录移动坐标


	    /**
	     * Used when the view is created in code; the caller supplies the screen width and height
	     * that bound the snap-back.
	     */
	    public TouchImageView(Context context, int w, int h) {
	        super(context);
	        this.setPadding(0,0,0,0);
	        screenW=w;
	        screenH=h;
	    }

	    /**
	     * Inflated from XML; the bounds come from the display metrics of the context's resources.
	     */
	    public TouchImageView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.setPadding(0,0,0,0);
	        screenW=context.getResources().getDisplayMetrics().widthPixels;
	        screenH=context.getResources().getDisplayMetrics().heightPixels;
	    }

	    /**
	     * 计算两触点距离
	     */
	    private float spacing(MotionEvent event) {
	        float x = event.getX(0) - event.getX(1);
	        float y = event.getY(0) - event.getY(1);
	        return (float) Math.sqrt(x * x + y * y);
	    }

	    /**
	     * startX/startY are view-local coordinates from ACTION_DOWN, compared at ACTION_UP to tell
	     * a tap from a drag.
	     */
	    float startX = 0;
	    float startY = 0;
	    float offsetX = 0f;
	    float offsetY = 0f;

	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        // ACTION_MASK strips the pointer-index bits, so a pointer going down or up matches its
	        // case whichever finger it is.
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {

	            case MotionEvent.ACTION_DOWN: // 主点按下
	                startX = event.getX();
	                startY = event.getY();
	                mode = DRAG;
	                stop_x = (int) event.getRawX();
	                stop_y = (int) event.getRawY();
	                start_x = stop_x - this.getLeft();
	                start_y = stop_y - this.getTop();
	                if (event.getPointerCount() == 2) {     //当有两点触在屏幕上按下时
	                    beforeLenght = spacing(event);
	                }
	                break;


	            case MotionEvent.ACTION_POINTER_DOWN:   //有非主点按下
	                float disX = spacing(event);
	                // Fingers closer than 10 px are not treated as a pinch, and mode stays DRAG.
	                if (disX > 10f) { // 防止快速移动误认为手势
	                    mode = ZOOM;
	                    beforeLenght = spacing(event);
	                }
	                break;


	            case MotionEvent.ACTION_UP: // 主点松开

	            	offsetX = event.getX() - startX;
	                offsetY = event.getY() - startY;
	               // Only an exactly zero offset counts as a tap; any fractional movement skips
	               // the broadcast and click.
	               if(Math.abs(offsetX)==0&&Math.abs(offsetY)==0){
	            	   //拖动距离为0，表示松手时为点击事件，则关闭dialog
	            	   Intent intent = new Intent();
	                   intent.setAction("close_img_dialog");
	                   LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	                   performClick();
	               }
	                /**
	                 * 判断图片四边位置，回弹到指定位置上
	                 */
	                int X1;
	                int Y1;
	                int X2;
	                int Y2;
	                int disX2 = 0;  //水平方向回弹
	                int disY2 = 0;  //上下方向回弹

	                //处理上下情况
	                if (this.getHeight() <= screenH) {  //上下
	                    if (this.getTop() < 0) {    //上弹
	                        disY2 = this.getTop();  //移动总偏移量
	                        this.layout(this.getLeft(), 0, this.getRight(), 0 + this.getHeight());
	                    } else if (this.getBottom() >= screenH) { //下弹
	                    	// Equals bottom - screenH, e.g. screenH 800, height 400, top 450 gives
	                    	// 50, and the view is laid out at top 400.
	                    	disY2 = this.getHeight() - screenH + this.getTop();
	                        this.layout(this.getLeft(), screenH - this.getHeight(), this.getRight(), screenH);
	                    }
	                } else {
	                    // The view is taller than the screen, so it must cover it: Y1 > 0 means a
	                    // gap above the top edge, Y2 < 0 means the bottom edge sits above the
	                    // screen bottom.
	                    Y1 = this.getTop(); //求左边缩小多少
	                    Y2 = this.getHeight() - screenH + this.getTop();    //求右边缩小多少

	                    if (Y1 > 0) {   //上弹
	                    	disY2 = Y1;
	                        this.layout(this.getLeft(), 0, this.getRight(), 0 + this.getHeight());
	                    } else if (Y2 < 0) {  //下弹
	                        disY2 = Y2;
	                        this.layout(this.getLeft(), screenH - this.getHeight(), this.getRight(), screenH);
	                    }
	                }

	                //处理左右情况
	                if (this.getWidth() <= screenW) {  //左右回弹
	                    if (this.getLeft() < 0) {   //左弹
	                    	disX2 = this.getLeft();
	                        this.layout(0, this.getTop(), 0 + this.getWidth(), this.getBottom());
	                    } else if (this.getRight() > screenW) { //右弹
	                    	disX2 = this.getWidth() - screenW + this.getLeft();
	                        this.layout(screenW - this.getWidth(), this.getTop(), screenW, this.getBottom());
	                    }
	                } else {
	                    X1 = this.getLeft(); //求左边缩小多少
	                    X2 = this.getWidth() - screenW + this.getLeft();    //求右边缩小多少

	                    if (X1 > 0) {   //左弹
	                    	disX2 = X1;
	                        this.layout(0, this.getTop(), 0 + this.getWidth(), this.getBottom());
	                    } else if (X2 < 0) {  //右弹
	                    	disX2 = X2;
	                        this.layout(screenW - this.getWidth(), this.getTop(), screenW, this.getBottom());
	                    }
	                }

	                //处理过小尺寸情况，强制修改至正常尺寸
	                while (this.getHeight() < 100 || this.getWidth() < 100) {
	                    int oldH = this.getHeight();
	                    int oldW = this.getWidth();
	                    setScale(scale, BIGGER);
	                    if ((oldH < 100 && this.getHeight() <= oldH) || (oldW < 100 && this.getWidth() <= oldW)) {
	                        break;
	                    }
	                }

	                if (disX2 != 0 || disY2 != 0) {     //回弹
	                	// The from-offsets are relative to the new layout, so the view appears to
	                	// slide from its old spot to the snapped one over 500 ms.
	                	trans = new TranslateAnimation(disX2, 0, disY2, 0);
	                	trans.setDuration(500);
	                	this.startAnimation(trans);
	                }
	                mode = NONE;
	                break;


	            case MotionEvent.ACTION_POINTER_UP: // 有非主点松开
	                mode = NONE;
	                break;


	            case MotionEvent.ACTION_MOVE:   //主点按下移动
	                if (mode == DRAG) {
	                    // The position uses the raw coordinate stored by the previous event, and
	                    // only then is stop_x/stop_y refreshed.
	                    setPosition(stop_x - start_x, stop_y - start_y,    //四个参数是控件(相对于父控件)的左、上、右、下的距离
	                            stop_x + this.getWidth() - start_x, stop_y - start_y + this.getHeight());
	                    stop_x = (int) event.getRawX();    //获取绝对坐标
	                    stop_y = (int) event.getRawY();
	                } else if (mode == ZOOM) {
	                    if (spacing(event) > 10f) { // 在两个手指落到屏幕并且不是点的状态时，防止快速移动误认为手势
	                        afterLenght = spacing(event);
	                        float gapLenght = afterLenght - beforeLenght;
	                        if (gapLenght == 0) {  //没有移动
	                            break;
	                        } else if (Math.abs(gapLenght) > 5f && this.getWidth() > 70) { //当前图片宽度大于70的时候才允许缩放
	                            if (gapLenght > 0) {    //放大
	                                setScale(scale, BIGGER);
	                            } else {    //缩小
	                                setScale(scale, SMALLER);
	                            }
	                            beforeLenght = afterLenght;
	                        }
	                    }
	                }
	                break;
	        }
	        // Returning true consumes every event, so the view keeps receiving the MOVE and UP
	        // events of the gesture.
	        return true;
	    }

	    /**
	     * 处理图片缩放
	     *
	     * @param temp
	     * @param flag BIGGER:放大事件，SMALLER:缩小事件
	     */
	    private void setScale(float temp, int flag) {
	        // Each edge moves outward (BIGGER) or inward (SMALLER) by temp times the current size,
	        // so the center stays roughly fixed. Any other flag does nothing.
	        if (flag == BIGGER) {
	            this.setFrame(this.getLeft() - (int) (this.getWidth() * temp), this.getTop() - (int) (this.getHeight() * temp),
	                    this.getRight() + (int) (this.getWidth() * temp), this.getBottom() + (int) (this.getHeight() * temp));
	        } else if (flag == SMALLER) {
	            this.setFrame(this.getLeft() + (int) (this.getWidth() * temp), this.getTop() + (int) (this.getHeight() * temp),
	                    this.getRight() - (int) (this.getWidth() * temp), this.getBottom() - (int) (this.getHeight() * temp));
	        }
	    }

	    /**
	     * 处理拖动事件
	     *
	     * @param left   (相对于父控件)
	     * @param top    (相对于父控件)
	     * @param right  (相对于父控件)
	     * @param bottom (相对于父控件)
	     */
	    private void setPosition(int left, int top, int right, int bottom) {
	        this.layout(left, top, right, bottom);
	    }

}

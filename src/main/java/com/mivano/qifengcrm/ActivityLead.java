/*
 * Shows a first-run guide. Launch reads "isFirst" from the "leadIsFrist" preferences; once it is
 * false, the activity opens ActivityLogo and finishes without showing any content. Otherwise four
 * full-screen images are paged in a ViewPager over a row of grey dots, with one extra coloured dot
 * that slides along the row as the user swipes. The skip button appears only on the last page, and
 * tapping it stores isFirst=false, opens ActivityLogo and finishes. The guide therefore comes back
 * on every launch until that button is used. After the first layout the dot spacing is measured
 * into mPointWidth, which the page listener uses to place the coloured dot.
 */
package com.mivano.qifengcrm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 引导界面
 */
public class ActivityLead extends AppCompatActivity {

    private Button bt_skip;
    private LinearLayout llPointGroup;
    private ViewPager vp;
    private SharedPreferences sp;
    /**
     * Moved and recoloured on every scroll callback in onPageScrolled.
     */
    private View viewBluePoint;
    /**
     * Pixel distance between the left edges of the first two dots; it stays 0 until the first
     * global layout, so scrolling before then leaves the dot at margin 0.
     */
    private int mPointWidth;
    /**
     * 引导图片资源
     */
    private static final int[] mImageIds = new int[]{R.drawable.lead1, R.drawable.lead2, R.drawable.lead3,
            R.drawable.lead4};

    /**
     * 引导图片的集合
     */
    private ArrayList<ImageView> ivList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sp = getSharedPreferences("leadIsFrist", MODE_PRIVATE);
        // Read before initViews, which sizes the dots from it.
        width = this.getWindowManager().getDefaultDisplay().getWidth();
        boolean isFirst = sp.getBoolean("isFirst", true);
        if (!isFirst) {
            startActivity(ActivityLogo.class);
            finish();
        } else {
            setContentView(R.layout.activit_lead);
            vp = (ViewPager) findViewById(R.id.vp_guide);
            llPointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
            viewBluePoint = findViewById(R.id.view_blue_point);
            bt_skip = (Button) findViewById(R.id.bt_skip);
            // Kept hidden until onPageSelected reaches the last page.
            bt_skip.setVisibility(View.GONE);
            bt_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveIsFirst();
                    startActivity(ActivityLogo.class);
                    finish();
                }
            });
            initViews();
            // 给ViewPager添加adapter
            vp.setAdapter(new GuideAdapter());

            // 设置滑动监听事件
            vp.setOnPageChangeListener(new GuidePageListener());
        }
    }

    /**
     * Overload taking a class, so callers here don't build the Intent themselves.
     */
    protected void startActivity(Class<?> targetClass) {
        Intent intent = new Intent(ActivityLead.this,targetClass);
        startActivity(intent);
    }

    private void saveIsFirst() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirst", false);
        // commit writes synchronously, so the flag is stored before ActivityLogo starts.
        editor.commit();
    }

    int width = 0;  // 屏幕宽度
    /**
     * 初始化数据
     */
    private void initViews() {
        ivList = new ArrayList<ImageView>();
        // One ImageView per drawable, created once and reused by the adapter for its page.
        for (int i = 0; i < mImageIds.length; i++) {
            ImageView image = new ImageView(this);
            image.setBackgroundResource(mImageIds[i]);// 通过setBackgroundResource()方法将图片资源设置进去
            ivList.add(image);
        }
        // 放置圆点集合
        for (int i = 0; i < mImageIds.length; i++) {
            View point = new View(this);
            point.setBackgroundResource(R.drawable.shape_point_gray);// 设置圆点的背景
            // Dots are width/45 square, and every dot after the first gets a width/40 left margin.
            // For example, width 1080 gives 24 px dots with 27 px gaps, so mPointWidth measures
            // 51.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 45, width / 45);
            if (i > 0) {
                params.leftMargin = width / 40;
                // 设置圆点的左边距
            }
            point.setLayoutParams(params);// 给每个圆点设置宽高
            llPointGroup.addView(point);// 将圆点添加给线性布局
        }

        // 获取视图树, 用于获取第0个圆点和第1个圆点的距离
        llPointGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first callback so the spacing is measured only once; the
                        // measurement needs at least two dots.
                        llPointGroup.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        mPointWidth = llPointGroup.getChildAt(1).getLeft()
                                - llPointGroup.getChildAt(0).getLeft();
                        System.out.println("圆点距离:" + mPointWidth);

                    }
                });
    }

    /**
     * 引导界面指示页适配器
     */
    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The ImageView is both added and returned as the page key, which matches the identity
            // check in isViewFromObject.
            container.addView(ivList.get(position));
            return ivList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * 引导页面监听
     */
    class GuidePageListener implements ViewPager.OnPageChangeListener {
        /**
         * 页面滚动事件
         *
         * @param position             当前页面的位置
         * @param positionOffset       当前页面的百分比
         * @param positionOffsetPixels 滑动的距离
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

            // Offset equals spacing times (position + fraction). With spacing 51, position 1 and
            // offset 0.5, that is 25 + 51 = 76 px. The colour is set by position: 0 blue, 1 green,
            // 2 yellow, anything else red.
            int len = (int) (mPointWidth * positionOffset) + position * mPointWidth;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 45, width / 45);
            if (position == 0) {
                viewBluePoint.setBackgroundResource(R.drawable.shape_point_blue);
            } else if (position == 1) {
                viewBluePoint.setBackgroundResource(R.drawable.shape_point_green);
            } else if (position == 2) {
                viewBluePoint.setBackgroundResource(R.drawable.shape_point_yellow);
            } else {
                viewBluePoint.setBackgroundResource(R.drawable.shape_point_red);
            }
            params.leftMargin = len;
            viewBluePoint.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {
            // The last page fades the button in over 1300 ms; every other page makes it INVISIBLE,
            // which keeps its space, whereas onCreate set it GONE.
            if (position == mImageIds.length - 1) {// 最后一个页面
                // 渐变展示启动按钮
                AlphaAnimation appearAnimation = new AlphaAnimation(0, 1);
                appearAnimation.setDuration(1300);
                bt_skip.setVisibility(View.VISIBLE);
                bt_skip.setAnimation(appearAnimation);
            } else {// 隐藏启动按钮
                bt_skip.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}

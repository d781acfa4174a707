/*
 * Shows one customer's detail screen. It takes the customer id from the "sp_id" preferences, or
 * from the intent when "no_sp" is 1, and posts it to the customer-detail endpoint. A successful
 * reply fills the header and builds three pages (base info, car info, discussion) in a ViewPager,
 * with color-tracking tabs and a sliding red indicator. A popup menu can open ActivityTalk, hand
 * the customer to another salesperson, move it to the share pool or send retain broadcasts. A
 * local "miyi.car_refrensh" broadcast later replaces the held detail and refreshes the header.
 * Widths for the indicator are measured on first window focus; data and popup views are set up in
 * a block posted after onCreate.
 */
package com.mivano.qifengcrm.sale.cutomer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.FragmentTask;
import com.mivano.qifengcrm.sale.cutomer.fragment.FragmentCarInfo;
import com.mivano.qifengcrm.sale.cutomer.fragment.FragmentCustomerBaseMsg;
import com.mivano.qifengcrm.sale.cutomer.fragment.FragmentCustomerDiscuss;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;
import com.mivano.qifengcrm.view.color.RVColor;
import com.mivano.qifengcrm.view.color.RectView;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.dialog.RobDialog;
import com.mivano.qifengcrm.view.dialog.SaveNumberDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCustomerDetail extends BaseCompantActivity {

    private TextView tv_top;
    private LinearLayout ll_quit, ll_right, ll_add, ll_lift;
    private ViewPager viewPager;
    private FragmentPagerAdapter fAdapter;
    private List<Fragment> fragments;
    private PopupWindow popupWindow;
    private LinearLayout ll_add_driver, ll_to_retain;
    private LinearLayout ll_pop_add_talk, ll_pop_add_instore, ll_pop_to_poor;
    private ColorTrackView tv_right, tv_lift;
    private RectView rv_grade;
    private FixedSpeedScroller scroller;
    private FragmentCustomerDiscuss fragmentCustomerDiscuss;
    private FragmentCustomerBaseMsg fragmentCustomerBaseMsg;
    private FragmentCarInfo fragmentCar_Info;
    private ImageView iv_show_pop;
    private LinearLayout ll_car_msg;
    private ColorTrackView tv_car_msg;
    private LinearLayout ll_transfer;
    /**
     * Request code for the SaleListActivity transfer screen; onActivityResult closes this screen
     * only when that screen returns RESULT_OK for this code.
     */
    private final int TRANSFER = 123;
    /**
     * Tab order is base info, car info, discussion. It must match the fragment order in initView,
     * because page indexes are used directly as indexes into this list.
     */
    private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();
    private ImageView imageView;
    /**
     * Sales stage from the loaded detail. getTop maps 1 to 5 to a header title, and the add-talk
     * click uses it to pick which bundle key and preference values to send.
     */
    private int stage_id = 0;
    /**
     * Indicator geometry. imageViewW is one tab's width and viewPagerW is one page's scroll
     * distance. Both stay 0 until onWindowFocusChanged measures them, and moveI is the last
     * computed left margin.
     */
    private Integer moveI, imageViewW = 0, viewPagerW = 0;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * When 1, the screen opens on the discussion tab (index 2) and the indicator starts two tab
     * widths to the right.
     */
    private int is_talk = 0;
    /**
     * Makes the width measurement in onWindowFocusChanged run only on the first focus change.
     */
    private boolean isFirst = true;
    private View view_line;
    private TextView tv_customer_name;
    private TextView tv_customer_phone;
    private ProgressDialog progressDialog;
    /**
     * The "sp_id" preferences. They supply the default customer id and receive stage_id plus the
     * order and delivery car values written by the broadcast receiver and the add-talk click.
     */
    private SharedPreferences c_id;
    private LocalBroadcastManager lbm;
    /**
     * Latest customer detail, from the network reply or from a refresh broadcast. It is passed to
     * the fragments and to ActivityTalk.
     */
    private Customer_detail detail;
    private ImageView iv_customer_save;
    private Field mScroller;
    private int customer_id = 0;

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detial);
        lbm = LocalBroadcastManager.getInstance(this);
        c_id = getSharedPreferences("sp_id", MODE_PRIVATE);
        // Default customer id comes from preferences (0 if absent). An intent with "no_sp" == 1
        // overrides it with its own "customer_id" extra.
        customer_id = c_id.getInt("id", 0);
        Intent intent = getIntent();
        if (intent.getIntExtra("no_sp", 0) == 1) {
            customer_id = intent.getIntExtra("customer_id", 0);
        }
        is_talk = getIntent().getIntExtra("is_talk", 0);
        init();
        // 网络请求
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                addData();
                initPopMore();
                regBC();
            }
        });
    }

    private void init() {
        ll_lift = (LinearLayout) findViewById(R.id.ll_kh_msg);
        tv_lift = (ColorTrackView) findViewById(R.id.tv_kh_xingxi);
        tv_right = (ColorTrackView) findViewById(R.id.tv_kh_stjl);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        rv_grade = (RectView) findViewById(R.id.rv_cutomer_grade);
        ll_right = (LinearLayout) findViewById(R.id.ll_kh_discuss);
        iv_customer_save = (ImageView) findViewById(R.id.iv_customer_save);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_top = (TextView) findViewById(R.id.tv_xjkh);
        ll_quit = (LinearLayout) findViewById(R.id.ll_kh_finish);
        viewPager = (ViewPager) findViewById(R.id.vp_kh_msg);
        ll_car_msg = (LinearLayout) findViewById(R.id.ll_car_msg);
        tv_customer_phone = (TextView) findViewById(R.id.tv_customer_phone);
        iv_show_pop = (ImageView) findViewById(R.id.iv_show_pop);
        tv_car_msg = (ColorTrackView) findViewById(R.id.tv_car_msg);
        ll_quit.setOnClickListener(listener);
        // Must run before any selectView or page scroll, since both call scroller.setmDuration.
        // scroller is created before the reflection step, so it is non-null even if that step
        // fails.
        setViewPagerScrollSpeed();
        mTabs.add(tv_lift);
        mTabs.add(tv_car_msg);
        mTabs.add(tv_right);
        imageView = (ImageView) findViewById(R.id.iv_red_line);
        // This same LayoutParams object is changed in place later to move the indicator; each
        // change is applied with setLayoutParams.
        layoutParams = (android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();
        fragments = new ArrayList<Fragment>();
        // A limit of 2 with three pages keeps every page alive on either side of the current one.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View widths are 0 until layout has run, so they are read on the first focus change
        // rather than in onCreate.
        if (isFirst) {
            isFirst = false;
            int wh = ll_lift.getWidth();
            // One page's scroll distance includes the page margin, matching the pixel offsets
            // reported by onPageScrolled.
            viewPagerW = viewPager.getWidth() + viewPager.getPageMargin();
            imageViewW = wh;
            layoutParams.width = wh;
            if (is_talk == 1) {
                // Opening on the discussion tab: with a tab width of 360, the indicator starts at
                // leftMargin 720, under the third tab.
                layoutParams.leftMargin = wh * 2;
            }
            imageView.setLayoutParams(layoutParams);
        }
    }

    private void tabMove(int position, int positionOffsetPixels) {
        // Maps page scroll to indicator position. With imageViewW 360 and viewPagerW 1080,
        // position 1 with 540 offset pixels gives 360 + 540/1080*360 = 540.
        moveI = (int) ((imageViewW) * position + (double) positionOffsetPixels / viewPagerW * imageViewW);
        layoutParams.leftMargin = moveI;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Sends account and session ids (DataUtil indexes 0 and 1) plus customer_id, then builds the
     * screen from the reply or closes the activity.
     */
    private void addData() {
        showProgressDiloag();
        Map<String, String> map;
        map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("customer_id", customer_id + "");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("addData", "addDatamsg result" + result);
                BaseEntity<Customer_detail> entity = null;
                // A parse exception leaves entity null, which the next branch treats as a failure:
                // the dialog closes and the screen finishes at once.
                try {
                    entity = ParserCustomer.parserKhCustomer_detail(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityCustomerDetail.this, "加载失败，解析内容出错");
                }
                if (entity == null) {
                    closeDialog();
                    ActivityCustomerDetail.this.finish();
                } else {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    closeDialog();
                    if (code == 200) {
                        Customer_detail data = entity.getData();
                        detail = data;
                        String grade = detail.getGrade();
                        // stage不为3或grade为DJ时,不显示留存
                        if (detail != null) {
                            // The retain action stays visible only for stage 3 customers whose
                            // grade is not "DJ"; otherwise it is hidden.
                            if (detail.getStage_id() != 3 || (grade != null && grade.equals("DJ"))) {
                                ll_to_retain.setVisibility(View.GONE);
                            }
                        }
                        setText(grade);
                        // 小头标题
                        stage_id = detail.getStage_id();
                        // Fragments must be in the list before event() sets the adapter, because
                        // getCount reads the list size.
                        initView(stage_id);
                        tv_top.setText(getTop(stage_id));
                        tv_customer_phone.setText(detail.getMobile());
                        tv_customer_name.setText(detail.getName());
                        event();
                        // Runs after event() so the adapter exists when selectView calls
                        // setCurrentItem.
                        if (is_talk == 1) {
                            selectView(2);
                        } else {
                            selectView(0);
                        }
                        // 意向处理
                        if (stage_id != 1 && stage_id != 4) {
                            view_line.setVisibility(View.GONE);
                            ll_pop_to_poor.setVisibility(View.GONE);
                        } else {
                            view_line.setVisibility(View.VISIBLE);
                            ll_pop_to_poor.setVisibility(View.VISIBLE);
                        }
                    } else {
                        try {
                            CommomUtil.showToast(ActivityCustomerDetail.this, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any non-200 code shows the server message, then closes the screen after
                        // 1 second so the toast can be seen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityCustomerDetail.this.finish();
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("addData", "addDatamsg error" + error);
                closeDialog();
                CommomUtil.showToast(ActivityCustomerDetail.this, "加载失败，加载内容出错了");
                // On a network error the screen closes after 2.1 seconds, after the failure toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCustomerDetail.this.finish();
                    }
                }, 2100);
            }
        };
        VolleyRequest.stringRequestPost(this, App.UrlCustomer_detail, "customer_detailPost", vif, map);
    }

    /**
     * Applies the grade badge on the UI thread. A null grade gets a gray "无" badge. Otherwise
     * RVColor supplies a pair where index 0 is the text color and index 1 the background.
     * Exceptions from the color lookup are caught and printed.
     */
    private void setText(final String grade) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RVColor rvColor = RVColor.getInstance();
                        if (grade == null) {
                            rv_grade.setTextColor("#cccccc");
                            rv_grade.setBackColor("#f9f9f9");
                            rv_grade.setText("无");
                            rv_grade.startAnima();
                        } else {
                            try {
                                rv_grade.setTextColor(rvColor.getRVColor(grade)[0]);
                                rv_grade.setBackColor(rvColor.getRVColor(grade)[1]);
                                rv_grade.setText(grade);
                                rv_grade.startAnima();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }.start();
    }

    private String getTop(int i) {
        // Stage titles: 1 intention, 2 ordered, 3 deal closed, 4 defeated, 5 retained customer.
        // Any other value gives an empty title.
        return (i == 1) ? "意向客户" : (i == 2) ? "订车客户" : (i == 3) ? "成交客户" : (i == 4) ? "战败客户" : (i == 5) ? "保有客户" : "";
    }

    private void initView(int stage_id) {
        // Appends the three pages in the order base info, car info, discussion, matching mTabs.
        // The discussion page also gets the stage and customer id.
        fragmentCustomerBaseMsg = new FragmentCustomerBaseMsg(detail);
        fragmentCustomerDiscuss = new FragmentCustomerDiscuss(stage_id, customer_id);
        fragmentCar_Info = new FragmentCarInfo(detail);
        fragments.add(fragmentCustomerBaseMsg);
        fragments.add(fragmentCar_Info);
        fragments.add(fragmentCustomerDiscuss);
    }

    private void event() {
        // The empty destroyItem overrides keep pages from ever being removed from the ViewPager
        // container.
        fAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
            }

        };
        viewPager.setAdapter(fAdapter);
        // Selecting a page restyles the tabs through selectView, which also calls setCurrentItem
        // with the already current index.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int currentIten = viewPager.getCurrentItem();
                selectView(currentIten);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabMove(position, positionOffsetPixels);
                // Each scroll callback sets the scroller duration to 1000. selectView sets it to 0
                // just before it changes the page.
                scroller.setmDuration(1000);
                // positionOffset is above 0 only between two pages, so position + 1 is at most 2
                // and stays inside mTabs. At offset 0.3 the left tab gets progress 0.7 and the
                // right tab 0.3.
                if (positionOffset > 0) {
                    ColorTrackView left = mTabs.get(position);
                    ColorTrackView right = mTabs.get(position + 1);
                    left.setDirection(1);
                    right.setDirection(0);
                    left.setProgress(1 - positionOffset);
                    right.setProgress(positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        ll_add.setOnClickListener(listener);
        ll_lift.setOnClickListener(listener);
        ll_quit.setOnClickListener(listener);
        iv_show_pop.setOnClickListener(listener);
        ll_right.setOnClickListener(listener);
        iv_customer_save.setOnClickListener(listener);
        ll_car_msg.setOnClickListener(listener);
        // With "no_click" == 1 the add button loses its listener and turns gray; otherwise the
        // listener set just above is applied again.
        if (getIntent().getIntExtra("no_click", 0) == 1) {
            ll_add.setOnClickListener(null);
            ll_add.setBackgroundColor(Color.parseColor("#F2F2F2"));
        } else {
            ll_add.setOnClickListener(listener);
        }
    }

    /**
     * The selected tab gets full progress and size 16; every other tab gets progress 0 and size
     * 15.
     */
    private void setTextColor(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (i == position) {
                mTabs.get(i).setProgress(1);
                mTabs.get(i).setTextSize(0, 16);
            } else {
                mTabs.get(i).setProgress(0);
                mTabs.get(i).setTextSize(0, 15);
            }
        }
    }

    /**
     * Indexes 0 to 2 reset the scroller duration to 0 and restyle the tabs. Any other index skips
     * both but is still passed to setCurrentItem.
     */
    private void selectView(int i) {
        switch (i) {
            case 0:
                scroller.setmDuration(0);
                setTextColor(0);
                break;
            case 1:
                scroller.setmDuration(0);
                setTextColor(1);
                break;
            case 2:
                scroller.setmDuration(0);
                setTextColor(2);
                break;
            default:
                break;
        }
        viewPager.setCurrentItem(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bc is null if the activity is destroyed before the posted setup block runs, so
        // unregistering is skipped then.
        if (bc != null) {
            lbm.unregisterReceiver(bc);
        }

    }

    CarBC bc;

    /**
     * Registers with the local broadcast manager only, so only broadcasts sent within this app
     * through LocalBroadcastManager reach the receiver.
     */
    private void regBC() {
        bc = new CarBC();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("miyi.car_refrensh");
        lbm.registerReceiver(bc, filter1);
    }

    /**
     * Replaces detail with the serialized copy under "miyi.car_refrenshs" and redraws the header,
     * grade badge and stage title. It stores the new stage_id in preferences and applies the
     * retain and share-pool visibility rules again. The retain action is only ever hidden here,
     * never shown again.
     */
    class CarBC extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("miyi.car_refrensh")) {
                detail = (Customer_detail) intent.getSerializableExtra("miyi.car_refrenshs");
                stage_id = detail.getStage_id();
                String grade = detail.getGrade();
                RVColor rvColor = RVColor.getInstance();
                if (grade == null) {
                    setText(null);
                } else {
                    rv_grade.setText(grade);
                    rv_grade.setTextColor(rvColor.getRVColor(grade)[0]);
                    rv_grade.setBackColor(rvColor.getRVColor(grade)[1]);
                    rv_grade.startAnima();
                }
                c_id.edit().putInt("stage_id", stage_id).commit();
                tv_top.setText(getTop(stage_id));
                tv_customer_phone.setText(detail.getMobile());
                tv_customer_name.setText(detail.getName());
                if (detail.getStage_id() != 3 || (grade != null && grade.equals("DJ"))) {
                    ll_to_retain.setVisibility(View.GONE);
                }
                if (stage_id != 1 && stage_id != 4) {
                    view_line.setVisibility(View.GONE);
                    ll_pop_to_poor.setVisibility(View.GONE);
                } else {
                    view_line.setVisibility(View.VISIBLE);
                    ll_pop_to_poor.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed transfer passes RESULT_OK on to this screen's caller and closes this screen.
        if (resultCode == RESULT_OK && requestCode == TRANSFER) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showProgressDiloag() {
        // Created on first use. closeDialog sets it back to null, so each load or transfer request
        // shows a fresh dialog.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this, R.style.dialog_style);
        progressDialog.show();
    }

    private void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    // 通过反射替换ViewPager的Scroller以控制翻页速度
    private void setViewPagerScrollSpeed() {
        // Replaces ViewPager's private mScroller field with a FixedSpeedScroller so page animation
        // time can be controlled. Any reflection failure is ignored and the ViewPager keeps its
        // own scroller.
        try {
            scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void initPopMore() {

        // Inflated without a parent; the popup window becomes its container.
        View view = getLayoutInflater().inflate(R.layout.pop_bubble_cutomer_detail, null);

        view_line = view.findViewById(R.id.view_line);
        ll_pop_add_talk = (LinearLayout) view.findViewById(R.id.ll_pop_add_talk);
        ll_pop_add_instore = (LinearLayout) view.findViewById(R.id.ll_pop_add_instore);
        ll_add_driver = (LinearLayout) view.findViewById(R.id.ll_add_driver);
        ll_to_retain = (LinearLayout) view.findViewById(R.id.ll_to_retain);
        ll_transfer = (LinearLayout) view.findViewById(R.id.ll_transfer);
        ll_pop_to_poor = (LinearLayout) view.findViewById(R.id.ll_pop_to_poor);

        ll_pop_to_poor.setOnClickListener(listener);
        ll_transfer.setOnClickListener(listener);
        ll_pop_add_talk.setOnClickListener(listener);
        ll_pop_add_instore.setOnClickListener(listener);
        ll_add_driver.setOnClickListener(listener);
        ll_to_retain.setOnClickListener(listener);

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable lets the popup close when touched outside
        // or on back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
    }


    private SaveNumberDialog saveNumberDialog = null;

    private void showSaveDialog() {
        if (saveNumberDialog == null) {
            // Built with the activity listener, so its confirm (bt_dialog_qd) and cancel
            // (bt_dialog_qx) buttons are handled in listener's switch.
            saveNumberDialog = new SaveNumberDialog(this, R.style.dialog_style, listener);
        }
        saveNumberDialog.show();

    }

    private void dismissDialog() {
        if (saveNumberDialog != null) {
            saveNumberDialog.dismiss();
            saveNumberDialog = null;
        }
    }

    private RobDialog robDialog = null;

    /**
     * Reuses the general RobDialog as a yes/no prompt asking whether to move the customer to the
     * shared customer pool. Each button dismisses the dialog and sets it to null; only confirm
     * sends the request.
     */
    private void showTransferDialog() {
        if (robDialog == null) {
            robDialog = new RobDialog(this, R.style.dialog_style);
        }
        robDialog.show();
        robDialog.bt_look.setVisibility(View.VISIBLE);
        robDialog.bt_cancell.setVisibility(View.VISIBLE);
        robDialog.rob_tv_title.setVisibility(View.VISIBLE);
        robDialog.bt_look.setText("确定");
        robDialog.bt_cancell.setText("取消");
        robDialog.rob_tv_title.setText("提示");
        robDialog.ll_loding.setVisibility(View.GONE);
        robDialog.ll_reslut.setVisibility(View.VISIBLE);
        robDialog.rob_tv_content.setText("确定将客户转移到客户共享池吗？");
        robDialog.ll_bt.setVisibility(View.VISIBLE);
        robDialog.rb_view.setVisibility(View.VISIBLE);
        robDialog.bt_cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                robDialog.dismiss();
                robDialog = null;
            }
        });
        robDialog.bt_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerToShare();
                robDialog.dismiss();
                robDialog = null;
            }
        });
    }

    /**
     * Reads account and session ids from the "loading" preferences, defaulting to "0", rather than
     * from DataUtil as addData does.
     */
    private void customerToShare() {
        showProgressDiloag();
        SharedPreferences sp = getSharedPreferences("loading", Context.MODE_PRIVATE);
        Map<String, String> map;
        map = new HashMap<>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("customer_id", customer_id + "");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("customer_to_share", "customer_to_share result " + result);
                closeDialog();
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity == null) {
                    CommomUtil.showToast(ActivityCustomerDetail.this, "转移失败，解析出错");
                    return;
                }
                // On success the FragmentTask refresh flag is set, and RESULT_OK is returned
                // before closing so the caller can react.
                if (entity.getCode() == 200) {
                    CommomUtil.showToast(ActivityCustomerDetail.this, "转移成功");
                    FragmentTask.NEED_REFRSH=true;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommomUtil.showToast(ActivityCustomerDetail.this, entity.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("customer_to_share", "customer_to_share error " + error);
                // A network error only closes the progress dialog; no message is shown.
                closeDialog();

            }
        };
        VolleyRequest.stringRequestPost(this, App.Urlcustomer_customer_to_share, "customer_to_share", vif, map, 1);
    }


    public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Saves the name and phone currently shown in the header, so after a refresh
                // broadcast it uses the updated values.
                case R.id.bt_dialog_qd:
                    String mob = tv_customer_phone.getText().toString();
                    CustomUtil.saveContact(ActivityCustomerDetail.this, tv_customer_name.getText().toString(), mob);
                    dismissDialog();
                    break;
                case R.id.bt_dialog_qx:
                    dismissDialog();
                    break;
                case R.id.iv_show_pop:
                    // The popup opens under the menu icon, shifted 60 px left and 20 px down.
                    popupWindow.showAsDropDown(iv_show_pop, -60, 20);
                    break;
                case R.id.ll_kh_msg:
                    selectView(0);
                    break;
                case R.id.ll_car_msg:
                    selectView(1);
                    break;
                case R.id.ll_kh_discuss:
                    selectView(2);
                    break;
                case R.id.ll_kh_finish:
                    finish();
                    break;
                case R.id.iv_customer_save:
                    showSaveDialog();
                    break;
                // Three entries open ActivityTalk; instore adds extras that mark an in-store task.
                // Stage 1 sends the detail as "intention_detail". Stage 2 sends it as
                // "order_detail" and stores the order car color and model in preferences. Stage 3
                // sends it as "order_detail" and stores the delivery car color and model. Other
                // stages send no detail.
                case R.id.ll_add:
                case R.id.ll_pop_add_talk:
                case R.id.ll_pop_add_instore:
                    Intent intent = new Intent(ActivityCustomerDetail.this, ActivityTalk.class);
                    intent.putExtra("task_id", getIntent().getIntExtra("task_id", 0));
                    intent.putExtra("customer_id", customer_id);
                    intent.putExtra("stage_id", stage_id);
                    intent.putExtra("fro_customer", "yes");
                    Bundle bundle = new Bundle();
                    if (stage_id == 1) {
                        bundle.putSerializable("intention_detail", detail);
                    }
                    if (stage_id == 2) {
                        bundle.putSerializable("order_detail", detail);
                        c_id.edit().putString("order_color", detail.getOrder_car_color()).putString("order_car", detail.getOrder_car_model()).commit();
                    }
                    if (stage_id == 3) {
                        bundle.putSerializable("order_detail", detail);
                        c_id.edit().putString("delivery", detail.getDelivery_car_color()).putString("delivery_car", detail.getDelivery_car_model()).commit();
                    }
                    if (v.getId() == R.id.ll_pop_add_instore) {
                        intent.putExtra("hasTop", "yes");
                        intent.putExtra("go_to_details", "yes");
                        intent.putExtra("isTask", "in_store");
                    }

                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Also reached from the header add button, when the popup is not showing.
                    popupWindow.dismiss();
                    break;
                case R.id.ll_pop_to_poor:
                    showTransferDialog();
                    popupWindow.dismiss();
                    break;
                case R.id.ll_transfer:
                    Intent intent3 = new Intent(ActivityCustomerDetail.this, SaleListActivity.class);
                    intent3.putExtra("is_transfer", 1);
                    intent3.putExtra("customer_id", customer_id);
                    // Uses startActivityForResult so a completed transfer closes this screen
                    // through onActivityResult.
                    startActivityForResult(intent3, TRANSFER);
                    popupWindow.dismiss();
                    break;
                // Sends the "com.mivano.to_retain" local broadcast with 0; the retain entry below
                // sends the same action with 1.
                case R.id.ll_add_driver:
                    Intent intent1 = new Intent();
                    intent1.setAction("com.mivano.to_retain");
                    intent1.putExtra("to_retain", 0);
                    lbm.sendBroadcast(intent1);
                    popupWindow.dismiss();
                    break;
                case R.id.ll_to_retain:
                    Intent intent2 = new Intent();
                    intent2.setAction("com.mivano.to_retain");
                    intent2.putExtra("to_retain", 1);
                    lbm.sendBroadcast(intent2);
                    popupWindow.dismiss();
                    break;

            }
        }
    };
}

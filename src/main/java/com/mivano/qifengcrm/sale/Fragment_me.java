/*
 * Shows the signed-in sales user's "me" page, which has a profile header, a grid of shortcuts to
 * other screens, a role-switch popup and logout. Profile text and role come first from the
 * "loading" SharedPreferences. addData then refreshes them from the server, writes them back to
 * those preferences and rebuilds the role popup. The avatar is kept in the private file
 * faceImage.jpg: the image cache writes each bitmap it stores there, and the header reloads from
 * that file after the settings screen returns or a local broadcast arrives. onCreateView builds
 * views and popup synchronously, then queues a handler message that loads the avatar, registers
 * receivers and maybe fetches data.
 */
package com.mivano.qifengcrm.sale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivano.qifengcrm.ActivityLogin;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.GridAdapter;
import com.mivano.qifengcrm.adapter.PopAdapter;
import com.mivano.qifengcrm.manager.ActivitySet;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.me.ActivityContact;
import com.mivano.qifengcrm.sale.me.ActivityQRCode;
import com.mivano.qifengcrm.sale.me.ActivitySaleRanking;
import com.mivano.qifengcrm.sale.me.ActivityTransfer;
import com.mivano.qifengcrm.sale.me.PageActivity;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.sale.me.examine.ActivityShenPi;
import com.mivano.qifengcrm.sale.me.message.ActivitySendMsgs;
import com.mivano.qifengcrm.sale.me.more.ActivityMore;
import com.mivano.qifengcrm.sale.me.news.ActivityNewsType;
import com.mivano.qifengcrm.sale.me.repertory.ActivityRepertorySearch;
import com.mivano.qifengcrm.sale.me.report.ActivityReport;
import com.mivano.qifengcrm.sale.me.try_driver.ActivityTryDriver;
import com.mivano.qifengcrm.util.BitmapUtil;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Register;
import com.mivano.qifengcrm.view.MGridView;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.image.CircleImageView;
import com.mivano.qifengcrm.view.refresh.MListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyHttp;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_me extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * Request code for the settings screen; onActivityResult reacts only to this code together
     * with RESULT_OK.
     */
    private static final int RQUEST_ME = 262;
    /**
     * Process-local broadcast manager shared by both avatar receivers, the popup adapter and the
     * chat-service stop message; it is set in onCreateView, so nothing may use it before then.
     */
    private LocalBroadcastManager lbm;

    /**
     * Runs on the main looper; onCreateView sends message 1, so this work happens after the view
     * has been returned instead of during inflation.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getImg();
                regesBC();
                // Refetches only when CommomUtil.is_need_refresh allows it for the "wo" key; a
                // successful addData stores a new refresh time under that same key, which feeds
                // this check.
                if (CommomUtil.is_need_refresh(getActivity(), "wo", 2)) {
                    //获取用户信息
                    addData();
                }
                // regHeadBc drops any earlier receiver before registering, so running this again
                // does not stack duplicates.
                regHeadBc();
            }
        }
    };
    private ImageView iv_set;
    private CircleImageView iv_head;
    private ImageView ib_backLoagin;
    private ImageView iv_qr;
    private TextView tv_username;
    private TextView tv_position;
    private ImageView ib_sex;
    private ScrollView sc_me;
    private MGridView gv_sale_me;
    private MListView lv;
    private PopupWindow popupWindow;
    private PopAdapter adapter;
    private View view;
    /**
     * Static, so one cache is shared by every instance of the fragment; sizeOf counts bytes, and
     * least-recently-used bitmaps are evicted once the total passes 3 * 1024 * 1024 = 3,145,728
     * bytes.
     */
    private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(3 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // For example, a 200 x 200 ARGB_8888 bitmap has 800 bytes per row, so it counts 800 *
            // 200 = 160,000 bytes, about 5% of the budget.
            return value.getRowBytes() * value.getHeight();
        }
    };
    private SwipeRefreshLayout swipe;
    /**
     * Passed to VolleyHttp.addImage in addData; lookups and stores are keyed by the full image
     * URL.
     */
    private ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // Besides caching, each stored bitmap overwrites faceImage.jpg, which is how a
            // downloaded avatar reaches the file the header reloads from; write failures are only
            // printed.
            cache.put(url, bitmap);
            try {
                save(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * sp holds the session and profile values; exit_sp ("old_sp") keeps the account id written
     * just before sp is cleared on logout.
     */
    private SharedPreferences sp, exit_sp, sp_old;
    private TextView tv_group;
    private TextView tv_department;//部门
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cases follow the order of imag_arr and of the sale_me titles given to GridAdapter;
            // inserting a grid item shifts every case after it.
            switch (position) {
                case 0:
                    //我的汇报
                    Intent intent1 = new Intent(getActivity(), ActivityReport.class);
                    startActivity(intent1);
                    break;
                case 1:
                    //我的审批
                    Intent intent2 = new Intent(getActivity(), ActivityShenPi.class);
                    startActivity(intent2);
                    break;
                case 2:
                    //通讯录
                    Intent intentC = new Intent(getActivity(), ActivityContact.class);
                    startActivity(intentC);
                    break;
                case 3:
                    //车库
                    Intent carsIntent = new Intent(getActivity(), ActivityCarsChoice.class);
                    carsIntent.putExtra("is_carport", 1);
                    carsIntent.putExtra("nothing", "nothing");
                    startActivity(carsIntent);
                    break;
                case 4:
                    //库存管理
                    Intent intent8 = new Intent(getActivity(), ActivityRepertorySearch.class);
                    startActivity(intent8);
                    break;
                case 5:
                    //消息群发
                    Intent intent5 = new Intent(getActivity(), ActivitySendMsgs.class);
                    startActivity(intent5);
                    break;
                case 6:
                    //新车资讯
                    Intent intent_news = new Intent(getActivity(), ActivityNewsType.class);
                    startActivity(intent_news);
                    break;
                case 7:
                    //试乘试驾说明
                    Intent intent_test = new Intent(getActivity(), ActivityTryDriver.class);
                    startActivity(intent_test);
                    break;
                case 8:
                    //销售排行之王
                    Intent intent_sale = new Intent(getActivity(), ActivitySaleRanking.class);
                    startActivity(intent_sale);
                    break;
                case 9:
                    //金融计算器
                    Intent cIntent = new Intent(getActivity(), PageActivity.class);
                    // The calculator page gets its address as intent data, App.appWebUrl with
                    // "/calculate" appended, plus a "pageActivity" extra naming the page.
                    String url = App.appWebUrl + "/calculate";
                    cIntent.setData(Uri.parse(url));
                    cIntent.putExtra("pageActivity", "calculate");
                    startActivity(cIntent);
                    break;
                case 10:
                    //转化率报表
                    Intent tIntent = new Intent(getActivity(), ActivityTransfer.class);
                    startActivity(tIntent);
                    break;
                case 11:
                    Intent moreIntent = new Intent(getActivity(), ActivityMore.class);
                    startActivity(moreIntent);
                    break;
            }
        }
    };
    private LinearLayout ll_exit;
    private LinearLayout ll_cancell;
    /**
     * Icons for grid positions 0 to 11, in the same order as itemListener's cases.
     */
    private int[] imag_arr = {R.drawable.me1, R.drawable.me2, R.drawable.me3, R.drawable.me5,
            R.drawable.me6, R.drawable.me7, R.drawable.me8, R.drawable.me9, R.drawable.me10,R.drawable.calculator,R.drawable.transfer,R.drawable.me12};

    /**
     * One handler for the header icons, the popup rows and the logout dialog buttons, dispatching
     * on the clicked view's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        private Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The dialog's confirm button starts the server logout; its cancel button only
                // closes and drops the dialog.
                case R.id.bt_dialog_qd:
                    logout();
                    break;
                case R.id.bt_dialog_qx:
                    exitDialog();
                    break;
                case R.id.iv_head_me:
                // Avatar and settings icon open the same settings screen for a result, so
                // onActivityResult can reload the avatar and profile afterwards.
                case R.id.iv_set:
                    Intent mIntent = new Intent(getActivity(), ActivitySet.class);
                    mIntent.putExtra("from", "is_sale");
                    startActivityForResult(mIntent, RQUEST_ME);
                    break;
                case R.id.ib_back:
                    // no_pop is true when the stored role list had at most one entry, so there is
                    // nothing to switch and the logout dialog opens directly; otherwise the role
                    // popup slides in from the bottom and the window dims to half opacity until
                    // poponDismissListener restores it.
                    if (no_pop) {
                        showDialog();
                    } else {
                        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                        backgroundAlpha(0.5f);
                    }
                    break;
                case R.id.iv_qr:
                    intent = new Intent(getActivity(), ActivityQRCode.class);
                    startActivity(intent);
                    break;
                case R.id.ll_add_contact:
                    // The popup's logout row closes the popup, then opens the same confirm dialog
                    // as the single-role path.
                    popupWindow.dismiss();
                    showDialog();
                    customDialog.bt_qr.setOnClickListener(listener);
                    customDialog.bt_qx.setOnClickListener(listener);
                    break;
                case R.id.ll_add_cancel:
                    popupWindow.dismiss();
                    break;
            }
        }
    };
    /**
     * Built lazily by showDialog and set back to null by exitDialog, so the next showDialog builds
     * a new one.
     */
    private CustomDialog customDialog = null;
    /**
     * Recomputed by each upDataStart call; false only until the first call inside initPopup.
     */
    private boolean no_pop = false;
    private App app;
    private String mpath;
    private String path;
    private HeadImagBC headImagBC = null;
    /**
     * Sex code from preferences or the server; setSex shows the male icon for "1" and the female
     * icon for anything else.
     */
    String sex = "0";
    private String avatar;
    /**
     * Receiver for the "img" action; replaced by regHeadBc and unregistered in onDestroy.
     */
    HeadBc bc;
    private ProgressDialog progressDialog = null;
    private RelativeLayout ll_me;
    private LinearLayout ll_status;

    @SuppressLint("SdCardPath")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wo, container, false);
        // Preferences are opened first because initView reads the profile values from sp.
        sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        exit_sp = getActivity().getSharedPreferences("old_sp", Context.MODE_PRIVATE);
        sp_old = getActivity().getSharedPreferences("old_img", Context.MODE_PRIVATE);
        // Same file that save writes through openFileOutput("faceImage.jpg"), under the app's
        // files directory.
        mpath = new File(getActivity().getFilesDir(), IMAGE_FILE_NAME).getAbsolutePath();
        ll_me = (RelativeLayout) view.findViewById(R.id.ll_me);
        app = new App();
        // Fetched before initPopup, whose upDataStart hands lbm to PopAdapter, and before the
        // handler registers receivers with it.
        lbm = LocalBroadcastManager.getInstance(getActivity());
        //状态栏
        ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
        setHeight();
        CustomUtil.addView(ll_status,getActivity());
        // init view
        initView();
        // add adapter
        addImag();
        // Builds the popup and fills its role list from stored preferences, so no_pop is set
        // before any click can read it.
        initPopup();
        // Queued instead of called directly, so getImg, the receiver registration and the possible
        // network load run on a later main-loop pass.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        event();
        return view;
    }
    private void setHeight(){
        // Before KitKat the header is bgme_size tall; from KitKat on, the system status_bar_height
        // dimension is added, e.g. 150 px plus a 72 px status bar gives 222 px; if that resource
        // is not found, result stays 0 and only bgme_size is used.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.bgme_size));
            ll_me.setLayoutParams(llp);
        }else{
            int result = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.bgme_size)
                +result);
            ll_me.setLayoutParams(llp);
        }
    }
    @SuppressLint("SdCardPath")
    private void getImg() {
        // If faceImage.jpg is missing, the default head drawable is written there so later
        // setImageURI calls find a file, and addData starts fetching the real avatar; otherwise
        // the saved file is shown at once.
        boolean b = CustomUtil.fileIsExists(mpath);
        if (!b) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_img);
            try {
                save(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            iv_head.setBackgroundResource(R.drawable.head_img);
            addData();
        } else {
            iv_head.setImageURI(Uri.parse(mpath));
        }
    }

    private void initView() {
        //head
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head_me);
        ib_sex = (ImageView) view.findViewById(R.id.ib_sex);
        iv_qr = (ImageView) view.findViewById(R.id.iv_qr);
        ib_backLoagin = (ImageView) view.findViewById(R.id.ib_back);
        gv_sale_me = (MGridView) view.findViewById(R.id.gv_sale_me);
        sc_me = (ScrollView) view.findViewById(R.id.sc_me);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        // status
        sex = sp.getString("sex", "0");
        setSex();
        // username
        tv_username = (TextView) view.findViewById(R.id.tv_userName);
        tv_username.setText(sp.getString("real_name", ""));
        // group
        tv_group = (TextView) view.findViewById(R.id.tv_group);
        tv_group.setText(sp.getString("store_name", ""));
        //position
        tv_position = (TextView) view.findViewById(R.id.tv_position);
        tv_position.setText(sp.getString("title", ""));
        //部门
        tv_department = (TextView) view.findViewById(R.id.tv_department);
        tv_department.setText(sp.getString("department_name", ""));
        //set
        iv_set = (ImageView) view.findViewById(R.id.iv_set);
        // refresh
        swipe.setColorSchemeColors(Color.parseColor("#ff464e"), Color.parseColor("#f67577"));
        // Refresh spinner uses two reds, a pull of 200 px starts a refresh, and the spinner
        // settles 200 px down.
        swipe.setBackgroundColor(Color.TRANSPARENT);
        swipe.setSize(SwipeRefreshLayout.DEFAULT);// 设置进度条风格
        swipe.setOnRefreshListener(this);// 设置监听
        swipe.setDistanceToTriggerSync(200);// 设置距离
        swipe.setProgressViewEndTarget(false, 200);// 设置进度视图的偏移量
    }

    //监听
    private void event() {
        iv_head.setOnClickListener(listener);
        ib_backLoagin.setOnClickListener(listener);
        iv_qr.setOnClickListener(listener);
        iv_set.setOnClickListener(listener);
        gv_sale_me.setOnItemClickListener(itemListener);
    }

    //我
    private void addImag() {
        // GridAdapter pairs imag_arr with the sale_me titles; both orders must match
        // itemListener's cases.
        GridAdapter adapter = new GridAdapter(getActivity(), imag_arr, getResources().getStringArray(R.array.sale_me));
        gv_sale_me.setAdapter(adapter);
    }

    //退出登录
    private void backout() {
        // The account id is copied to old_sp before sp is cleared, since reversing the steps would
        // store the default "0"; commit writes synchronously, so the cleared session is on disk
        // before the login screen starts.
        exit_sp.edit().putString("account_id", sp.getString("account_id", "0")).commit();
        //清空用户信息
        sp.edit().clear().commit();
        //清空头像
        BitmapUtil.deleteImg(getActivity());
        exitDialog();
        Intent intentExist = new Intent(getActivity(), ActivityLogin.class);
        getActivity().startActivity(intentExist);
        stopChatServiceSafely();
        getActivity().finish();
    }

    private void stopChatServiceSafely() {
        System.out.println("ChatService stopSafely 001");
        Intent intent = new Intent();
        // Sent through the local manager, so only receivers registered with it in this process get
        // the stop action.
        intent.setAction("STOP_CHAT_SERVICE");
        lbm.sendBroadcast(intent);

    }

    private void showDialog() {
        // Built once and reused until exitDialog drops it; listeners are attached on every show,
        // so a reused dialog and a newly built one both dispatch to listener.
        if (customDialog == null) {
            customDialog = new CustomDialog(getActivity(), R.style.dialog_style);
            customDialog.setContentView(R.layout.custom_dialog);
            customDialog.setTitle("提示");
            customDialog.setMsg("亲，是否退出当前账号？");
            customDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
        }
        customDialog.show();
        customDialog.bt_qr.setOnClickListener(listener);
        customDialog.bt_qx.setOnClickListener(listener);
    }

    private void exitDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if it exists, because registration happens in the
        // queued handler message.
        if (this.headImagBC != null)
            lbm.unregisterReceiver(headImagBC);
        if (this.bc != null)
            lbm.unregisterReceiver(bc);

    }

    /**
     * Returns null when the file does not exist or decoding fails; any exception is swallowed and
     * also yields null.
     */
    public Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Writes a quality-100 JPEG to faceImage.jpg in app-private storage, replacing the previous
     * file; every exception is printed and swallowed, so callers cannot tell whether the write
     * worked.
     */
    public void save(Bitmap bitmap) throws IOException {
        try {
            FileOutputStream outStream = getActivity().openFileOutput("faceImage.jpg", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPopup() {

        View contentView = this.getActivity()
                .getLayoutInflater().inflate(R.layout.pop_lv_back, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable together with focusable lets a tap outside or the back key close
        // the popup, which fires the dismiss listener that restores window alpha.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
        lv = (MListView) contentView.findViewById(R.id.lv_pop);
        ll_exit = (LinearLayout) contentView.findViewById(R.id.ll_add_contact);
        ll_cancell = (LinearLayout) contentView.findViewById(R.id.ll_add_cancel);
        ll_exit.setOnClickListener(listener);
        ll_cancell.setOnClickListener(listener);
        // Fills the role list from the stored "role" value and sets no_pop.
        upDataStart();
    }

    /**
     * Pull-to-refresh always refetches, ignoring the is_need_refresh check; both addData callbacks
     * stop the spinner.
     */
    @Override
    public void onRefresh() {
        addData();
    }

    private void backgroundAlpha(float cf) {
        // Changes the opacity of the whole activity window: 0.5f while the role popup is shown, 1f
        // once it closes.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = cf;
        getActivity().getWindow().setAttributes(lp);
    }

    private void regesBC() {
        // The null check means repeated calls register only one receiver; onDestroy unregisters
        // it.
        if (headImagBC == null) {
            this.headImagBC = new HeadImagBC();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivano.change_head_img");
            lbm.registerReceiver(headImagBC, filter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity ac = getActivity();
        // Only a RESULT_OK reply to RQUEST_ME is handled; leaving settings without that result
        // leaves the header untouched.
        if (resultCode == ac.RESULT_OK) {
            switch (requestCode) {
                case RQUEST_ME:
                    // Clearing the drawable first matters, because ImageView skips reloading when
                    // given the same URI it already shows, so an updated faceImage.jpg would not
                    // appear.
                    iv_head.setImageDrawable(null);
                    iv_head.setImageURI(Uri.parse(mpath));
                    addData();
                    break;
            }
        }
    }

    class HeadImagBC extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mivano.change_head_img")) {
                // Only a "head_img" extra equal to "yes" triggers the reload; any other value is
                // ignored.
                if (intent.getStringExtra("head_img").equals("yes")) {
                    iv_head.setImageDrawable(null);
                    iv_head.setImageURI(Uri.parse(mpath));
                }
            }
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Undoes the 0.5f dimming applied when the popup was shown from the ib_back click.
            backgroundAlpha(1f);
        }

    }

    private void setTextColor(ColorStateList color) {
        tv_username.setTextColor(color);
        tv_position.setTextColor(color);
        tv_group.setTextColor(color);
    }


    private void setSex() {

        // "0", an empty string or any other code falls to the female icon; the back button icon is
        // reset alongside.
        if (sex.equals("1")) {
            ib_sex.setImageResource(R.drawable.men_);
        } else {
            ib_sex.setImageResource(R.drawable.woman);
        }
        ib_backLoagin.setImageResource(R.drawable.me_back);
    }


    private void addData() {
        Map<String, String> map = new HashMap<>();
        // Both values default to "0" when absent, for example after logout cleared sp.
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("AccountUser_info", "AccountUser_info   result->" + result);
                swipe.setRefreshing(false);
                // A parse failure leaves entity null and shows only a toast; a non-200 code shows
                // the server's message instead.
                BaseEntity<Register> entity = null;
                try {
                    entity = ParseUser.parseRegister(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析用户出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        Register register = entity.getData();
                        String name = register.getreal_name();
                        register.getEmail();
                        sex = register.getSex();
                        setSex();
                        String title = register.getTitle();
                        String store_name = register.getStore_name();
                        tv_position.setText(title);
                        tv_username.setText(name);
                        tv_group.setText(store_name);
                        String role = register.getRole();

                        // The new profile goes back into sp in one commit, so the next initView
                        // and upDataStart read the server values.
                        sp.edit().putString("role", role)
                                .putString("avatar", register.getAvatar())
                                .putString("real_name", name)
                                .putString("email", register.getEmail())
                                .putString("sex", sex)
                                .putString("store_name", store_name)
                                .putInt("wx_bind", register.getWx_bind())
                                .putString("wx_nick_name", register.getWx_nick_name())
                                .putString("title", title).commit();
                        // Rebuilds the role popup and no_pop from the role just stored.
                        upDataStart();
                        VolleyHttp volley = new VolleyHttp(getActivity());
                        avatar = register.getAvatar();
                        // The "?t=" millisecond timestamp makes each URL different, so the
                        // URL-keyed cache misses and the avatar is fetched again; when it is
                        // stored, putBitmap also writes it to faceImage.jpg.
                        volley.addImage(App.ImagUrl + avatar + "?t=" + System.currentTimeMillis(), imageCache, iv_head);

                        //添加刷新时间
                        CommomUtil.setRefreshTime(getActivity(), "wo");
                    } else {
                        CommomUtil.showToast(getActivity(), msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("AccountUser_info", "AccountUser_info   error->" + error);
                // On error the spinner stops and the header keeps the values it already shows.
                swipe.setRefreshing(false);

            }
        };
        VolleyRequest.stringRequestPost(getActivity(), App.UrlAccountUser_info
                , "AccountUser_info", vif, map);

    }

    /**
     * "role" is comma-separated: "sale,manager,finance" gives three entries, so no_pop is false,
     * and removing "sale" then reversing leaves [finance, manager]; an empty role splits into one
     * empty string, so no_pop is true.
     */
    private void upDataStart() {
        //title集合
        String[] split = sp.getString("role", "").split(",");
        List<String> strs = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            strs.add(split[i]);
        }
        //添加title值，不能点击
        no_pop = strs.size() <= 1;
        //移除集合中sale汽销
        if (strs.contains("sale")) {
            // no_pop is decided before "sale" is dropped, so "sale,manager" gives false and a
            // one-row popup; remove drops only the first "sale".
            strs.remove("sale");
        }
        Collections.reverse(strs);
        // A new adapter is built on each call and replaces the previous list shown in lv.
        adapter = new PopAdapter(strs, getActivity(), popupWindow, lbm);
        lv.setAdapter(adapter);
    }

    private void regHeadBc() {
        // Unregistering the old receiver before creating the new one keeps exactly one "img"
        // receiver registered.
        if (this.bc != null)
            lbm.unregisterReceiver(bc);
        this.bc = new HeadBc();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("img");
        lbm.registerReceiver(bc, filter2);
    }

    class HeadBc extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("img")) {
                // Reloads the header straight from faceImage.jpg.
                iv_head.setImageURI(Uri.parse(mpath));
            }
        }
    }

    private void showProDG() {
        // Created lazily; closeProDG dismisses and drops it, so the next show builds a new one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), R.style.dialog_style);
        }
        progressDialog.show();
    }

    private void closeProDG() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Local logout happens either way: both callbacks set ActivityLogin.is_login_show to 1, close
     * the progress dialog and call backout, so a failed request still clears the session; the
     * success reply is parsed, but the result and any parse error are ignored.
     */
    private void logout() {
        showProDG();
        Map<String, String> map = new HashMap<>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                ActivityLogin.is_login_show = 1;
                LogUtil.d("Account_logout", "Account_logout  result->" + result);
                try {
                    ParserCustomer.parserEntity(result);
                } catch (Exception e) {

                }
                closeProDG();
                backout();
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Account_logout", "Account_logout  error->" + error);
                ActivityLogin.is_login_show = 1;
                closeProDG();
                backout();
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), App.UrlAccount_logout
                , "Account_logout", vif, map);
    }
}

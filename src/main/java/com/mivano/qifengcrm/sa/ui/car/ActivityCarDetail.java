/*
 * Shows one car's details. It reads item_id and the lost flag from the launching intent, fetches
 * the car from the server, fills the header (car number, brand and model, picture) and posts the
 * parsed CarDetail on RxBus. Two popups drive the edits: the bottom popup, opened from the change
 * button, edits the car or the customer, and the top-right bubble offers a follow-up record, an
 * in-store record, adding a car and activation. Child screens started for a result either trigger
 * a reload or switch to the follow tab. An RxBus subscription reloads the car on car_info_refresh
 * and is released in onDestroy.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.ActivityAddRecord;
import com.mivano.qifengcrm.sa.entity.CarDetail;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentCarInfo;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentCustomerInfo;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentFollwIn;
import com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentOrderRecode;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 车辆详情
 */

public class ActivityCarDetail extends BaseCompantActivity{
    /**
     * The tab strip, pager and more-button are looked up in initView rather than through
     * ButterKnife, so they stay null until the runnable posted in onCreate has run.
     */
    private TabLayout tab;
    private ViewPager vp;
    private ImageView iv_show_pop;
    // 底部弹窗、更多弹窗
    private PopupWindow pop, popupWindow;
    /**
     * Index 0 holds the car number text and index 1 the brand-and-model text; the click handlers
     * read both back as extras for child screens.
     */
    @Bind({R.id.tv_car_no,R.id.tv_car_model})
    public List<TextView> tvs;
    @Bind(R.id.iv_car)
    public ImageView iv_car;
    /**
     * Request codes for startActivityForResult: onActivityResult reloads the car for CAR_EDIT and
     * jumps to the follow tab for ORDER_ADD.
     */
    private final int CAR_EDIT=1;
    private final int ORDER_ADD=2;
    /**
     * Holds the RxBus subscription from onCarRefersh so onDestroy can release it.
     */
    Subscription subscribe;
    private LinearLayout ll_pop_add_follow;
    private LinearLayout ll_pop_add_car;
    private LinearLayout ll_pop_add_instore;
    private LinearLayout  ll_activate;
    private int is_lost=0;//0未流失，1流失
    /**
     * Snapshot of FragmentLost.NEED_REFRESH, taken when this activity instance is constructed;
     * onResume compares the live value against it.
     */
    private final int lost_flag=FragmentLost.NEED_REFRESH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        ButterKnife.bind(this);
        // The caller's value sets up the action bar right away; the server's value replaces it
        // once addData succeeds.
        is_lost = getIntent().getIntExtra("is_lost", 0);
        initBar(is_lost);
        item_id = getIntent().getIntExtra("item_id", 0);
        // The setup runs after onCreate returns. Order inside matters: initView must run before
        // event, which uses the pager, tab strip and button. initPopMore creates ll_activate,
        // which setActivateVisibilty touches in the load callback.
        new Handler().post(new Runnable(){
            public void run() {
                initView();
                event();
                addData(true);//获取数据
                initPopMore();//更多弹出框
                initPopu();// 底部弹窗
                onCarRefersh();
            }
        });

    }
    /**
     * One listener serves the action bar, the more-button and every popup row, dispatching on the
     * clicked view's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.iv_show_pop:
                    // Drops the bubble below the more-button, offset 60 px left and 20 px down.
                    popupWindow.showAsDropDown(iv_show_pop, -60, 20);
                    break;
                // The action bar's right button opens the record screen like the bubble's follow
                // entry, but it also passes the loaded CarDetail in a bundle.
                case R.id.ll_right:
                    Intent intent3=new Intent(ActivityCarDetail.this,ActivityAddRecord.class);
                    intent3.putExtra("item_id",item_id);
                    intent3.putExtra("car_no",tvs.get(0).getText().toString());
                    intent3.putExtra("car_model",tvs.get(1).getText().toString());
                    Bundle bundle1=new Bundle();
                    bundle1.putSerializable("car_detail",detail);
                    intent3.putExtras(bundle1);
                    startActivityForResult(intent3,ORDER_ADD);
                    break;
                // photo_take is the bottom popup's edit-car row. The child gets the current
                // CarDetail, and a RESULT_OK comes back as CAR_EDIT to reload.
                case R.id.photo_take:
                    Intent intent = new Intent(ActivityCarDetail.this,ActivityAddCar.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("car_detail",detail);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,CAR_EDIT);
                    pop.dismiss();
                    break;
                case R.id.photo_sel:
                    // Editing the customer opens no screen here; it only broadcasts
                    // change_customer_msg on RxBus.
                    RxBus.getInstance().post(new MAction("change_customer_msg"));
                    pop.dismiss();
                    break;
                case R.id.ll_dismiss:
                    pop.dismiss();
                    break;
                case R.id.ll_pop_add_follow:
                    popupWindow.dismiss();
                    Intent intent1=new Intent(ActivityCarDetail.this,ActivityAddRecord.class);
                    intent1.putExtra("item_id",item_id);
                    intent1.putExtra("car_no",tvs.get(0).getText().toString());
                    intent1.putExtra("car_model",tvs.get(1).getText().toString());
                    startActivityForResult(intent1,ORDER_ADD);
                    break;
                // Same as the follow entry, except that it adds type_id 4.
                case R.id.ll_pop_add_instore:
                    popupWindow.dismiss();
                    Intent intent2=new Intent(ActivityCarDetail.this,ActivityAddRecord.class);
                    intent2.putExtra("item_id",item_id);
                    intent2.putExtra("car_no",tvs.get(0).getText().toString());
                    intent2.putExtra("car_model",tvs.get(1).getText().toString());
                    intent2.putExtra("type_id",4);
                    startActivityForResult(intent2,ORDER_ADD);
                    break;
                case R.id.ll_pop_add_cars:
                    popupWindow.dismiss();
                    // Adding a car needs the customer and owner fields from the loaded detail, so
                    // it stops with a snackbar when none has loaded. The child is started without
                    // a result, so returning from it never reloads this screen.
                    if (detail==null){
                        CommomUtil.showSnack(iv_show_pop,"获取客户信息失败，无法添加");
                        return;
                    }
                    Intent intent_add_car=new Intent(ActivityCarDetail.this,ActivityAddCar.class);
                    intent_add_car.putExtra("item_id",item_id);
                    intent_add_car.putExtra("customer_id",detail.getCustomer_id());
                    intent_add_car.putExtra("customer_name",detail.getCustomer_name());
                    intent_add_car.putExtra("mobile",detail.getCustomer_mobile());
                    intent_add_car.putExtra("owner_name",detail.getOwner_name());
                    intent_add_car.putExtra("owner_phone",detail.getOwner_phone());
                    startActivity(intent_add_car);
                    break;
                case R.id.ll_activate://激活车辆
                    popupWindow.dismiss();
                    showActiveDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * When is_lost is 1, -1 is passed instead of the add icon for the right button. This runs from
     * onCreate with the intent value and again after each successful load with the server's value.
     */
    private void initBar(int is_lost) {
        if (is_lost==1){
            initActionBar("车辆详情", R.drawable.btn_back, -1, listener);
        }else {
            initActionBar("车辆详情", R.drawable.btn_back, R.drawable.add, listener);
        }

    }

    /**
     * 监听车辆信息刷新事件
     */
    private void onCarRefersh(){
        // Receives every MAction on the bus but acts only on car_info_refresh, reloading without
        // the progress dialog; other actions such as refresh_follow_data are ignored here.
        subscribe = RxBus.getInstance().toObserverable(MAction.class).subscribe(new Action1<MAction>() {

            @Override
            public void call(MAction action) {
                if (action.getAction().equals("car_info_refresh")){
                    addData(false);
                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Marks the result so the caller refreshes when this screen closes, once a loss was
        // recorded from here (a flag left over from an earlier screen doesn't count).
        if(FragmentLost.NEED_REFRESH==1&&lost_flag==0){
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onDestroy() {
        // Releasing the subscription keeps later bus events from calling addData on a destroyed
        // activity.
        if(subscribe!=null&&!subscribe.isUnsubscribed())subscribe.unsubscribe();

        super.onDestroy();
    }

    private void initView() {
        tab = (TabLayout) findViewById(R.id.car_tab);
        vp = (ViewPager) findViewById(R.id.vp_car);
        iv_show_pop = (ImageView) findViewById(R.id.iv_show_pop);
    }

    private void event() {
        TabAdaper tabAdaper = new TabAdaper(getSupportFragmentManager());
        vp.setAdapter(tabAdaper);
        tab.setupWithViewPager(vp);// 绑定
        iv_show_pop.setOnClickListener(listener);
        // Keeps up to two pages on each side of the current one alive. The empty destroyItem
        // overrides also keep pages beyond that range from being destroyed once created.
        vp.setOffscreenPageLimit(2);
    }

    /**
     * Fixed four-page adapter: the fragments are created once in the constructor, and getItem
     * hands back those same instances, with titles paired by index.
     */
    class TabAdaper extends FragmentPagerAdapter {

        ArrayList<Fragment> fgs = new ArrayList<>();
        String[] titles = new String[]{"车辆信息", "客户信息", "跟进记录","订单记录"};

        public TabAdaper(FragmentManager fm) {
            super(fm);
            fgs.add(new FragmentCarInfo());
            fgs.add(new FragmentCustomerInfo());
            fgs.add(new FragmentFollwIn());
            fgs.add(new FragmentOrderRecode());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position runs from 0 to 3, so titles and fgs must stay the same length.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fgs.get(position);
        }

        @Override
        public int getCount() {
            return fgs.size();
        }

        // 不销毁页面
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        /**
         * Both overloads are empty, so the superclass never detaches a page's fragment once it has
         * been added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * ButterKnife binds this to the change button through the generated binder's debounced
     * listener. The bottom popup's edit actions need a loaded detail, so the popup won't open
     * until addData has stored one.
     */
    @OnClick(R.id.iv_chagne)
    public void iv_chagne() {
        if (detail==null){
            CommomUtil.showSnack(iv_show_pop,"获取客户信息失败，无法修改");
            return;
        }
        // Dims the window to half brightness; poponDismissListener restores full brightness
        // however the popup closes.
        backgroundAlpha(0.5f);
        pop.setAnimationStyle(R.style.popwin_anim_style);
        pop.showAtLocation(iv_car, Gravity.BOTTOM, 0, 0);
    }

    // 底部弹窗
    private void initPopu() {
        View contentView = getLayoutInflater().inflate(R.layout.item_pop_selectpic, null);
        // Full width and content height, shown at the bottom of the screen by iv_chagne.
        pop = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        pop.setBackgroundDrawable(new BitmapDrawable());// 设置背景透明后, 点击窗口外部才会消失
        pop.setFocusable(true);
        pop.setOnDismissListener(new poponDismissListener());// 窗口消失时的监听
        LinearLayout ll_take = (LinearLayout) contentView.findViewById(R.id.photo_take);// 修改车辆信息
        LinearLayout ll_select = (LinearLayout) contentView.findViewById(R.id.photo_sel);// 修改客户信息
        LinearLayout ll_dismiss= (LinearLayout) contentView.findViewById(R.id.ll_dismiss);
        TextView tv_see_more=(TextView) contentView.findViewById(R.id.tv_see_more);
        TextView tv_close=(TextView) contentView.findViewById(R.id.tv_close);
        // The shared popup layout's two labels are relabelled for this screen as edit car info and
        // edit customer info.
        tv_see_more.setText("修改车辆信息");
        tv_close.setText("修改客户信息");

        ll_take.setOnClickListener(listener);
        ll_select.setOnClickListener(listener);
        ll_dismiss.setOnClickListener(listener);
    }
    /**
     * 当popwindow在屏幕出现时，讲背景变暗
     *
     * @param cf 设置屏幕的背景亮度
     */
    private void backgroundAlpha(float cf) {
        // Setting alpha on the window attributes dims the whole activity window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = cf;
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener { // 窗口消失时的监听器

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Server key for the car, taken from the intent; it is sent with every load and passed to each
     * child screen.
     */
    private int item_id=0;
    /**
     * The last loaded car. It is null until the first load returns, or a placeholder with is_ok 1
     * after a failed parse or a non-200 code.
     */
    private CarDetail detail;
    /**
     * 获取车辆详情信息
     */
    private void addData(boolean showProgress) {
        // Only the first load and the post-edit reload show the progress dialog, while the
        // bus-triggered refresh runs silently. Both callbacks dismiss the dialog either way.
        if (showProgress)PgDialog.getInstace().showProgressDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        // DataUtil's getID with index 0 and 1 supplies the account and session ids, which are sent
        // with item_id.
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("item_id", String.valueOf(item_id));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("sacar_item_detail", "sacar_item_detail result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity<CarDetail> entity=null;
                // A parse exception shows a toast and finishes the activity, but it still falls
                // through with entity null, so the placeholder branch below runs as well.
                try {
                    entity = ParserCustomer.parserCarDetail(result);
                }catch (Exception e){
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityCarDetail.this,"解析出错");
                    ActivityCarDetail.this.finish();
                }
                // A placeholder CarDetail with is_ok set to 1 is posted in place of real data.
                // detail then points at that placeholder, so it is no longer null.
                if (entity==null){
                    detail =new CarDetail();
                    detail.setIs_ok(1);
                    RxBus.getInstance().post(detail);
                    return;
                }
                // On code 200 the server's lost flag replaces the intent's, and the action bar and
                // activate row are redone before the header is filled.
                if (entity.getCode()==200){
                    detail =entity.getData();
                    is_lost=detail.getIs_lost();
                    initBar(is_lost);
                    setActivateVisibilty(is_lost);
                    tvs.get(0).setText(detail.getCar_no());
                    String brand_name=detail.getBrand_name();
                    String buy_car_model=detail.getBuy_car_model();
                    // The literal text null counts as missing, so that half becomes empty. For
                    // example, brand A with model null gives 'A  ', which trims to 'A'; both
                    // missing gives an empty label.
                    if (brand_name==null||brand_name.equals("null"))brand_name="";
                    if (buy_car_model==null||buy_car_model.equals("null"))buy_car_model="";
                    String car_name=brand_name+"  "+buy_car_model;
                    tvs.get(1).setText(car_name.trim());
                    // The image load is skipped once the activity is finishing, so Glide is never
                    // handed an activity on its way to destruction.
                    if(!isFinishing()) {
                        Glide.with(ActivityCarDetail.this)
                                .load(detail.getIcon())
                                .error(R.drawable.car_default)
                                .into(iv_car);
                    }
                    RxBus.getInstance().post(detail);
                }else {
                    CommomUtil.showToast(ActivityCarDetail.this,entity.getMessage());
                    ActivityCarDetail.this.finish();
                    detail =new CarDetail();
                    detail.setIs_ok(1);
                    RxBus.getInstance().post(detail);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("sacar_item_detail", "sacar_item_detail error "+error);
                PgDialog.getInstace().dismiss();
                ActivityCarDetail.this.finish();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_sacar_item_detail, "sacar_item_detail", vif, map,1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; a cancelled child changes nothing.
        if (resultCode==RESULT_OK){
            if(requestCode==CAR_EDIT){
                addData(true);
            }
            if (requestCode==ORDER_ADD){
                // Index 2 is the third title, the follow-record tab. The bus event that follows
                // asks listeners to reload the follow data.
                tab.getTabAt(2).select();
                RxBus.getInstance().post(new MAction("refresh_follow_data"));
            }
        }

    }
    /**
     * Built once in the post-create runnable, with every row sharing the one listener. The
     * activate row's visibility is set here and again after each successful load.
     */
    private void initPopMore() {
        View view = getLayoutInflater().inflate(R.layout.pop_bubble_car_detail, null);
        ll_pop_add_follow = ((LinearLayout) view.findViewById(R.id.ll_pop_add_follow));
        ll_pop_add_car = ((LinearLayout) view.findViewById(R.id.ll_pop_add_cars));
        ll_pop_add_instore=((LinearLayout) view.findViewById(R.id.ll_pop_add_instore));
        ll_activate = ((LinearLayout) view.findViewById(R.id.ll_activate));
        setActivateVisibilty(is_lost);
        ll_pop_add_follow.setOnClickListener(listener);
        ll_pop_add_car.setOnClickListener(listener);
        ll_activate.setOnClickListener(listener);
        ll_pop_add_instore.setOnClickListener(listener);
        // Sized to its content. The BitmapDrawable background and focus let a tap outside or the
        // back key dismiss it.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true); // popupwindow得到焦点

    }

    /**
     * 设置激活按钮是否可见
     * @param is_lost
     */
    private void setActivateVisibilty(int is_lost) {
        // Reads the field is_lost, which the load callback has already updated. Only the value 1
        // shows the activate row; any other value hides it.
        if (this.is_lost==1){
            ll_activate.setVisibility(View.VISIBLE);
        }else {
            ll_activate.setVisibility(View.GONE);
        }
    }

    /**
     * 显示激活车辆对话框
     */
    private void showActiveDialog() {
        // Confirm closes the dialog and calls activate_to_car only once a reason has been typed;
        // an empty field keeps the dialog open and shows a toast.
        final NoteDialog noteDialog = new NoteDialog(ActivityCarDetail.this, R.style.dialog_style);
        if (noteDialog != null && !noteDialog.isShowing()) {
            noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            noteDialog.setHint("请填写激活车辆的原因");
            noteDialog.show();
            noteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String msg = noteDialog.ed.getText().toString();
                    if (TextUtils.isEmpty(msg)){
                        CommomUtil.showToast(ActivityCarDetail.this,"请填写激活车辆的原因");
                    }else{
                        if (noteDialog != null) {
                            noteDialog.dismiss();
                        }
                        activate_to_car(msg);
                    }
                }
            });
            noteDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (noteDialog != null) {
                        noteDialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * 激活车辆接口
     * @param note
     */
    private void activate_to_car(String note) {
        PgDialog.getInstace().showProgressDialog(ActivityCarDetail.this);
        // Unlike addData, the credentials here come from the loading preferences, each falling
        // back to '0' when missing.
        SharedPreferences sp = getSharedPreferences("loading",MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", sp.getString("account_id","0"));
        map.put("session_id", sp.getString("session_id","0"));
        map.put("note",note);
        // The request identifies the car by the detail's own id, not by item_id.
        map.put("car_id", String.valueOf(detail.getId()));
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("car_active", "car_active result " + result);
                PgDialog.getInstace().dismiss();
                BaseEntity entity=null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parse failure caught above ends up here as a null entity and is reported with
                // a toast.
                if (entity==null){
                    CommomUtil.showToast(ActivityCarDetail.this,"激活失败，解析出错");
                    return;
                }

                // Success sets RESULT_OK for the caller and closes the screen; a non-200 code
                // leaves the screen open and shows the server message.
                if (entity.getCode()==200){
                    CommomUtil.showToast(ActivityCarDetail.this,"激活成功");
                    setResult(RESULT_OK);
                    finish();
                }else {
                    CommomUtil.showToast(ActivityCarDetail.this,entity.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("car_active", "car_active error "+error);
                PgDialog.getInstace().dismiss();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Urlcar_active, "car_active", vif, map,1);
    }
}

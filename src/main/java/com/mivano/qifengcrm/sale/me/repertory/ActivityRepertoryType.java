/*
 * Collects filters for a stock query (a company, a warehouse and a chained car series, style and
 * color) and opens ActivityRepertoryReslut with them. The intent's "type" extra sets the action
 * bar title and a status code from 1 to 4. Shortly after creation, two POST requests fetch the
 * warehouse and company lists and replace the cached rows in two local databases. The dropdowns
 * read those rows back when opened, so a list opened before its reply arrives shows the previously
 * cached rows. One popup and one list view serve both dropdowns, and the choice field tells the
 * shared click and dismiss listeners which list is showing. Series, style and color are picked in
 * other activities and return through onActivityResult, where each earlier pick resets the later
 * ones.
 */
package com.mivano.qifengcrm.sale.me.repertory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.SpWareHouseAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarColorChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarStyleChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.util.entity.Company;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指定库存的类型
 */
public class ActivityRepertoryType extends BaseActivity {

    /**
     * Shared by both dropdowns and replaced each time one opens, so the item click listener always
     * reads the list that is currently shown.
     */
    private SpWareHouseAdapter adapter;
    /**
     * Warehouse rows read from the prebuilt database each time the warehouse dropdown opens.
     */
    private ArrayList<KhFrom> wal_list;
    private EditText ed_brand, ed_warehouse, ed_company; // 编辑框
    private EditText auto_carName;
    private EditText ed_car_style, ed_car_color;
    private ImageView iv_company, iv_warehouse;
    private LinearLayout ll_warehouse, ll_company; // 下拉框的锚点布局
    /**
     * Created once by initPop together with popBrand, then reused for both the warehouse and the
     * company list.
     */
    private ListView lv_pop;
    private PopupWindow popBrand;
    /**
     * 预建的数据库，仓库列表，对照，
     */
    private DataBase db = null;
    /**
     * 数据库， 主要使用表
     */
    private DataBase db_main;
    /**
     * 公司列表、
     */
    private List<Company> companys;
    /**
     * 公司Id
     */
    private int company_id = 0;
    /**
     * 仓库ID
     */
    private int warehouse_id = 0;
    /**
     * 品牌ID
     */
    private int brand_id = 0;
    /**
     * 选项2-仓库 3-公司
     */
    private int choice = 0;
    /**
     * 库存状态
     */
    private int status = 0;


    /**
     * Only message 1 is handled, and onCreate sends it once to start loading the lists and
     * building the popup.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The 200 ms delay runs after onCreate returns. popBrand and lv_pop stay null
                // until initPop runs, here or on the first company or warehouse click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addWarehouse_list();
                        addStore_list();
                        initPop();
                    }
                }, 200L);
            }
        }
    };
    private ImageView iv_color_re;
    private Button bt_search_cars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repertory_type);
        String type = getIntent().getStringExtra("type");
        initActionBar(type);

        // db caches the warehouse (KhFrom) rows and db_main caches the Company rows, so each list
        // is read from and saved to its own database.
        db = App.dbInStroeTelBefore(this);
        db_main = App.dbInstance(this);
        initView();
        event();
        // 延迟加载仓库和公司列表
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Maps the type extra to a title and status code: "nor" gives 1, "lock" 2, "destory" 3 and
     * "land" 4. Any other value sets no title and leaves status at 0, which is then passed
     * unchanged to the result screen.
     */
    private void initActionBar(String type) {
        if (type.equals("nor")) {
            initActionBar("正常库存", R.drawable.btn_back, -1, listener);
            status = 1;
        }
        if (type.equals("lock")) {
            initActionBar("锁定库存", R.drawable.btn_back, -1, listener);
            status = 2;
        }
        if (type.equals("destory")) {
            initActionBar("质损库存", R.drawable.btn_back, -1, listener);
            status = 3;
        }
        if (type.equals("land")) {
            initActionBar("在途库存", R.drawable.btn_back, -1, listener);
            status = 4;
        }
    }

    private void initView() {
        ed_brand = (EditText) findViewById(R.id.ed_brand); // 品牌
        ed_warehouse = (EditText) findViewById(R.id.ed_warehouse); // 仓库的文字
        ll_warehouse = (LinearLayout) findViewById(R.id.ll_warehouse); // 布局框
        iv_color_re = (ImageView) findViewById(R.id.iv_color_re); // 颜色显示
        iv_warehouse = (ImageView) findViewById(R.id.iv_warehouse); // 仓库的箭头
        ed_company = (EditText) findViewById(R.id.ed_company);// 公司框的文字
        iv_company = (ImageView) findViewById(R.id.iv_company); // 公司框的箭头
        ll_company = (LinearLayout) findViewById(R.id.ll_company); // 公司框的布局
        auto_carName = (EditText) findViewById(R.id.auto_carName); // 车系的框值
        ed_car_style = (EditText) findViewById(R.id.ed_car_style); // 车型文字
        bt_search_cars = (Button) findViewById(R.id.bt_search_cars); // 查询按钮
        ed_car_color = (EditText) findViewById(R.id.ed_car_color); // 颜色文字
    }

    /**
     * Every widget shares one listener, and the action bar gets the same listener, which is why
     * onClick also handles ll_left.
     */
    private void event() {
        ed_warehouse.setOnClickListener(listener); // 选择仓库
        ed_brand.setOnClickListener(listener); // 选择品牌
        ed_company.setOnClickListener(listener); // 选择公司
        ed_car_style.setOnClickListener(listener); // 选择车型
        ed_car_color.setOnClickListener(listener); // 选择颜色
        auto_carName.setOnClickListener(listener); // 选择车系
        bt_search_cars.setOnClickListener(listener); // 查询按钮
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The action bar's left button, wired through initActionBar, closes the screen.
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ed_company:
                    // choice tells the shared item-click and dismiss listeners which list is
                    // shown: 3 casts items to Company and uses the company arrow.
                    choice = 3; // 公司列表
                    // Companies are read from db_main on every open, so the list reflects the last
                    // successful Store_list reply or whatever was cached before.
                    QueryBuilder qbd = new QueryBuilder(Company.class);
                    companys = db_main.query(qbd);
                    adapter = new SpWareHouseAdapter<>(companys, ActivityRepertoryType.this, 1);
                    // initPop returns at once if the popup exists, but this call is still needed
                    // in case the delayed load has not yet built it.
                    initPop();
                    lv_pop.setAdapter(adapter);
                    // Shown under the anchor layout while the arrow rotates; poponDismissListener
                    // rotates it back when the popup closes.
                    popBrand.showAsDropDown(ll_company, 0, 0);
                    CustomUtil.rotateAnimStart(iv_company);
                    break;
                case R.id.ed_warehouse:
                    choice = 2;
                    QueryBuilder qb = new QueryBuilder(KhFrom.class);
                    wal_list = db.query(qb);
                    adapter = new SpWareHouseAdapter<>(wal_list, ActivityRepertoryType.this);
                    initPop();
                    lv_pop.setAdapter(adapter);
                    popBrand.showAsDropDown(ll_warehouse, 0, 0);
                    CustomUtil.rotateAnimStart(iv_warehouse);
                    break;
                case R.id.ed_brand:
                    // The brand field and the series field open the same chooser with request 123,
                    // whose result fills brand, series and style together.
                    Intent intent = new Intent(ActivityRepertoryType.this,
                            ActivityCarsChoice.class);
                    startActivityForResult(intent, 123);
                    break;
                case R.id.auto_carName:
                    Intent intent3 = new Intent(ActivityRepertoryType.this,
                            ActivityCarsChoice.class);
                    startActivityForResult(intent3, 123);
                    break;
                case R.id.ed_car_style:
                    // car_id stays 0 until a series comes back with request 123, and the style
                    // chooser needs that id as "carsid".
                    if (car_id == 0) {
                        CommomUtil.showToast(ActivityRepertoryType.this, "请先选择车系");
                        return;
                    } else {
                        Intent intent1 = new Intent(ActivityRepertoryType.this, ActivityCarStyleChoice.class);
                        intent1.putExtra("carsid", car_id);
                        startActivityForResult(intent1, 125);
                    }
                    break;
                case R.id.ed_car_color:
                    // The color chooser is keyed by style, so a style must have come back with
                    // request 123 or 125 first.
                    if (style_id == 0) {
                        CommomUtil.showToast(ActivityRepertoryType.this, "请先选择车型");
                        return;
                    } else {
                        Intent intent2 = new Intent(ActivityRepertoryType.this, ActivityCarColorChoice.class);
                        intent2.putExtra("style_id", style_id);
                        startActivityForResult(intent2, 126);
                    }
                    break;
                case R.id.bt_search_cars: // 查看库存的事件
                    // Only the company is required. An unpicked warehouse or brand is sent as id
                    // 0, and empty text fields are sent as empty strings.
                    if (ed_company.getText().length() == 0) {
                        showSnack("请选择要查询的公司");
                        return;
                    }
                    Intent it = new Intent(ActivityRepertoryType.this, ActivityRepertoryReslut.class);
                    it.putExtra("company_id", company_id);
                    it.putExtra("warehouse_id", warehouse_id);
                    it.putExtra("brand_id", brand_id);
                    // Series, style and color go to the result screen as their displayed names,
                    // not as ids, and color_id is not sent.
                    it.putExtra("car_model", auto_carName.getText().toString());
                    it.putExtra("style", ed_car_style.getText().toString());
                    it.putExtra("color", ed_car_color.getText().toString());
                    it.putExtra("status", status);
                    startActivity(it);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Ids returned by the chooser activities, with 0 meaning nothing is picked yet; the style and
     * color clicks test the first two.
     */
    int car_id = 0;
    int style_id = 0;
    int color_id = 0;

    /**
     * The snackbar is anchored to ed_warehouse, lasts 1500 ms and gets a translucent black
     * background parsed from an ARGB string.
     */
    private void showSnack(String text) {
        Snackbar snackBar = Snackbar.make(ed_warehouse, text, 1500);
        View view = snackBar.getView();
        view.setBackgroundColor(Color.parseColor("#62000000"));
        snackBar.show();
    }

    private String color_value;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns another result code and leaves every field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The series chooser sets brand, series and style at once, then clears the color
                // and hides the swatch because a color belongs to one style.
                case 123:
                    car_id = data.getIntExtra("carsid", 0); // 车系
                    auto_carName.setText(data.getStringExtra("carsName")); // 车系值
                    style_id = data.getIntExtra("style_id", 0); // 车型
                    ed_car_style.setText(data.getStringExtra("style_name")); // 车型值
                    ed_brand.setText(data.getStringExtra("brand_name")); // 品牌值
                    brand_id = data.getIntExtra("brand_id", 0); // 品牌
                    color_id = 0;
                    ed_car_color.setText("");
                    color_value = null;
                    iv_color_re.setVisibility(View.INVISIBLE);
                    break;
                // The style changes here and the color is cleared. The series stays as picked before.
                case 125:
                    style_id = data.getIntExtra("style_id", 0); // 车型
                    ed_car_style.setText(data.getStringExtra("style_name")); // 车型值
                    color_id = 0;
                    ed_car_color.setText("");
                    color_value = null;
                    iv_color_re.setVisibility(View.INVISIBLE);
                    break;
                // The swatch is shown only when a color value comes back; otherwise it keeps its
                // earlier state, which is hidden after a 123 or 125 result.
                case 126:
                    color_id = data.getIntExtra("color_id", 0); // 颜色
                    ed_car_color.setText(data.getStringExtra("color_name")); // 颜色值
                    color_value = data.getStringExtra("color_value"); // 颜色色值
                    if (color_value != null) {
                        iv_color_re.setVisibility(View.VISIBLE);
                        iv_color_re.setBackgroundColor(Color.parseColor(color_value));
                    }
                    break;
            }
        }
    }

    /**
     * Sends the login ids saved in the "loading" preferences, using "0" for any key that is
     * missing.
     */
    private void addWarehouse_list() {
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        Map<String, String> map = new HashMap<>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);

        VolleyInterface vif = new VolleyInterface(
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Warehouse_list", "Warehouse_list " + " result -> " + result);
                BaseEntity<List<KhFrom>> entity = null;
                try {
                    // A parse failure shows a toast and leaves entity null, so the cache is left
                    // untouched.
                    entity = ParserCustomer.parserKhFrom(result);
                } catch (Exception e) {
                    CommomUtil.showToast(getApplicationContext(), "解析仓库出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    // On code 200 the whole table is cleared and refilled, so it holds only the
                    // latest list with no duplicate rows. Any other code shows the server message
                    // and keeps the old rows.
                    if (code == 200) {
                        List<KhFrom> list = entity.getData();
                        try {
                            db.deleteAll(KhFrom.class);
                            db.save(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommomUtil.showToast(ActivityRepertoryType.this, msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network errors are only logged, and the dropdown keeps showing the cached
                // warehouses.
                LogUtil.d("Warehouse_list", "Warehouse_list " + " error -> " + error);
            }
        };
        String url = App.UrlStockWarehouse_list; // 仓库列表
        // The tag "Warehouse_list" is passed with the request alongside the form map.
        VolleyRequest.stringRequestPost(this, url, "Warehouse_list", vif, map);
    }

    /**
     * Same flow as addWarehouse_list, but for companies stored in db_main.
     */
    private void addStore_list() {
        SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        map.put("account_id", account_id);
        map.put("session_id", session_id);
        VolleyInterface vif = new VolleyInterface(
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Store_list", "Store_list " + " result -> " + result);
                BaseEntity<List<Company>> entity = null;
                // The list is parsed straight into BaseEntity<List<Company>>, and TypeToken keeps
                // the generic type for Gson.
                try {
                    Gson gson = new Gson();
                    entity = gson.fromJson(result,
                            new TypeToken<BaseEntity<List<Company>>>() {
                            }.getType());
                } catch (Exception e) {
                    CommomUtil.showToast(getApplicationContext(), "解析公司列表出错");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        List<Company> list = entity.getData();
                        // On success the Company table is replaced with the server list, the same
                        // way as the warehouse table.
                        db_main.deleteAll(Company.class);
                        db_main.save(list);
                    } else {
                        CommomUtil.showToast(ActivityRepertoryType.this, msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Only logged, so the company dropdown falls back to the cached rows.
                LogUtil.d("Store_list", "Store_list " + " error -> " + error);
            }
        };
        String url = App.UrlStockStore_list; // 公司列表
        VolleyRequest.stringRequestPost(this, url, "Store_list", vif, map);
    }

    /**
     * Builds the popup and its list once, because it can be called both from the delayed load and
     * from each dropdown click.
     */
    private void initPop() {
        if (popBrand != null) {
            return;
        }
        View contentView = getLayoutInflater().inflate(R.layout.pop_listview, null);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Integer division runs before the multiplication, so a 1080-pixel screen gives 1080 / 3 *
        // 2 = 720, and 1000 gives 333 * 2 = 666.
        int width = wm.getDefaultDisplay().getWidth();
        popBrand = new PopupWindow(contentView, width / 3 * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusability lets the popup take key input and close
        // when touched outside.
        popBrand.setBackgroundDrawable(new BitmapDrawable());
        popBrand.setFocusable(true);
        popBrand.setOnDismissListener(new poponDismissListener());
        lv_pop = (ListView) contentView.findViewById(R.id.popo_listview);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter was set in the same click branch that set choice, so the cast
                // matches the list shown: KhFrom for 2, Company for 3.
                if (choice == 2) {
                    KhFrom item = (KhFrom) adapter.getItem(position);
                    ed_warehouse.setText(item.getName());
                    warehouse_id = item.getId();
                }
                if (choice == 3) {
                    Company item = (Company) adapter.getItem(position);
                    ed_company.setText(item.getName());
                    company_id = item.getId();
                }
                // Dismissing triggers poponDismissListener, which turns the matching arrow back.
                popBrand.dismiss();
            }
        });
    }

    /**
     * Exposes the handler field; the message sent in onCreate still goes to the handler that was
     * set at that time.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Uses the same choice value as the item click listener to decide which arrow to rotate back,
     * whether the popup closes by selection or by an outside touch.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            if (choice == 2) {
                CustomUtil.rotateAnimBack(iv_warehouse);
            }
            if (choice == 3) {
                CustomUtil.rotateAnimBack(iv_company);
            }
        }
    }

    /**
     * Replaces the handler field that getHandler returns.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Closes the warehouse database on exit; the try catch keeps a close failure from escaping
     * onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows car brands sorted by first pinyin letter with a letter side bar, and on a tap opens
 * CarModelPop to pick a series of that brand. onCreate posts a message so the handler builds the
 * views and popup, fills the list from the local Car table in addDB, and calls addData for a
 * network fetch when the table is empty or CommomUtil.is_need_refresh reports the "brand_listv2"
 * key as due. addData sorts the brands, rewrites the Car and CarSiderEntity tables and records the
 * refresh time under that key. A series chosen in the popup comes back through onActivityResult,
 * which adds the brand and finishes with RESULT_OK.
 */
package com.mivano.qifengcrm.sale.me.carport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.CarAdapter;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Car;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.view.sortlistview.CarSideBar;
import com.mivano.qifengcrm.view.sortlistview.CarSiderEntity;
import com.mivano.qifengcrm.view.sortlistview.CharacterParser;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class ActivityCarsChoice extends BaseCompantActivity implements XListView.IXListViewListener {

    private CharacterParser characterParser;
    private List<Car> list;
    private CarAdapter adapter;
    private CarSideBar sideBar;
    private TextView dialog;
    private PinyinComparatorCar pinyinComparator;
    private List<Car> sort_list;
    private SharedPreferences sp;

    /**
     * Local database from App.dbInstance; addData skips both cache rewrites when this is null.
     */
    private DataBase db = null;
    /**
     * Distinct index letters built by addData, A to Z in order with "#" last, saved as one
     * CarSiderEntity.
     */
    private List<String> lettes;

    /**
     * Pixel offset from R.dimen.car: the popup is this much narrower than the screen and is placed
     * this far from the left edge, so a strip of the brand list stays visible.
     */
    private int width = 0;
    private CarModelPop pop;
    private LinearLayout pg;
    /**
     * Launch extra, default 0, passed to CarModelPop; 1 makes the popup return the series directly
     * instead of opening the style screen.
     */
    private int no_style = 0;
    private XListView sortListView;
    private int is_carport;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                intView();
                width = getResources().getDimensionPixelOffset(R.dimen.car);
                pop = new CarModelPop(
                        ActivityCarsChoice.this,
                        LayoutInflater.from(ActivityCarsChoice.this).inflate(R.layout.recy_view_pop, null),
                        is_carport, no_style);
                int mwidth = getWindowManager().getDefaultDisplay().getWidth();
                pop.setWidth(mwidth - width);
                addDB();
                // is_add is true when addDB already started a fetch because the cache was empty,
                // so this check avoids a second request.
                if (CommomUtil.is_need_refresh(ActivityCarsChoice.this,
                        "brand_listv2", 2) && !is_add) {
                    addData();
                }

            }
        }

        ;
    };
    private boolean is_add = false;
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Id and name of the last tapped brand row; onActivityResult sends them back with the chosen
     * series and style.
     */
    private int brand_id = 0;
    private String brand_name;
    private List<Car> list2 = new ArrayList<Car>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_cars_choice);
        initActionBar("车系选择", R.drawable.btn_back, -1, listener);
        pg = (LinearLayout) findViewById(R.id.pg_bar_cars);
        db = App.dbInstance(this);
        no_style = getIntent().getIntExtra("no_style", 0);
        is_carport = getIntent().getIntExtra("is_carport", 0);
        sort_list = new ArrayList<Car>();
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once the swipe-back helper's horizontal distance passes 200, the popup is dismissed; the
        // event is still passed on so the swipe itself proceeds.
        if (mSwipeBackHelper != null) {
            float mDistanceX = mSwipeBackHelper.mDistanceX;
            if (mDistanceX > 200)
                pop.dismiss();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Cached brands are shown at once without a request; an empty table instead hides nothing and
     * starts addData, leaving the progress bar up until the response.
     */
    private void addDB() {
        QueryBuilder qb = new QueryBuilder(Car.class);
        ArrayList<Car> lists = db.query(qb);
        if (lists.size() != 0) {
            pg.setVisibility(View.GONE);
            Collections.sort(lists, pinyinComparator);
            adapter = new CarAdapter(this, lists);
            sortListView.setAdapter(adapter);
        } else {
            is_add = true;
            addData();
        }
    }

    private void intView() {

        sortListView = (XListView) findViewById(R.id.country_lvcountry);
        sortListView.setPullRefreshEnable(true);
        sortListView.setPullLoadEnable(false);
        sortListView.setXListViewListener(this);
        // Prefs file read by addData for the session and account ids.
        sp = getSharedPreferences("loading", MODE_PRIVATE);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparatorCar();

        sideBar = (CarSideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new CarSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (adapter != null) {
                    // The adapter returns -1 when no brand starts with the touched letter, and the
                    // jump is skipped; otherwise the header count is added because list positions
                    // include the header rows.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                    }
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is treated as a header row, so adapter item = position - 1; tapping
                // position 3 reads item 2.
                if (adapter != null && position >= 1) {
                    Car carsModel = (Car) adapter.getItem(position - 1);
                    brand_name = carsModel.getName();
                    brand_id = carsModel.getId();
                    // setBrand_id also starts the series request for this brand, so the popup
                    // fills while it is being shown.
                    pop.setBrand_id(brand_id);
                    pop.setModel(brand_name);
                    pop.setAnimationStyle(R.style.pop_style_right);
                    pop.setOutsideTouchable(false);
                    pop.setFocusable(false);
                    showAsDropDown();
                }
            }
        });
    }

    /**
     * Both branches place the popup at x = width just below the ll_left view: before Android N as
     * a drop-down from it, from N on at that view's screen y plus its height.
     */
    public void showAsDropDown() {
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.N) {
            pop.showAsDropDown(findViewById(R.id.ll_left), width, 0);
        } else {
            int[] location = new int[2];
            View view = findViewById(R.id.ll_left);
            view.getLocationOnScreen(location);
            pop.showAtLocation(view, Gravity.NO_GRAVITY, width, location[1] + view.getHeight());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code CarModelPop uses when it opens ActivityCarStyleChoice.
        if (resultCode == RESULT_OK && requestCode == 123) {
            // When this screen was launched with a "nothing" extra, the result is ignored and the
            // screen stays open.
            String msg = getIntent().getStringExtra("nothing");
            if (msg == null) {
                Intent intent = new Intent();
                intent.putExtra("style_name", data.getStringExtra("style_name"));
                intent.putExtra("style_id", data.getIntExtra("style_id", 0));
                intent.putExtra("carsName", data.getStringExtra("carsName"));
                intent.putExtra("carsid", data.getIntExtra("carsid", 0));
                intent.putExtra("brand_name", brand_name);
                intent.putExtra("brand_id", brand_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Fetches the brand list with the session and account ids from the "loading" prefs, which
     * default to "0". A parse failure shows a toast and ends the refresh. A non-200 code shows
     * the server message.
     * An empty list shows "没有数据" and leaves the cache and refresh time untouched.
     */
    private void addData() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("account_id", sp.getString("account_id", "0"));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("brand_listv2", "brand_listv2 result" + result);
                pg.setVisibility(View.GONE);
                // Called before parsing so the pull-refresh header stops whatever the outcome.
                onLoad();
                BaseEntity<List<Car>> entity = null;
                try {
                    entity = ParserCustomer.parserKhCars_(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityCarsChoice.this, "解析车型库错误", 999L);
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        list = entity.getData();
                        if (list.size() == 0) {
                            adapter = new CarAdapter(ActivityCarsChoice.this, list);
                            sortListView.setAdapter(adapter);
                            sortListView.mFooterView.mHintView
                                    .setText("没有数据");
                        } else {
                            lettes = new ArrayList<String>();
                            sort_list = new ArrayList<Car>();
                            boolean isHas = false;
                            for (int i = 0; i < list.size(); i++) {
                                Car cus_list = list.get(i);
                                // Each name is sorted by the first letter of its pinyin from
                                // characterParser, upper-cased; a first character outside A to Z
                                // files the brand under "#".
                                String sortString = characterParser.getSelling(cus_list.getName()).substring(0, 1).toUpperCase();
                                // 正则表达式，判断首字母是否是英文字母
                                if (sortString.matches("[A-Z]")) {
                                    cus_list.setSortLetters(sortString.toUpperCase());
                                    if (!lettes.contains(sortString.toUpperCase())) {
                                        lettes.add(sortString.toUpperCase());
                                    }
                                } else {
                                    cus_list.setSortLetters("#");
                                    if (!lettes.contains("#")) {
                                        lettes.add("#");
                                        isHas = true;
                                    }
                                }
                                sort_list.add(cus_list);
                            }
                            // "#" sorts before letters, so it is moved to the end: letters B, A,
                            // "#" become "#", A, B after sorting, then A, B, "#". isHas is set
                            // only when "#" was first added.
                            Collections.sort(lettes);
                            if (isHas) {
                                lettes.remove("#");
                                lettes.add("#");
                            }
                            CarSiderEntity ists = new CarSiderEntity();
                            ists.setList(lettes);

                            // deleteAll before save keeps exactly one index entry and one copy of
                            // the brand list in the cache.
                            if (db != null) {
                                db.deleteAll(CarSiderEntity.class);
                                db.save(ists);
                            }
                            pg.setVisibility(View.GONE);
                            Collections.sort(sort_list, pinyinComparator);
                            adapter = new CarAdapter(ActivityCarsChoice.this, sort_list);
                            sortListView.setAdapter(adapter);
                            if (db != null) {
                                db.deleteAll(Car.class);
                                db.save(sort_list);
                            }
                            // Written only on a non-empty success, so an empty or failed response
                            // leaves the next is_need_refresh check unchanged.
                            CommomUtil.setRefreshTime(getApplicationContext(),
                                    "brand_listv2");
                        }
                    } else {
                        CommomUtil.showToast(ActivityCarsChoice.this, msg);
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("brand_listv2", "brand_listv2 error" + error);
                pg.setVisibility(View.GONE);
                // Also stops the refresh header, so a failed pull does not stay spinning.
                onLoad();
            }
        };
        VolleyRequest.stringRequestPost(this, App.Urlbrand_listv2,
                "Urlbrand_listv2", vif, map);
    }

    /**
     * Reads all cached Car rows into list and appends to list2 those whose name contains the
     * trimmed, upper-cased text; list2 is not cleared here.
     */
    private void getmDataSub(String data) {
        QueryBuilder qb = new QueryBuilder(Car.class);
        ArrayList<Car> lists = db.query(qb);
        list = lists;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().contains(data.toUpperCase().trim())
                        || list.get(i).getName()
                        .contains(data.toUpperCase().trim())) {
                    list2.add(list.get(i));
                }
            }

        }
    }

    /**
     * Equal letters compare as 0, "@" goes first, "#" goes last, and other letters compare as
     * strings: "#" vs "A" returns 1. Collections.sort is stable, so brands under one letter keep
     * their incoming order.
     */
    class PinyinComparatorCar implements Comparator<Car> {
        @Override
        public int compare(Car o1, Car o2) {
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@")
                    || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#")
                    || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull on the list header refetches and rewrites the cache regardless of refresh time.
        addData();
    }

    @Override
    public void onLoadMore() {

    }

    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        sortListView.stopRefresh();
        sortListView.stopLoadMore();
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("HH:mm:ss");
        String time = format.format(date);
        sortListView.setRefreshTime(time);
    }
}

/*
 * Lets the user search customers by keyword and stage, page through the matches and pick up to 50
 * of them, then hands the picks back to the calling screen. A search starts from the keyboard's
 * send or Enter key, from a stage chosen in the popup, or from the list's refresh and load-more
 * gestures. Each of these sets or keeps the offset `start` and calls addData, which posts the
 * query and merges the page into `list`. A row is marked as picked when its mobile number matches
 * an entry in `selects`. `selects` arrives from the intent extra "choice", is changed by
 * select-all and row taps, and is returned under "select" when the confirm button is pressed.
 */
package com.mivano.qifengcrm.sale.me.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.CustomersSearchAdapter;
import com.mivano.qifengcrm.adapter.PopListAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.util.BarTextColorUtils;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigCustomerSearch;
import com.mivano.qifengcrm.util.entity.Customer;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.recyclerView.OnItemClickListener;
import com.mivano.qifengcrm.view.recyclerView.SRecyclerView;
import com.mivano.qifengcrm.volleyhttp.SwipeBackCompatActivity;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the list's load listener, so the SRecyclerView calls refresh() and loading() once
 * event() has enabled both gestures.
 */
public class ActivitySearchCustomer extends SwipeBackCompatActivity implements SRecyclerView.LoadListener {

    private EditText ed_search; //搜索框
    private ImageView iv_search_delete; //搜索框后面的删除按钮
    private LinearLayout ll_search;
    private LinearLayout ll_left;
    private LinearLayout ll_center;
    private ImageView iv_search_left;
    private LinearLayout ll_select_customer;
    private TextView tv_select_customer;
    private TextView tv_select_sum;
    private LinearLayout ll_pop;
    private View v;
    private PopupWindow popupWindow;
    private PopListAdapter popListAdapter;
    private ListView pop_lv;
    private ImageView iv_pop;
    /**
     * Per-stage match counts, indexed the same way as the customer_list string array and stage_id.
     * It starts as six zeros and is replaced by the server's stage list after each successful
     * search, which may make it null.
     */
    private int[] stage_list = new int[]{0, 0, 0, 0, 0, 0};

    private LinearLayout ll_all; //选择全部 线性布局
    private ImageView iv_all; //选择全部 图标
    private TextView tv_num; //已选择客户数量

    /**
     * True until the first successful response arrives. While it is true, choosing a stage in the
     * popup only records stage_id and its label and sends no request.
     */
    private boolean is_frist = true;
    /**
     * Whether the select-all toggle is on. The ll_all button flips it, and a row tap sets it back
     * to false once no row in list is still picked.
     */
    private boolean is_select = false;

    private Button bt_yes;

    /**
     * One listener is shared by every clickable view wired in event(), and it dispatches on the
     * view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_search_lefts:
                    //回到客户列表
                    finish();
                    break;
                case R.id.iv_search_delete: //搜索框后面的删除按钮
                    //清空所有的ed设置
                    ed_search.setText(null);
                    break;
                // Swaps the placeholder for the live edit box, gives it focus and shows the
                // keyboard so the user can type right away.
                case R.id.ll_search_center: //左侧搜索框（未获取输入信息）
                    ll_center.setVisibility(View.GONE);
                    iv_search_left.setVisibility(View.VISIBLE);
                    ed_search.setCursorVisible(true); // 再次显示光标
                    ed_search.requestFocus();
                    // 打开软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                // Clearing the text also fires the TextWatcher, which hides the delete icon and
                // this cancel area itself.
                case R.id.ll_search_right: //右侧ll布局（获取搜索信息）
                    //清除ed里的所有信息
                    ed_search.setText(null);
                    //失去焦点
                    ed_search.clearFocus();
                    //隐藏光标
                    ed_search.setCursorVisible(false);
                    ll_center.setVisibility(View.VISIBLE);
                    iv_search_left.setVisibility(View.GONE);
                    //隐藏键盘
                    CommomUtil.hideInput(ll_center, ActivitySearchCustomer.this);
                    break;
                // The popup adapter is rebuilt on each open from the current stage_list, so the
                // counts shown come from the latest search.
                case R.id.ll_select_customer: //选择客户按钮
                    //跳出一个弹出选框
                    String[] strs = ActivitySearchCustomer.this.getResources().getStringArray(R.array.customer_list);
                    popListAdapter = new PopListAdapter(strs, ActivitySearchCustomer.this, stage_list, 1);
                    pop_lv.setAdapter(popListAdapter);
                    CustomUtil.showUpDownAnim(v);
                    popupWindow.setAnimationStyle(R.style.pop_lv);
                    popupWindow.showAsDropDown(ll_pop, 0, 0);
                    CustomUtil.rotateAnimStart(iv_pop);
                    break;
                // Returns the current picks, including ones carried in through "choice", under the
                // key "select" and closes the screen.
                case R.id.bt_yes:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("select", (Serializable) selects);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.ll_all: //选择全部按钮
                    // Counts limit warnings so that one select-all pass shows the 50-customer
                    // toast at most once, however many rows overflow.
                    int is_show = 0; //是否只提醒一次
                    if (!is_select) {
                        for (int i = 0; i < list.size(); i++) {
                            // The cap is checked before each row. For example, with 48 already
                            // picked and 5 new rows, rows 1 and 2 are added, rows 3 to 5 stay
                            // unpicked, and one toast is shown.
                            if (selects.size() < 50) {
                                list.get(i).setIs_select(1);
                                boolean is_has = false;
                                // Matches by mobile number so that a customer who is already
                                // picked is not added a second time.
                                for (int j = 0; j < selects.size(); j++) {
                                    if (selects.get(j).getMobile().equals(list.get(i).getMobile())) {
                                        is_has = true;
                                    }
                                }
                                if (!is_has) {
                                    selects.add(list.get(i));
                                }
                            } else {
                                if (is_show == 0) {
                                    CommomUtil.showToast(ActivitySearchCustomer.this, "最多可以发送50个");
                                    is_show++;
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        is_select = true;
                        iv_all.setImageResource(R.drawable.sug_press);
                        tv_num.setText("已选择" + selects.size() + "个");
                    } else if (is_select) { //清空所选客户
                        // Deselect-all removes only the customers shown in list, matched by
                        // mobile, so picks from other searches stay in selects. It walks selects
                        // backwards so that a removal does not skip the next entry.
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = selects.size() - 1; j >= 0; j--) {
                                if (selects.get(j).getMobile().equals(list.get(i).getMobile())) {
                                    selects.remove(j);
                                }
                            }
                            list.get(i).setIs_select(0);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        is_select = false;
                        iv_all.setImageResource(R.drawable.sug_normal);
                        tv_num.setText("已选择" + selects.size() + "个");
                    }
                    break;
                // Flips sort between "desc" and "asc" and turns the arrow. No request is sent
                // here; the new order goes out with the next addData call.
                case R.id.ll_desc:
                    if (sort.equals("desc")) {
                        sort = "asc";
                        tv_choice.setText("最后联系");
                        CustomUtil.rotateAnimStart(iv_arrow);
                    } else if (sort.equals("asc")) {
                        sort = "desc";
                        tv_choice.setText("最近联系");
                        CustomUtil.rotateAnimBack(iv_arrow);
                    }
                    break;
            }
        }
    };
    private LinearLayout ll_bottom;
    private SRecyclerView lv;
    private List<Customer> list;
    private List<Customer> selects;
    private CustomersSearchAdapter adapter;
    /**
     * Paging offset sent to the server. It is reset to 0 for a new search and set to list.size()
     * after each non-empty page. addData also compares it with the offset of each request to drop
     * stale responses.
     */
    private int start = 0;
    private String sort = "desc";
    private TextView tv_choice;
    private LinearLayout ll_desc;
    private ImageView iv_arrow;
    /**
     * Set back to null when the dialog is dismissed, so showDialog builds a fresh dialog each
     * time.
     */
    private ProgressDialog dialog = null;
    /**
     * Index into both the customer_list array and stage_list. 0 is the first entry.
     */
    private int stage_id = 0;
    /**
     * True while a request comes from the list's own refresh or load-more gesture, so the blocking
     * progress dialog is skipped. Every response and every empty-keyword check clears it.
     */
    private boolean is_refresh = false;

    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_search2);
        //设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //状态栏文字改为黑色
        BarTextColorUtils.StatusBarLightMode(this, true);
        // Before Lollipop, a translucent status bar is requested here instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //把新打开的activity加入activitycollector
        ActivityCollector.addActivity(this);
        //接收要选中客户的集合
        selects = (List<Customer>) getIntent().getSerializableExtra("choice");
        // selects must be read first, because initView calls selects.size() and fails if the
        // caller passed no "choice" list. initView must also come before the other two calls,
        // which use the views it looks up.
        initView();
        initSelectTypePop();
        event();
    }

    /**
     * 获取控件,初始化对象实例
     */
    private void initView() {
        list = new ArrayList<>();
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        bt_yes = (Button) findViewById(R.id.bt_yes);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // When the caller passes earlier picks, the bottom bar and its count are shown before any
        // search runs.
        if (selects.size() > 0) {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_num.setText("已选择" + selects.size() + "个");
        }
        tv_select_sum = (TextView) findViewById(R.id.tv_select_sum);
        ll_search = (LinearLayout) findViewById(R.id.ll_search_right);
        ll_left = (LinearLayout) findViewById(R.id.ll_search_lefts);
        ll_center = (LinearLayout) findViewById(R.id.ll_search_center);
        iv_search_left = (ImageView) findViewById(R.id.iv_search_left);
        ed_search = (EditText) findViewById(R.id.etSearch);
        ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
        iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
        lv = (SRecyclerView) findViewById(R.id.lv_search);
        ll_select_customer = (LinearLayout) findViewById(R.id.ll_select_customer);
        tv_select_customer = (TextView) findViewById(R.id.tv_select_customer);
        iv_pop = (ImageView) findViewById(R.id.iv_pop);
        tv_choice = (TextView) findViewById(R.id.tv_choice);
        ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
    }

    /**
     * 处理事件
     */
    private void event() {
        bt_yes.setOnClickListener(listener);
        ll_desc.setOnClickListener(listener);
        //返回（回到客户列表）
        ll_left.setOnClickListener(listener);
        ll_search.setOnClickListener(listener);
        //打开搜索框
        ll_center.setOnClickListener(listener);
        //删除搜索框的内容
        iv_search_delete.setOnClickListener(listener);

        //选择客户内容
        ll_select_customer.setOnClickListener(listener);

        ll_all.setOnClickListener(listener);

        // Turns on both gestures; the list then calls refresh() and loading() through the listener
        // set below.
        lv.setRefreshEnable(true);
        lv.setLoadingEnable(true);

        lv.setLoadListener(this);

        //ed的监听事件
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当ed中输入的数据>0时显示右边的删除按钮，否则隐藏
                if (ed_search.getText().length() != 0) {
                    iv_search_delete.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.VISIBLE);
                } else {
                    iv_search_delete.setVisibility(View.GONE);
                    ll_search.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //当搜索框按下发送或回车时
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the IME send action or to a hardware Enter key-down. Returning false
                // leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // A new keyword search restarts from offset 0 with an empty list.
                    start = 0;
                    list = new ArrayList<>();
                    addData();
                }
                return false;
            }
        });
    }

    /**
     * 加载客户内容
     */
    private void addData() {
        // With an empty keyword no request is sent. The refresh spinner is stopped so that a pull
        // gesture is not left hanging.
        if (ed_search.getText().length() == 0) {
            CommomUtil.showToast(this, "请输入要搜索的内容", 888L);
            is_refresh = false;
            lv.stopRefresh();
        } else {
            if (!is_refresh) {
                showDialog();
            }
            SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
            Map<String, String> map = new HashMap<>();
            // Session values come from the "loading" preferences, and "0" is sent when they are
            // missing.
            map.put("session_id", sp.getString("session_id", "0"));
            map.put("account_id", sp.getString("account_id", "0"));
            map.put("stage_id", String.valueOf(stage_id));
            map.put("keyword", ed_search.getText().toString());
            map.put("start", String.valueOf(start));
            // Remembers the offset this request was sent with, so the callback can tell whether a
            // newer search has since changed start.
            final int requestStart = start;
            map.put("sort", sort);
            VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                    VolleyInterface.mErrorListener) {
                @Override
                public void onMySuccess(String result) {
                    LogUtil.d("customer_search", "customer_search  result ->" + result);
                    is_refresh = false;
                    is_frist = false;
                    BaseEntity<BigCustomerSearch> entity = null;
                    lv.stopRefresh();
                    // Drops stale pages. For example, if a load-more request went out at offset 16
                    // and a new search then reset start to 0, the old response no longer matches
                    // and is ignored.
                    if (requestStart != start) {
                        return;
                    }
                    // If parsing fails, entity stays null and the response changes nothing except
                    // dismissing the dialog.
                    try {
                        entity = ParserCustomer.parserBigCustomerSearch(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cancellDialog();
                    }
                    if (entity != null) {
                        int code = entity.getCode();
                        String msg = entity.getMessage();
                        cancellDialog();
                        if (code == 200) {
                            //显示搜索到的客户
                            BigCustomerSearch bigCustomer = entity.getData();
                            stage_list = bigCustomer.getStage_list();
                            int count = bigCustomer.getCount();
                            tv_select_sum.setVisibility(View.VISIBLE);
                            // The badge shows the count for the current stage, or 0 when there are
                            // no matches or no stage list.
                            if (count == 0 || stage_list == null) {
                                tv_select_sum.setText(String.valueOf(0));
                            } else {
                                tv_select_sum.setText(String.valueOf((stage_list[stage_id])));
                            }
                            //搜索到的客户
                            List<Customer> items = bigCustomer.getItems();
                            // The page is appended before branching. On a first page, list was
                            // just reset by the caller, so it holds only these rows.
                            list.addAll(items);
                            // Empty first page: the bottom bar is hidden and an adapter over the
                            // empty items is bound, which clears rows left from an earlier search.
                            if (items.size() == 0 && start == 0) {
                                ll_bottom.setVisibility(View.GONE);
                                lv.setFootHint("无匹配数据");
                                adapter = new CustomersSearchAdapter(ActivitySearchCustomer.this, items, R.layout.item_customer);
                                lv.setAdapter(adapter);
                            } else if (items.size() == 0 && start != 0) {
                                lv.setFootHint("已无更多数据");
                            } else {
                                // A short page of 1 to 7 rows is treated as the last one and shows
                                // the no-more-data hint.
                                if (items.size() > 0 && items.size() < 8) {
                                    lv.setFootHint("已无更多数据");
                                }
                                // Each new row starts unpicked and is marked only if its mobile
                                // matches a pick. This keeps check marks correct across pages and
                                // new searches.
                                for (int i = 0; i < items.size(); i++) {
                                    items.get(i).setIs_select(0);
                                    for (int j = 0; j < selects.size(); j++) {
                                        if (selects.get(j).getMobile().equals(items.get(i).getMobile())) {
                                            items.get(i).setIs_select(1);
                                        }
                                    }
                                }
                                if (list.size() > 0) {
                                    ll_bottom.setVisibility(View.VISIBLE);
                                    tv_num.setText("已选择" + selects.size() + "个");
                                }
                                // The first page binds a new adapter over list itself, so later
                                // pages only need notifyDataSetChanged after list.addAll.
                                if (start == 0) {
                                    if (selects.size() == 0) {
                                        tv_num.setText("已选择0个");
                                        selects = new ArrayList<>();
                                    }
                                    // 创建适配器
                                    adapter = new CustomersSearchAdapter(ActivitySearchCustomer.this, list, R.layout.item_customer);
                                    // 为列表设置适配器
                                    lv.setAdapter(adapter);
                                    //设置列表每行的监听器
                                    adapter.setOnItemClickListener(new ItemCilck());
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // The next offset is the total number of rows loaded so far. For
                                // example, after pages of 8 and 5 rows, start becomes 13.
                                start = list.size();
                            }
                        } else {
                            CommomUtil.showToast(ActivitySearchCustomer.this, msg);
                        }
                    }
                }

                // On a network error, the dialog and spinner are cleared and list and start stay
                // as they were, so the same page can be requested again.
                @Override
                public void onMyError(VolleyError error) {
                    LogUtil.d("customer_search", "customer_search  error ->" + error);
                    cancellDialog();
                    lv.stopRefresh();
                    is_refresh = false;
                }
            };
            // Posts the form to the customer search URL with the request tag "customer_search".
            VolleyRequest.stringRequestPostHasDebug(this, App.Urlcustomersearch, "customer_search", vif, map, 1);
        }
    }

    /**
     * 弹出提示框
     */
    private void showDialog() {
        // The dialog is created only when none exists, because cancellDialog drops it after each
        // use.
        if (dialog == null) {
            dialog = new ProgressDialog(this, R.style.dialog_style);
        }
        dialog.show();
    }

    private void cancellDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 设置类型选择的弹出窗体框
     */
    private void initSelectTypePop() {
        // The popup is built once. Later opens from ll_select_customer only swap in a new adapter.
        v = LayoutInflater.from(this).inflate(R.layout.poplistview, null);
        pop_lv = (ListView) v.findViewById(R.id.pop_lv);
        final String[] strs = getResources().getStringArray(R.array.customer_list);
        popListAdapter = new PopListAdapter(strs, this, stage_list, 0);
        pop_lv.setAdapter(popListAdapter);
        pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label and stage_id are updated on every choice, even before the first search
                // or when a search is refused below.
                tv_select_customer.setText(strs[position]);
                stage_id = position;
                if (!is_frist) {
                    if (ed_search.getText().length() == 0) {
                        CommomUtil.showToast(ActivitySearchCustomer.this, "请输入要搜索的内容");
                        tv_select_customer.setText(strs[position]);
                        popupWindow.dismiss();
                        return;
                    }

                    // A null stage_list means the last response sent no per-stage counts, so no
                    // search is started.
                    if (stage_list == null) {
                        tv_select_customer.setText(strs[position]);
                        popupWindow.dismiss();
                        return;
                    }
                    // The count for the chosen stage comes from the last response. The badge is
                    // hidden when that count is 0.
                    int sum = stage_list[position];
                    if (sum == 0) {
                        tv_select_sum.setVisibility(View.GONE);
                    } else {
                        tv_select_sum.setVisibility(View.VISIBLE);
                        tv_select_sum.setText(String.valueOf(sum));
                    }
                    // Restarts the search in the chosen stage from the first page.
                    start = 0;
                    list = new ArrayList<>();
                    addData();
                }
                popupWindow.dismiss();
            }
        });
        //初始化对象以及设置条件
        popupWindow = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); //使PopupWindow里的返回键和点击事件可用
        // Being focusable lets the popup take key events, so the back key closes it first.
        popupWindow.setFocusable(true);

        /**
         * 蒙版效果 和消失监听器
         */
        popupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Reloads from the first page without the progress dialog.
     */
    @Override
    public void refresh() {
        is_refresh = true;
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    /**
     * Fetches the next page at the current start, keeping the rows already in list.
     */
    @Override
    public void loading() {
        is_refresh = true;
        addData();
    }

    /**
     * 蒙版效果
     *
     * @param cf 调节参数（0-1）
     */

    private void backgroundAlpha(float cf) {
        // An alpha of 1 is fully opaque. Lower values in the 0 to 1 range dim the window behind
        // the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = cf;
        getWindow().setAttributes(lp);
    }

    /**
     * popupwindow消失监听器类
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            //当popupWindow退出显示时，再次调用此函数，使背景透明度恢复正常
            backgroundAlpha(1f);
            // Turns the stage arrow back, undoing the rotation started when the popup opened.
            CustomUtil.rotateAnimBack(iv_pop);
        }
    }

    /**
     * Toggles one tapped row between picked and unpicked, then refreshes the count and the
     * select-all icon.
     */
    private class ItemCilck implements OnItemClickListener<Customer> {

        @Override
        public void onItemClick(Customer item, int position) {
            if (item.getIs_select() == 0) {
                // The 50-customer cap applies only to adding; a row can always be unpicked.
                if (selects.size() >= 50) {
                    CommomUtil.showToast(ActivitySearchCustomer.this, "最多可以发送50个");
                    return;
                } else {
                    item.setIs_select(1);
                    // 把customer对象添加到执行发送的客户的集合中
                    if (!selects.contains(item)) {
                        selects.add(item);
                    }
                }
            } else {
                item.setIs_select(0);
                if (selects.contains(item)) {
                    selects.remove(item);
                }
                // A pick carried in from the intent or from an earlier search is a different
                // object with the same mobile, so entries are also removed by mobile. The loop
                // runs backwards so removals do not skip entries.
                for (int i = selects.size() - 1; i >= 0; i--) {
                    if (item.getMobile().equals(selects.get(i).getMobile())) {
                        selects.remove(selects.get(i));
                    }
                }
            }
            adapter.notifyDataSetChanged();
            tv_num.setText("已选择" + selects.size() + "个");
            boolean has_select = false;
            // This scan can only switch select-all off; it never turns it on, even when every row
            // has been picked one by one.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIs_select() == 1) {
                    has_select = true;
                }
            }
            if (!has_select) {
                is_select = false;
                iv_all.setImageResource(R.drawable.sug_normal);
            }
        }
    }

}

/*
 * Provides the screen for creating a new sales clue or editing an existing one, then sends the
 * form to the server. onCreate opens two LiteOrm databases, binds the views, fills the form from a
 * Clue passed in the intent, builds one shared popup list, and then wires the listeners and loads
 * the source and age option lists. One PopupWindow and one ListView serve both the source picker
 * and the age picker. The is_from flag records which list is showing, so row clicks and the cancel
 * row write to the right field. The confirm button checks the phone number, posts the form through
 * Volley to the create or edit endpoint chosen by clue_id, and on code 200 returns RESULT_OK and
 * finishes.
 */
package com.mivano.qifengcrm.sale.clue.my_clue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.PopFromAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.FragmentTask;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.util.entity.Talk_id;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线索编辑页面
 */

public class ActivityClueMsg extends BaseActivity {

    /**
     * Shows the chosen customer source name. newClueDate refuses to send while it is empty, so a
     * new clue needs a source picked from the popup, or loaded from an edited clue.
     */
    private TextView ed_laiyuan;

    private EditText clean_et;
    private EditText ed_weixin;
    private EditText ed_note;
    private ImageView iv_del;

    private EditText ed_phone;

    private LinearLayout ll_letf;
    private LinearLayout ll_right;
    private LinearLayout ll_age;

    private LinearLayout ll_from_dismiss;

    private ListView lv_pop_from;
    private PopFromAdapter popAdapter;

    /**
     * Shared popup for both the source list and the age list; its ListView lv_pop_from gets a new
     * adapter each time it is opened.
     */
    private PopupWindow popAge;// 来源、年龄选项
    private LinearLayout ll_from;
    private LinearLayout ll_cars_choice;

    private TextView tv_age;
    private RadioButton rb_man;
    private RadioButton rb_women;
    private RadioGroup rg_sex;
    private TextView tv_car_model;

    /**
     * Intended car model id, set from the edited clue or from the ActivityCarsChoice result; it is
     * posted only when tv_car_model shows text.
     */
    private int car_id;

    /**
     * Request code for the car-choice screen, matched again in onActivityResult.
     */
    private final int CALL_BACK = 0x88;
    private SharedPreferences sp;
    /**
     * Zero means create mode; a nonzero id from the incoming Clue makes the confirm button call
     * clue_edit instead of newClueDate.
     */
    private int clue_id = 0;
    private DataBase db = null;
    private DataBase db_age = null;
    /**
     * 1 for male, 0 for female, kept in step by checkedListener and posted as "sex"; stays 1 if no
     * clue is loaded and the radio group never changes.
     */
    private int sex = 1;
    /**
     * Posted as "source_id"; set from a source row click and reset to 0 by the popup's cancel row.
     */
    private int source_id;
    private TextView tv_title;
    /**
     * The clue being edited; after a successful edit the form values are written into it and it is
     * handed back to the caller.
     */
    private Clue item;

    /**
     * 1 while the popup shows the source list, 0 while it shows the age list; the popup's row and
     * cancel handlers branch on it.
     */
    private int is_from = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_kh_msg);

        // Both databases must be open before event() runs its queries at the end of onCreate.
        db_age = App.dbTodayAddTask(ActivityClueMsg.this);
        db = App.dbAddCustomerToday(ActivityClueMsg.this);
        sp = getSharedPreferences("loading", Activity.MODE_PRIVATE);
        // Views are bound before initChange writes the loaded clue into them, and initPopup
        // creates lv_pop_from before any click can use it.
        initView();
        initChange();
        initPopup();
        event();


    }

    private void event() {
        ll_from.setOnClickListener(listener);
        iv_del.setOnClickListener(listener);
        ll_letf.setOnClickListener(listener);
        ll_cars_choice.setOnClickListener(listener);
        rg_sex.setOnCheckedChangeListener(checkedListener);
        ll_right.setOnClickListener(listener);
        ll_age.setOnClickListener(listener);
        // The watcher only ever shows the delete icon when the name has text; the icon is hidden
        // again only by the iv_kh_delete click.
        clean_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (clean_et.getText().length() != 0) {
                    iv_del.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //数据库里把年龄和来源带过来
        QueryBuilder qb_age = new QueryBuilder(KhFrom.class);
        // Empty QueryBuilders return every KhFrom row: list_age comes from the age database and
        // list from the source database, and the popup rows are indexed into these lists by
        // position.
        list_age = db_age.query(qb_age);
        QueryBuilder qb = new QueryBuilder(KhFrom.class);
        list = db.query(qb);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_women = (RadioButton) findViewById(R.id.rb_women);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);

        clean_et = (EditText) findViewById(R.id.ed_kh_name);
        ed_phone = (EditText) findViewById(R.id.ed_ku_cellphone);
        ll_from = (LinearLayout) findViewById(R.id.ll_from);

        ed_laiyuan = (TextView) findViewById(R.id.ed_laiyuan);

        ll_cars_choice = (LinearLayout) findViewById(R.id.ll_cars_choice);

        ed_note = (EditText) findViewById(R.id.ed_noto);

        tv_car_model = (TextView) findViewById(R.id.tv_newcars);

        iv_del = (ImageView) findViewById(R.id.iv_kh_delete);
        ll_letf = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_m_right);

        tv_age = (TextView) findViewById(R.id.tv_age);
        ll_age = (LinearLayout) findViewById(R.id.ll_age);

        ed_weixin = (EditText) findViewById(R.id.ed_weixin);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * 初始化其他信息
     */
    private void initChange() {
        Intent intent = getIntent();
        // A Clue extra under this key puts the form in edit mode only if its id is nonzero; with
        // no extra, or an id of 0, the form stays blank and submitting creates a new clue.
        item = (Clue) intent.getSerializableExtra("miyi.clue.change");
        if (item != null) {
            clue_id = item.getId();
            //id不为0时为修改线索
            if (clue_id != 0) {
                tv_title.setText("修改线索");
                tv_age.setText(item.getAge_range());
                clean_et.setText(item.getName());
                // Moves the cursor to the end of the loaded name.
                clean_et.setSelection(clean_et.getText().length());
                ed_phone.setText(item.getMobile());
                source_id = item.getSource_id();
                // The shown source name is looked up from the numeric source_id through
                // CommomUtil.getPopFrom.
                ed_laiyuan.setText(CommomUtil.getPopFrom(ActivityClueMsg.this, source_id));
                sex = item.getSex();
                // Any stored sex other than 1 shows as female. checkedListener is attached later,
                // in event(), so these setChecked calls do not change sex again.
                if (sex == 1) {
                    rb_man.setChecked(true);
                    rb_women.setChecked(false);
                } else {
                    rb_man.setChecked(false);
                    rb_women.setChecked(true);
                }
                ed_weixin.setText(item.getWeixin());
                ed_note.setText(item.getNote());
                tv_car_model.setText(item.getIntent_car_model());
                car_id = item.getIntent_car_model_id();
            }
        }

    }

    List<KhFrom> list;
    ArrayList<KhFrom> list_age;

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_m_right:

                        if (clue_id != 0) {
                            clue_edit();
                        }else{
                            newClueDate();
                        }

                    break;
                case R.id.ll_from:
                    // is_from is set before the popup opens, so a later row click stores both
                    // source_id and the name in ed_laiyuan.
                    is_from = 1;
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ll_from.getWindowToken(), 0);
                    // A new adapter is made on every open because the same ListView alternates
                    // between the source and age lists.
                    popAdapter = new PopFromAdapter<KhFrom>(list, ActivityClueMsg.this);
                    lv_pop_from.setAdapter(popAdapter);
                    popAge.setAnimationStyle(R.style.popwin_anim_style);
                    popAge.showAtLocation(ll_from, Gravity.BOTTOM, 0, 0);
                    // Dims the activity window to half opacity; poponDismissListener brings it
                    // back to 1.
                    backgroundAlpha(0.5f);
                    break;
                case R.id.ll_age: {
                    // The age picker only shows text, and its row click stores just the name into
                    // tv_age.
                    is_from = 0;
                    popAdapter = new PopFromAdapter<KhFrom>(list_age, ActivityClueMsg.this);
                    lv_pop_from.setAdapter(popAdapter);
                    backgroundAlpha(0.5f);
                    popAge.setAnimationStyle(R.style.popwin_anim_style);
                    popAge.showAtLocation(ll_age, Gravity.BOTTOM, 0, 0);
                    break;
                }
                case R.id.iv_kh_delete:
                    iv_del.setVisibility(View.INVISIBLE);
                    clean_et.setText("");// 清空搜索edittext
                    break;
                case R.id.ll_cars_choice:
                    Intent clue_add = new Intent(ActivityClueMsg.this, ActivityCarsChoice.class);
                    //是否需要无车型选项
                    clue_add.putExtra("no_style", 1);
                    // The chosen car comes back through onActivityResult under CALL_BACK.
                    startActivityForResult(clue_add, CALL_BACK);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return changes the car; car_id falls back to 0 if the "carsid" extra is
        // missing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CALL_BACK:
                    String car_name = data.getStringExtra("carsName");
                    car_id = data.getIntExtra("carsid", 0);
                    tv_car_model.setText(car_name);
                    break;
                default:
                    break;
            }
        }
    }

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Maps the checked radio id to the posted sex code: rb_man gives 1, rb_women gives 0,
            // and other ids leave sex unchanged.
            switch (checkedId) {
                case R.id.rb_man:
                    sex = 1;
                    break;
                case R.id.rb_women:
                    sex = 0;
                    break;
                default:
                    break;
            }
        }
    };

    private void initPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.pop_list_from, null);
        lv_pop_from = (ListView) v.findViewById(R.id.list);
        lv_pop_from.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first runs poponDismissListener, which restores the window opacity
                // before the field is updated.
                popAge.dismiss();
                if (is_from == 1) {
                    // The row position indexes the list that is showing: tapping the third row
                    // with is_from 1 stores list.get(2).getId() in source_id and its name in
                    // ed_laiyuan, while with is_from 0 only the age text changes.
                    source_id = list.get(position).getId();
                    ed_laiyuan.setText(list.get(position).getName());
                } else {
                    tv_age.setText(list_age.get(position).getName());
                }

            }
        });
        ll_from_dismiss = (LinearLayout) v.findViewById(R.id.ll_from_dismiss);
        ll_from_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popAge.dismiss();
                // The cancel row clears the age text for the age list; for the source list it
                // resets source_id to 0 and clears the shown source name.
                if (is_from == 0) {
                    tv_age.setText("");
                } else {
                    source_id = 0;
                    ed_laiyuan.setText("");
                }
            }
        });
        popAge = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Giving the popup a background drawable lets a touch outside it dismiss it; being
        // focusable lets it take key events such as back.
        popAge.setBackgroundDrawable(new BitmapDrawable());// 设置空的背景，点击外部可以消失
        popAge.setFocusable(true);
        // Every way the popup closes, whether a row click, the cancel row or an outside touch,
        // passes through this listener and restores full opacity.
        popAge.setOnDismissListener(new poponDismissListener());
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, so 0.5 dims the screen behind the popup
        // and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 当popupwindow消失的时候，也改变屏幕透明度
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 新建线索，点钩后提交事件
     */
    private void newClueDate() {
        String name = clean_et.getText().toString();
        String mobile = ed_phone.getText().toString();
        String note = ed_note.getText().toString();
        String car_model = tv_car_model.getText().toString();
        // Checks run in order: empty phone, then the format test in CommomUtil.isMobileNO, then an
        // empty source; the first failure shows a toast and nothing is sent.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(ActivityClueMsg.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CommomUtil.isMobileNO(mobile)) {
            Toast.makeText(ActivityClueMsg.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(ed_laiyuan.getText().toString())) {
            Toast.makeText(ActivityClueMsg.this, "请选择客户来源", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // If no session or account id is stored, the string "0" is sent for each.
            map.put("session_id", sp.getString("session_id", "0"));
            map.put("account_id", sp.getString("account_id", "0"));//这两个参数都要加上
            map.put("name", name);
            map.put("mobile", mobile);
            map.put("weixin", ed_weixin.getText().toString());
            map.put("sex", String.valueOf(sex));
            map.put("age_range", tv_age.getText().toString());
            map.put("source_id", String.valueOf(source_id));
            map.put("note", note);
            // The car name and id are added only when a car is shown, so a clue without a car
            // sends neither key.
            if (!TextUtils.isEmpty(car_model)) {
                map.put("intent_car_model", car_model);
                map.put("intent_car_model_id", String.valueOf(car_id));
            }
            VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                @Override
                public void onMySuccess(String result) {
                    LogUtil.d("Clue_new", "Clue_new result-> " + result);
                    //解析新建返回的id
                    BaseEntity<Talk_id> entity = null;
                    // If parsing throws, entity stays null, a toast is shown and the screen stays
                    // open.
                    try {
                        entity = ParserCustomer.parserKhTalk_id(result);
                    } catch (Exception e) {
                        CommomUtil.showToast(ActivityClueMsg.this, "新建失败，解析出错");
                    }
                    if (entity != null) {
                        int code = entity.getCode();
                        String msg = entity.getMessage();
                        // On code 200, static refresh flags on FragmentTask and FragmentClue are
                        // set so those screens reload, and the caller gets RESULT_OK with no data.
                        if (code == 200) {
                            Toast.makeText(getApplicationContext(), "新建成功", Toast.LENGTH_SHORT).show();
                            //刷新列表
                            FragmentTask.NEED_REFRSH = true;
                            FragmentClue.NEED_REFRESH = true;
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Any other code shows the server's message and leaves the form open
                            // for another try.
                            CommomUtil.showToast(ActivityClueMsg.this, msg);
                        }
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    // Network errors are only logged; no toast is shown and the form stays open.
                    LogUtil.d("Clue_new", "Clue_new error-> " + error);
                }
            };
            // Posts the map to the create endpoint with the request tag "Clue_new".
            VolleyRequest.stringRequestPostHasDebug(ActivityClueMsg.this, App.UrlClue_new, "Clue_new", vif, map, 1);
        }
    }


    /**
     * 修改线索详情操作
     */
    private void clue_edit() {
        String name = clean_et.getText().toString();
        String mobile = ed_phone.getText().toString();
        String note = ed_note.getText().toString();
        String car_model = tv_car_model.getText().toString();
        // Unlike newClueDate, editing checks only the phone and does not require a source.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(ActivityClueMsg.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CommomUtil.isMobileNO(mobile)) {
            Toast.makeText(ActivityClueMsg.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("session_id", sp.getString("session_id", "0"));
            map.put("account_id", sp.getString("account_id", "0"));//这两个参数都要加上
            map.put("name", name);
            map.put("mobile", mobile);
            map.put("weixin", ed_weixin.getText().toString());
            map.put("sex", String.valueOf(sex));
            map.put("age_range", tv_age.getText().toString());
            map.put("source_id", String.valueOf(source_id));
            map.put("note", note);
            if (!TextUtils.isEmpty(car_model)) {
                map.put("intent_car_model", car_model);
                map.put("intent_car_model_id", String.valueOf(car_id));
            }
            // clue_id names the clue to update; the other parameters are built the same way as for
            // creation.
            map.put("clue_id", String.valueOf(clue_id));
            VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                @Override
                public void onMySuccess(String result) {
                    LogUtil.d("Clue_edit", "Clue_edit result-> " + result);
                    BaseEntity<Talk_id> entity = null;
                    try {
                        entity = ParserCustomer.parserKhTalk_id(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommomUtil.showToast(ActivityClueMsg.this, "修改失败，解析出错");
                    }
                    if (entity != null) {
                        int code = entity.getCode();
                        String msg = entity.getMessage();
                        if (code == 200) {
                            CommomUtil.showToast(ActivityClueMsg.this, "修改成功");
                            // The edited item is rebuilt from the current views and the sex and
                            // source fields, so the caller receives what was just sent.
                            item.setName(clean_et.getText().toString());
                            item.setMobile(ed_phone.getText().toString());
                            item.setWeixin(ed_weixin.getText().toString());
                            item.setNote(ed_note.getText().toString());
                            item.setAge_range(tv_age.getText().toString());
                            item.setSex(sex);
                            item.setSource_id(source_id);
                            item.setIntent_car_model(tv_car_model.getText().toString());
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // Returned under "miyi.clue.refesh" together with RESULT_OK so the
                            // calling screen can show the updated clue.
                            bundle.putSerializable("miyi.clue.refesh", item);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            CommomUtil.showToast(ActivityClueMsg.this, msg);
                        }
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    // Edit failures are only logged, and the screen stays open.
                    LogUtil.d("Clue_edit", "Clue_edit error-> " + error);
                }
            };
            // Posts to the edit endpoint with the request tag "Clue_edit".
            VolleyRequest.stringRequestPostHasDebug(ActivityClueMsg.this, App.UrlClueClue_edit, "Clue_edit", vif, map, 1);
        }
    }
}

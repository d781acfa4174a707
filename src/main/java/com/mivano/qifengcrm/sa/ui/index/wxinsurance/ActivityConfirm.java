/*
 * Screen for confirming, editing, or locally recording a car insurance deal. `onCreate` reads mode
 * flags and a prefill record from the Intent, then binds eleven `EditText` fields. It fills them
 * and the `value` array from that record, builds one shared popup list for type and company
 * choices, loads the companies from the local database, and only then attaches the premium
 * watchers. Edits to the commercial, compulsory, tax and discount fields keep the total and paid
 * amount recomputed in `value`. The right action bar button validates the form, then either posts
 * the deal, posts an edit, or returns the filled `CarDetail` as the activity result.
 */
package com.mivano.qifengcrm.sa.ui.index.wxinsurance;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.CarDetail;
import com.mivano.qifengcrm.sa.entity.Insure_company;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sa.entity.OrderDetail;
import com.mivano.qifengcrm.sa.entity.WxInsurance;
import com.mivano.qifengcrm.sa.ui.adapter.PopAdapter;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.view.dialog.Date_pickerDialog;
import com.mivano.qifengcrm.view.refresh.MListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityConfirm extends BaseCompantActivity {

    @Bind(R.id.ed_insurance_note)
    public EditText ed_insurance_note;

    @Bind({R.id.tv_insurance_type, R.id.tv_car_model, R.id.tv_car_no,
            R.id.tv_next_insurance_date, R.id.tv_insurance_company,
            R.id.tv_commercial_insurance, R.id.tv_compulsory_insurance,
            R.id.tv_vehicle_tax, R.id.tv_total_insurance, R.id.tv_discount_insurance,
            R.id.tv_insurance_amount})
    public List<EditText> eds;

    /**
     * List inside the shared popup; both the type chooser and the company chooser install their
     * own adapter on it before showing.
     */
    MListView lv;
    PopAdapter adapter;
    /**
     * All `Insure_company` rows from the local database, loaded once in `addDB` and shown when the
     * company field is tapped.
     */
    ArrayList<Insure_company> Insure_companys;
    private DataBase db;
    /**
     * Stays 0 unless a company is picked from the popup; a company name that only came from the
     * prefill record is sent with id 0.
     */
    private int insurance_company_id = 0;

    private int is_add_record = 0;//是否是添加记录  0 否 1 是
    /**
     * Chooses which `CarDetail` fields prefill the form: 0 uses the last-insurance getters, any
     * other value uses the current ones.
     */
    private int is_back = 0;
    private int is_chage = 0;//是否是修改订单


    /**
     * Premium slots: 0 commercial, 1 compulsory, 2 vehicle tax, 3 discount, 4 paid amount (total
     * minus discount).
     */
    private double value[] = {0.00, 0.00, 0.00, 0.00, 0.00};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurace_confirm);

        // A value of 1 switches the title and the right button to edit mode, and routes the submit
        // to `changeDeal` instead of `pushData`.
        is_chage = getIntent().getIntExtra("is_change", 0);//是否是修改订单
        if (is_chage == 1) {
            initActionBar("保险成交修改", R.drawable.btn_back, "修改", listener);
        } else {
            initActionBar("保险成交", R.drawable.btn_back, 1, listener);
        }
        item_id = getIntent().getIntExtra("item_id", 0);
        is_add_record = getIntent().getIntExtra("is_add_record", 0);
        is_back = getIntent().getIntExtra("is_back", 0);

        db = App.dbInstance(this);
        ButterKnife.bind(this);

        // Default type text; `setDefaut` overwrites it when a prefill record carries type 1 or 2.
        eds.get(0).setText("车辆续保");

        addData();

        initInsuraceTypePop();

        addDB();

        // Watchers are attached last on purpose: `setDATA` writes the premium fields first. If
        // they were attached earlier, those writes would recompute `value[4]` from the fields and
        // replace the paid amount loaded from the record.
        event();
    }

    /**
     * Only the four input fields get watchers; fields 8 and 10 are written by code, so their
     * updates never re-enter `addText`.
     */
    private void event() {
        eds.get(5).addTextChangedListener(new MTextWatcher(eds.get(5)));
        eds.get(6).addTextChangedListener(new MTextWatcher(eds.get(6)));
        eds.get(7).addTextChangedListener(new MTextWatcher(eds.get(7)));
        eds.get(9).addTextChangedListener(new MTextWatcher(eds.get(9)));
    }

    /**
     * Empty text only resets the slot to 0; fields 8 and 10 are recomputed on the next non-empty,
     * parseable edit.
     */
    private void addText(String text, int position) {

        if (text.length() > 0) {
            setText(text, position);
        } else {
            value[position] = 0.00;
        }
    }

    /**
     * Parses into the slot, then recomputes the total (slots 0+1+2) and the paid amount (total
     * minus slot 3). For example, 3000, 950, 300 with a discount of 200 shows 4250.0 and 4050.0.
     * Text that does not parse, such as a lone ".", returns early and leaves the slot and both
     * results unchanged.
     */
    private void setText(String text, int position) {
        try {
            value[position] = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return;
        }
        eds.get(8).setText(String.valueOf(value[0] + value[1] + value[2]));
        value[4] = (value[0] + value[1] + value[2] - value[3]);
        eds.get(10).setText(String.valueOf(value[4]));
    }

    private void addDB() {
        QueryBuilder qb = new QueryBuilder(Insure_company.class);
        Insure_companys = db.query(qb);
    }

    /**
     * Only the type, date and company fields open choosers; the premium fields are typed directly.
     */
    private void addData() {
        eds.get(3).setOnClickListener(listener);
        eds.get(4).setOnClickListener(listener);
        eds.get(0).setOnClickListener(listener);

        WxInsurance detail = (WxInsurance) getIntent().getSerializableExtra("insurace_detail");
        OrderDetail detail3 = (OrderDetail) getIntent().getSerializableExtra("myself_insurace_detail");
        detail2 = (CarDetail) getIntent().getSerializableExtra("car_detail");

        setDATA(detail, detail2, detail3);
    }


    /**
     * Picks one prefill source in priority order: `WxInsurance`, then `CarDetail`, then
     * `OrderDetail`, otherwise just the model and plate strings from the Intent. Each record
     * branch loads `value` and then calls `setDefaut` to copy it into fields 5 to 10.
     */
    private void setDATA(WxInsurance detail, CarDetail detail2, OrderDetail detail3) {
        if (detail != null) {
            insurance_type = detail.getInsurance_type();
            setDefaut();
            eds.get(1).setText(detail.getCar_model() + " " + detail.getCar_style());
            // Puts the cursor after the prefilled model text.
            eds.get(1).setSelection(eds.get(1).getText().length());
            eds.get(2).setText(detail.getCar_no());
            eds.get(3).setText(CommomUtil.getTime(detail.getNext_insurance_date()));
            eds.get(4).setText(detail.getInsurance_company());

            value[0] = detail.getCommercial_insurance();
            value[1] = detail.getCompulsory_insurance();
            value[2] = detail.getVehicle_tax();
            value[3] = detail.getDiscount_insurance();
            value[4] = detail.getInsurance_amount();

            ed_insurance_note.setText(detail.getInsurance_note());
            setDefaut();

        } else if (detail2 != null) {

            insurance_type = detail2.getInsurance_type();
            eds.get(1).setText(detail2.getBuy_car_model());
            eds.get(1).setSelection(eds.get(1).getText().length());
            eds.get(2).setText(detail2.getCar_no());
            ed_insurance_note.setText(detail2.getInsurance_note());
            if (is_back == 0) {
                eds.get(3).setText(CommomUtil.getTime(detail2.getNext_insurance_date()));
                eds.get(4).setText(detail2.getlast_insurance_company());

                // In this branch the commercial slot and the paid amount both take the last
                // insurance amount.
                value[0] = detail2.getlast_insurance_amount();
                value[1] = detail2.getCompulsory_insurance();
                value[2] = detail2.getVehicle_tax();
                value[3] = detail2.getDiscount_insurance();
                value[4] = detail2.getlast_insurance_amount();
            } else {
                eds.get(3).setText(CommomUtil.getTime(detail2.getNext_insurance_date()));
                eds.get(4).setText(detail2.getInsurance_company());

                value[0] = detail2.getCommercial_insurance();
                value[1] = detail2.getCompulsory_insurance();
                value[2] = detail2.getVehicle_tax();
                value[3] = detail2.getDiscount_insurance();
                value[4] = detail2.getInsurance_amount();
            }

            setDefaut();
        } else if (detail3 != null) {

            insurance_type = detail3.getInsurance_type();
            setDefaut();
            eds.get(1).setText(detail3.getCar_model()+" "+detail3.getCar_style());
            eds.get(1).setSelection(eds.get(1).getText().length());
            eds.get(2).setText(detail3.getCar_no());
            eds.get(3).setText(CommomUtil.getTime(detail3.getNext_insurance_date()));
            eds.get(4).setText(detail3.getInsurance_company());

            value[0] = detail3.getCommercial_insurance();
            value[1] = detail3.getCompulsory_insurance();
            value[2] = detail3.getVehicle_tax();
            value[3] = detail3.getDiscount_insurance();
            value[4] = detail3.getInsurance_amount();
            ed_insurance_note.setText(detail3.getInsurance_note());
            setDefaut();
        } else {
            eds.get(1).setText(getIntent().getStringExtra("car_model"));
            eds.get(1).setSelection(eds.get(1).getText().length());
            eds.get(2).setText(getIntent().getStringExtra("car_no"));
        }
    }


    /**
     * Field 8 is written from the sum of slots 0 to 2, not from a stored total, so it always
     * matches the shown components.
     */
    private void setDefaut() {
        if (insurance_type == 1) {
            eds.get(0).setText("新车投保");
        } else if (insurance_type == 2) {
            eds.get(0).setText("车辆续保");
        }

        setFrist(value[0], 5);
        setFrist(value[1], 6);
        setFrist(value[2], 7);
        setFrist(value[0] + value[1] + value[2], 8);
        setFrist(value[3], 9);
        setFrist(value[4], 10);
    }

    /**
     * Shows 0.0 as an empty field rather than "0.0", so a cleared prefill reads as "not entered";
     * any other value uses `String.valueOf`, e.g. 950.0.
     */
    private void setFrist(double value, int position) {
        if (value == 0.00) {
            eds.get(position).setText("");
        } else {
            eds.get(position).setText(String.valueOf(value));
        }
    }

    /**
     * Shared click handler for the action bar buttons and the three chooser fields, dispatched by
     * view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    // In add-record mode, going back still hands the edited `CarDetail` to the
                    // caller through `saveDataAddFinish`.
                    if (is_add_record == 1) {
                        saveDataAddFinish();
                    } else {
                        finish();
                    }
                    break;
                case R.id.ll_right:

                    // Checks run in order (due date, company, paid amount present, paid amount
                    // non-zero), and only the first failure is shown. The mode flags are checked
                    // last, and edit mode wins over add-record mode.
                    if (eds.get(3).getText().length() == 0) {
                        CommomUtil.showToast(ActivityConfirm.this, "请选择保险到期日");
                    } else if (eds.get(4).getText().length() == 0) {
                        CommomUtil.showToast(ActivityConfirm.this, "请选择保险公司");
                    } else if (eds.get(10).getText().length() == 0) {
                        CommomUtil.showToast(ActivityConfirm.this, "请填写实付保费");
                    } else if (Double.parseDouble(eds.get(10).getText().toString()) == 0) {
                        CommomUtil.showToast(ActivityConfirm.this, "实付保费不能为0");
                    } else if (is_chage == 1) {
                        changeDeal();
                    } else if (is_add_record == 1) {
                        // A record opened without the car's detail still returns what was saved.
                        if (detail2 == null) detail2 = new CarDetail();
                        saveDataAddFinish();
                    } else {
                        pushData();
                    }
                    break;
                case R.id.tv_insurance_type:
                    // `type` tells the shared item-click handler which field and id to fill from
                    // the tapped row.
                    type = 1;
                    adapter = new PopAdapter<Integer>(ActivityConfirm.this, 1);
                    lv.setAdapter(adapter);
                    backgroundAlpha(0.5f);
                    pop_type.setAnimationStyle(R.style.popwin_anim_style);
                    // Both choosers anchor the same popup at the bottom of the window;
                    // `eds.get(0)` only supplies the window token.
                    pop_type.showAtLocation(eds.get(0), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.tv_next_insurance_date:
                    showPicker();
                    break;
                case R.id.tv_insurance_company:
                    type = 2;
                    adapter = new PopAdapter<Insure_company>(ActivityConfirm.this, Insure_companys);
                    lv.setAdapter(adapter);
                    backgroundAlpha(0.5f);
                    pop_type.setAnimationStyle(R.style.popwin_anim_style);
                    pop_type.showAtLocation(eds.get(0), Gravity.BOTTOM, 0, 0);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Set just before the popup opens: 1 means it is choosing the insurance type, 2 the company.
     */
    private int type = 0;//1 类型 2 保险公司
    private int insurance_type = 2;//保险类型1新车投保 2车辆续保
    /**
     * Deal id from the Intent, sent as `item_id` in both deal and edit requests.
     */
    private int item_id;


    //推送保险成交信息
    private void pushData() {

        // The paid amount is value[4], which can go negative when the discount exceeds the total;
        // such a deal is not sent.
        if (value[4] < 0) {
            CommomUtil.showToast(this, "实付保费应该大于0");
        } else {

            PgDialog.getInstace().showProgressDialog(this);

            Map<String, String> map = new HashMap<>();
            map.put("account_id", DataUtil.getInstace().getID(this, 0));
            map.put("session_id", DataUtil.getInstace().getID(this, 1));
            map.put("item_id", String.valueOf(item_id));
            map.put("insurance_type", String.valueOf(insurance_type));
            map.put("insurance_company", eds.get(4).getText().toString());


            // The right button already requires this field, so the date is always present when
            // reached from there; it is converted by `CommomUtil.getLongTimePost`.
            if (eds.get(3).getText().length() > 0) {//到期时间
                map.put("next_insurance_date", String.valueOf(CommomUtil.getLongTimePost(eds.get(3).getText().toString())));
            }

            map.put("commercial_insurance", String.valueOf(value[0]));//商业险保费
            map.put("compulsory_insurance", String.valueOf(value[1]));//交强险保费

            map.put("vehicle_tax", String.valueOf(value[2]));//车船税
            map.put("discount_insurance", String.valueOf(value[3]));//优惠保费
            // The paid amount is sent as the field text, while the other amounts come from
            // `value`.
            map.put("insurance_amount", eds.get(10).getText().toString());//实付保费
            map.put("insurance_company_id", String.valueOf(insurance_company_id));//保险公司id
            map.put("insurance_note", ed_insurance_note.getText().toString());


            VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                @Override
                public void onMySuccess(String result) {
                    LogUtil.d("wxinsurance_deal", "wxinsurance_deal  result " + result);

                    PgDialog.getInstace().dismiss();
                    // A parse failure shows a toast and leaves `entity` null, so the screen stays
                    // open without a result.
                    BaseEntity entity = null;
                    try {
                        entity = ParserCustomer.parserEntity(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommomUtil.showToast(ActivityConfirm.this, "解析出错");
                    }


                    if (entity != null) {

                        // Only code 200 closes the screen with `RESULT_OK`; any other code shows
                        // the server message and keeps the form for another try.
                        if (entity.getCode() == 200) {

                            CommomUtil.showToast(ActivityConfirm.this, "成交处理成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CommomUtil.showToast(ActivityConfirm.this, entity.getMessage());
                        }
                    }
                }

                // Network errors only close the progress dialog, with no message, and the form
                // stays editable.
                @Override
                public void onMyError(VolleyError error) {
                    LogUtil.d("wxinsurance_deal", "wxinsurance_deal  error " + error);

                    PgDialog.getInstace().dismiss();
                }
            };

            VolleyRequest.stringRequestPost(this, App.Url_wxinsurance_deal, "wxinsurance_deal", vif, map, 1);
        }

    }

    //推送保险成交修改信息
    private void changeDeal() {

        if (value[4] < 0) {
            CommomUtil.showToast(this, "实付保费应该大于0");
        } else {

            PgDialog.getInstace().showProgressDialog(this);

            Map<String, String> map = new HashMap<>();
            map.put("account_id", DataUtil.getInstace().getID(this, 0));
            map.put("session_id", DataUtil.getInstace().getID(this, 1));
            map.put("item_id", String.valueOf(item_id));
            map.put("insurance_type", String.valueOf(insurance_type));
            map.put("insurance_company", eds.get(4).getText().toString());


            if (eds.get(3).getText().length() > 0) {//到期时间
                map.put("next_insurance_date", String.valueOf(CommomUtil.getLongTimePost(eds.get(3).getText().toString())));
            }

            map.put("commercial_insurance", String.valueOf(value[0]));//商业险保费
            map.put("compulsory_insurance", String.valueOf(value[1]));//交强险保费

            map.put("vehicle_tax", String.valueOf(value[2]));//车船税
            map.put("discount_insurance", String.valueOf(value[3]));//优惠保费
            map.put("insurance_amount", eds.get(10).getText().toString());//实付保费
            map.put("insurance_company_id", String.valueOf(insurance_company_id));//保险公司id
            map.put("insurance_note", ed_insurance_note.getText().toString());


            VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                @Override
                public void onMySuccess(String result) {
                    LogUtil.d("wxinsurance_edit", "wxinsurance_edit  result " + result);

                    PgDialog.getInstace().dismiss();
                    BaseEntity entity = null;
                    try {
                        entity = ParserCustomer.parserEntity(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommomUtil.showToast(ActivityConfirm.this, "解析出错");
                    }


                    if (entity != null) {

                        if (entity.getCode() == 200) {

                            CommomUtil.showToast(ActivityConfirm.this, "成交处理成功");
                            // Unlike `pushData`, a success here also posts a "change_deal_ok"
                            // `MAction` on `RxBus` for other listeners before closing.
                            RxBus.getInstance().post(new MAction("change_deal_ok"));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CommomUtil.showToast(ActivityConfirm.this, entity.getMessage());
                        }
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    LogUtil.d("wxinsurance_edit", "wxinsurance_edit  error " + error);

                    PgDialog.getInstace().dismiss();
                }
            };

            VolleyRequest.stringRequestPost(this, App.Url_wxinsurance_edit, "wxinsurance_edit", vif, map, 1);
        }

    }

    //初始化数据选择
    private void initInsuraceTypePop() {
        View contentView = this.getLayoutInflater().inflate(R.layout.pop_lv, null);
        pop_type = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The background drawable plus focus let a tap outside the popup or the back key dismiss
        // it, which then runs the alpha reset below.
        pop_type.setBackgroundDrawable(new BitmapDrawable());
        pop_type.setFocusable(true);
        pop_type.setOnDismissListener(new poponDismissListener());
        lv = (MListView) contentView.findViewById(R.id.pop_lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Reads the name and id of the tapped row as an `Insure_company` in both modes;
                // `type` decides which field and id receive them.
                if (adapter != null && adapter.getCount() > 0) {

                    Insure_company item = (Insure_company) adapter.getItem(position);

                    if (type == 1) {//保险类型

                        eds.get(0).setText(item.getName());
                        // Replaces the prefilled type, so the next request sends the chosen id.
                        insurance_type = item.getId();
                        pop_type.dismiss();

                    } else if (type == 2) {//保险公司
                        eds.get(4).setText(item.getName());

                        insurance_company_id = item.getId();
                        pop_type.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Dims the whole activity window behind the popup with 0.5 and restores it with 1 on dismiss.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    private PopupWindow pop_type;

    /**
     * Dismiss listener that undoes the dimming, however the popup is closed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {

            backgroundAlpha(1);
        }

    }

    private Date_pickerDialog pickerDialog = null;


    /**
     * 初始化ActionBar
     */
    @Override
    protected void initActionBar(String title, int leftResID, int rightResID, View.OnClickListener listener) {
        try {
            ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
            actionBar.initActionBar(title, leftResID, rightResID, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Date chosen in the picker as yyyy-MM-dd, written into field 3 only when the confirm button
     * is tapped.
     */
    private String date = "";

    /**
     * The picker is built lazily, and `dismissPicker` nulls it, so each opening creates a fresh
     * dialog, attaches its buttons, and resets it to one year from today.
     */
    private void showPicker() {

        if (pickerDialog == null) {
            pickerDialog = new Date_pickerDialog(ActivityConfirm.this, R.style.dialog_date_style,
                    null, 2015, 12, 12);
        }

        Window window = pickerDialog.getWindow();
        window.setWindowAnimations(R.style.popwin_anim_style);
        window.setGravity(Gravity.BOTTOM);
        pickerDialog.show();

        pickerDialog.ll_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPicker();
                eds.get(3).setText(date);
            }
        });
        // Cancel clears the due date instead of keeping the earlier one, so a submit afterwards
        // fails the date check.
        pickerDialog.ll_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPicker();
                eds.get(3).setText("");
            }
        });


        final Calendar calendar = Calendar.getInstance();

        // The default proposed due date is exactly one year from today.
        calendar.add(Calendar.YEAR, 1);//向后一年

        calendar.setTimeInMillis(calendar.getTimeInMillis());

        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);


        // Calendar months are zero-based, hence +1; the string is preset so confirming without
        // scrolling still yields the default date.
        date = year + "-" + getM(month + 1) + "-" + getD(day);
        pickerDialog.datePicker.init(year,
                month, day, new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {


                        date = year + "-" + getM(monthOfYear + 1) + "-"
                                + getD(dayOfMonth);
                    }
                });


    }

    /**
     * Clearing the reference makes the next `showPicker` build a new dialog rather than reuse this
     * one.
     */
    private void dismissPicker() {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    /**
     * Pads to two digits, e.g. 3 gives "03" and 12 gives "12"; `getD` does the same for days.
     */
    private String getM(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    private String getD(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }


    @Override
    public void onBackPressed() {
        // In add-record mode the back key returns the record instead of closing without a result.
        if (is_add_record == 1) {
            saveDataAddFinish();

        } else {
            super.onBackPressed();
        }
    }


    /*************************************************************************
     * 以下作为没有成交的保险，自行添加或者修改内容，按成交的做
     *************************************************************************/
    CarDetail detail2;

    //添加的记录
    private void saveDataAddFinish() {
        // Without a `CarDetail` there is nothing to return, so the screen closes with no result
        // set.
        if (detail2 == null) {
            finish();
        } else if (value[4] < 0) {
            CommomUtil.showToast(this, "实付保费应该大于0");
        } else {

            detail2.setInsurance_type(insurance_type);
            detail2.setnext_insurance_date(CommomUtil.getLongTimePost(eds.get(3).getText().toString()));
            detail2.setInsurance_company(eds.get(4).getText().toString());

            detail2.setInsurance_company_id(insurance_company_id);
            // Amounts are re-read from the visible fields via `ParseDouble` rather than from
            // `value`; only the negative check above uses `value[4]`.
            detail2.setCommercial_insurance(ParseDouble(5));
            detail2.setCompulsory_insurance(ParseDouble(6));
            detail2.setVehicle_tax(ParseDouble(7));
            detail2.setDiscount_insurance(ParseDouble(9));
            detail2.setInsurance_amount(ParseDouble(10));

            detail2.setInsurance_note(ed_insurance_note.getText().toString());


            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            // The caller reads the updated record from the result Intent under this key.
            bundle.putSerializable("add_recode_insurace", detail2);

            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //解析double
    private double ParseDouble(int position) {
        double value = TextUtils.isEmpty(eds.get(position).getText().toString()) ? 0.00 :
                Double.parseDouble(eds.get(position).getText().toString());

        return value;
    }

    /**
     * Watcher bound to one premium field; it maps that field's id to its `value` slot and ignores
     * any other id.
     */
    class MTextWatcher implements TextWatcher {

        private EditText editText;

        private MTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Acts on every change, so the total and paid amount follow each keystroke.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();

            switch (editText.getId()) {
                case R.id.tv_commercial_insurance:
                    addText(text, 0);
                    break;
                case R.id.tv_compulsory_insurance:
                    addText(text, 1);
                    break;
                case R.id.tv_vehicle_tax:
                    addText(text, 2);
                    break;
                case R.id.tv_discount_insurance:

                    addText(text, 3);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}

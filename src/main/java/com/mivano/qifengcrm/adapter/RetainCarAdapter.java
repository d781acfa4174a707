/*
 * Binds a list of Customer_detail records to rows that each show one retained vehicle, covering
 * purchase, loan, insurance, decoration, owner and replacement details. getView inflates
 * item_list_retain_car only when no recycled row is passed in. It caches the child views in a
 * ViewHodelr kept as the row's tag, then fills the fields from the record at that position.
 * Several fields are shown, hidden or cleared according to flags on the record, and each branch
 * sets that state explicitly so a recycled row does not keep what an earlier record put there.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Customer_detail;

import java.util.List;

/**
 *      保有车辆-Adapter
 */
public class RetainCarAdapter extends BaseAdapter{
    /**
     * Used only to obtain a LayoutInflater when a new row has to be built.
     */
    private Context context;
    /**
     * The adapter keeps the caller's list and reads it on every call, so edits to that list appear
     * once the list view is refreshed.
     */
    private List<Customer_detail> list;
    public RetainCarAdapter(List<Customer_detail> list,Context context){
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so it changes whenever records are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so the layout is inflated and every
        // child is looked up once; a recycled row reuses the holder already stored in its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_retain_car,null);
            ViewHodelr vh = new ViewHodelr();
            vh.tv_add_date = (TextView) convertView.findViewById(R.id.tv_add_date);
            vh.tv_add_car = (TextView) convertView.findViewById(R.id.tv_add_car);
            vh.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
            vh.tv_car_color = (TextView) convertView.findViewById(R.id.tv_car_color);
            vh.tv_buy_type = (TextView) convertView.findViewById(R.id.tv_var_buy_type);
            vh.tv_loan_month = (TextView) convertView.findViewById(R.id.tv_load_month);
            vh.tv_loan_amount = (TextView) convertView.findViewById(R.id.tv_loan_amont);
            vh.tv_is_insurance = (TextView) convertView.findViewById(R.id.tv_is_insurance);
            vh.tv_amount_money = (TextView) convertView.findViewById(R.id.tv_amount_money);
            vh.tv_next_insurance_date = (TextView) convertView.findViewById(R.id.tv_next_insurance_date);
            vh.tv_insurance_amount = (TextView) convertView.findViewById(R.id.tv_insurance_amount);
            vh.tv_engine_no = (TextView) convertView.findViewById(R.id.tv_engine_no);
            vh.tv_vin = (TextView) convertView.findViewById(R.id.tv_vin);
            vh.tv_owner_name = (TextView) convertView.findViewById(R.id.tv_owner_name);
            vh.tv_owner_type = (TextView) convertView.findViewById(R.id.tv_owner_type);
            vh.tv_owner_phone = (TextView) convertView.findViewById(R.id.tv_owner_phone);
            vh.ll_load_month = (LinearLayout) convertView.findViewById(R.id.ll_load_month);
            vh.ll_load_money = (LinearLayout) convertView.findViewById(R.id.ll_load_money);
            vh.tv_order_discond = (TextView) convertView.findViewById(R.id.tv_is_add);
            vh.ll_decorate_goods = (LinearLayout) convertView.findViewById(R.id.ll_decorate_goods);
            vh.tv_decorate_goods = (TextView) convertView.findViewById(R.id.tv_decorate_goods);

            /**
             * 置换相关
             */
            vh.tv_replace = (TextView) convertView.findViewById(R.id.tv_item_is_replace);         //是否置换
            vh.ll_re_car = (LinearLayout) convertView.findViewById(R.id.ll_item_replace_car);//车型
            vh.ll_re_date = (LinearLayout) convertView.findViewById(R.id.ll_item_replace_date);//年份
            vh.ll_re_m = (LinearLayout) convertView.findViewById(R.id.ll_item_replace_m);      //公里
            vh.tv_retain_cat_style = (TextView) convertView.findViewById(R.id.tv_retain_cat_style);//车款
            vh.tv_add_more = (TextView) convertView.findViewById(R.id.tv_add_more);        //是否装饰品
            vh.tv_realname = (TextView) convertView.findViewById(R.id.tv_realname);

            vh.tv_insurance_company = (TextView) convertView.findViewById(R.id.tv_insurance_company);

            // The holder stored here is read back just below for both new and recycled rows, so
            // binding never repeats the lookups.
            convertView.setTag(vh);
        }
        ViewHodelr vh = (ViewHodelr) convertView.getTag();
        Customer_detail detail = list.get(position);
        // A purchase date of 0 is treated as unset and shown as empty text; the else branch also
        // clears any date a recycled row still holds.
        if (detail.getBuy_car_date() != 0){
            vh.tv_add_date.setText(CommomUtil.getTime(detail.getBuy_car_date()));
        }else{
            vh.tv_add_date.setText("");
        }
        vh.tv_add_car.setText(detail.getBuy_car_model());
        vh.tv_car_no.setText(detail.getCar_no());
        vh.tv_car_color.setText(detail.getBuy_car_color());
        // Buy type 0 hides both loan rows and clears their text, and any other value shows them
        // with data; the buy type label comes from CustomUtil.getBuyType in both cases.
        if (detail.getBuy_type() == 0){
            vh.ll_load_month.setVisibility(View.GONE);
            vh.ll_load_money.setVisibility(View.GONE);
            vh.tv_buy_type.setText(CustomUtil.getBuyType(detail.getBuy_type()));
            vh.tv_loan_month.setText("");
            vh.tv_loan_amount.setText("");
        }else{
            vh.ll_load_month.setVisibility(View.VISIBLE);
            vh.ll_load_money.setVisibility(View.VISIBLE);
            vh.tv_buy_type.setText(CustomUtil.getBuyType(detail.getBuy_type()));
            // The loan term is shown as the stored month count divided by 12, so a value of 36
            // shows 3.
            vh.tv_loan_month.setText(String.valueOf(detail.getLoan_month()/12));
            vh.tv_loan_amount.setText(detail.getLoan_amount());
        }
        // Only the value 1 counts as insured; 0 or any other value shows the "no" text.
        if (detail.getis_insurance() == 1){
            vh.tv_is_insurance.setText("是");
        }else{
            vh.tv_is_insurance.setText("否");
        }
        // When the decoration flag is 1, the goods row is shown with its text; otherwise that row
        // is hidden and its text left untouched but out of sight.
        if (detail.getIs_decorate() == 1){
            vh.tv_add_more.setText("是");
            vh.ll_decorate_goods.setVisibility(View.VISIBLE);
            vh.tv_decorate_goods.setText(detail.getDecorate_goods());
        }else{
            vh.tv_add_more.setText("否");
            vh.ll_decorate_goods.setVisibility(View.GONE);
        }
        vh.tv_order_discond.setText(detail.getOrder_present());
        vh.tv_retain_cat_style.setText(detail.getBuy_car_style());
        vh.tv_amount_money.setText(detail.getAmount_money());
        // Uses the same rule as the purchase date: 0 means unset and shows empty text.
        if (detail.getNext_insurance_date() != 0){
            vh.tv_next_insurance_date.setText(CommomUtil.getTime(detail.getNext_insurance_date()));
        }else{
            vh.tv_next_insurance_date.setText("");
        }

        vh.tv_insurance_company.setText(detail.getInsurance_company());

        vh.tv_insurance_amount.setText(detail.getInsurance_amount());
        vh.tv_engine_no.setText(detail.getEngine_no());
        vh.tv_vin.setText(detail.getVin());
        vh.tv_owner_name.setText(detail.getOwner_name());
        // Owner type 0 shows the private-household label, and every other value shows the public
        // one.
        if (detail.getOwner_type() == 0){
            vh.tv_owner_type.setText("私户");
        }else{
            vh.tv_owner_type.setText("公户");
        }
        vh.tv_owner_phone.setText(detail.getOwner_phone());

        vh.tv_realname.setText(detail.getSa_real_name());

        /**
         * 置换相关
         */
        int is_replace = detail.getIs_replace();
        // A flag of 0 shows the no-replacement label and any other value shows the replacement
        // label; the three replacement detail rows end up hidden either way.
        if (is_replace == 0){
            vh.tv_replace.setText("不置换");
            vh.ll_re_car.setVisibility(View.GONE);
            vh.ll_re_date.setVisibility(View.GONE);
            vh.ll_re_m.setVisibility(View.GONE);
        }else{
            vh.tv_replace.setText("置换");
            vh.ll_re_car.setVisibility(View.GONE);
            vh.ll_re_date.setVisibility(View.GONE);
            vh.ll_re_m.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; its fields are set once per
     * inflation and read on every bind.
     */
    class ViewHodelr{
        private TextView tv_add_date;//添加时间
        private TextView tv_add_car;//车型
        private TextView tv_car_no;//车牌号
        private TextView tv_car_color;//颜色
        private TextView tv_buy_type;//购买类型
        private TextView tv_loan_month;//贷款期数
        private TextView tv_loan_amount;//贷款金额
        private TextView tv_is_insurance;//是否购买保险
        private TextView tv_amount_money;//购车金额
        private TextView tv_next_insurance_date;//下次投保时间
        private TextView tv_insurance_amount;//保险金额
        private TextView tv_engine_no;//发动机号
        private TextView tv_vin;//车架号
        private TextView tv_owner_name;//车主姓名
        private TextView tv_owner_type;//户别
        private TextView tv_owner_phone;//车主电话
        private LinearLayout ll_load_month;//贷款期数linear
        private LinearLayout ll_load_money;//贷款金额linear
        /**
         * Holds the view with id tv_is_add, which is filled from the record's order_present value.
         */
        private TextView tv_order_discond;
        private LinearLayout ll_decorate_goods;
        private TextView tv_decorate_goods;
        private TextView tv_realname;

        private TextView tv_replace;                //是否置换
        private LinearLayout ll_re_car,ll_re_m,ll_re_date;//车型，年份，公里
        private TextView tv_retain_cat_style;//车款
        private TextView tv_add_more;//是否装饰品
        private TextView tv_insurance_company;//承保公司
    }
}

/*
 * Binds Customer_list records to rows in a car delivery list, showing the customer name, phone,
 * order or delivery car details, an amount and a status label. getView caches child views in a
 * ViewHoder tag and picks the money label from stage_id. It picks the car fields from stage_id and
 * grade, and maps grade to label text and color through getOrderStaus and getOrderColor. The call
 * icon on each row saves the customer id through CommomUtil and then starts a call to that row's
 * number.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer_list;

import java.util.List;

/**
 *      交车列表 adapter
 */
@SuppressLint("SimpleDateFormat")
public class SaloonCarAdapter extends BaseAdapter {
    private Context context;
    private List<Customer_list> list;

    public SaloonCarAdapter(Context context, List<Customer_list> list) {
        this.context = context;
        this.list = list;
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
        // The id is just the row position and is not tied to the customer record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated and its children looked up only when no recycled row is passed
        // in; recycled rows reuse the tagged holder.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_delivery_today,parent,false);
            ViewHoder vh = new ViewHoder();
            vh.name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            vh.tv_car_model = (TextView) convertView.findViewById(R.id.tv_car_model);
            vh.tv_car_color = (TextView) convertView.findViewById(R.id.tv_car_color);
            vh.tv_car_style = (TextView) convertView.findViewById(R.id.tv_car_style);
            vh.tv_money_type = (TextView) convertView.findViewById(R.id.tv_money_type);
            vh.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            vh.tv_stage = (TextView) convertView.findViewById(R.id.tv_stage_un);
            vh.ll_car_style = (LinearLayout) convertView.findViewById(R.id.ll_car_style);
            vh.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);
            convertView.setTag(vh);
        }
        ViewHoder vh = (ViewHoder) convertView.getTag();
        final Customer_list item = list.get(position);
        vh.name.setText(item.getName());
        vh.mobile.setText(item.getMobile());
        int stage_id = item.getStage_id();
        String grade = item.getGrade();
        // Stage 2 labels the amount as a deposit, and stages 3 and 5 label it as the car payment;
        // any other stage clears the label so a recycled row shows none.
        if (stage_id == 2){
            vh.tv_money_type.setText("订金：");
        }else if (stage_id == 3 || stage_id == 5){
            vh.tv_money_type.setText("车款：");
        }else{
            vh.tv_money_type.setText("");
        }
        vh.tv_stage.setText(getOrderStaus(grade));
        // getOrderColor returns a color resource id, which is resolved here to a ColorStateList
        // for the status text.
        ColorStateList colorStateList = context.getResources().getColorStateList(getOrderColor(grade));
        vh.tv_stage.setTextColor(colorStateList);
        // The order branch is tested first, so stage 2 or grade FO always takes the order model,
        // style, deposit and color, even on stage 3 or 5. Stage 3 or 5 or grade FD take the
        // delivery fields only otherwise, and every other row clears all four.
        if (stage_id == 2 || "FO".equals(grade)){//订金
            vh.tv_car_model.setText(item.getOrder_car_model());
            vh.tv_car_style.setText(item.getOrder_car_style());
            vh.tv_money.setText(item.getOrder_earnest_money());
            vh.tv_car_color.setText(item.getOrder_car_color());
        }else if (stage_id == 3 || stage_id == 5 || "FD".equals(grade)){//交车
            vh.tv_car_model.setText(item.getDelivery_car_model());
            vh.tv_car_style.setText(item.getDelivery_car_style());
            vh.tv_money.setText(item.getAmount_money());
            vh.tv_car_color.setText(item.getDelivery_car_color());
        }else{
            vh.tv_car_model.setText("");
            vh.tv_car_style.setText("");
            vh.tv_money.setText("");
            vh.tv_car_color.setText("");
        }
        // The style row's visibility follows the text just set, so an empty or cleared style hides
        // the whole row.
        if (!TextUtils.isEmpty(vh.tv_car_style.getText().toString())){
            vh.ll_car_style.setVisibility(View.VISIBLE);
        }else {
            vh.ll_car_style.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so a recycled row dials the customer it now
        // shows; item is final so the anonymous listener can capture it.
        vh.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomUtil.saveCallCustomer_id(context, item.getId());
                CommomUtil.callNum(context,item.getMobile(),item.getName());
            }
        });
        return convertView;
    }

    /**
     * 根据数据 订单状态文字
     */
    private String getOrderStaus(String grade) {
        // A null or unlisted grade returns empty text, which leaves the status label blank.
        String stausts = "";
        if (grade != null) {
            switch (grade) {
                case "O":
                    stausts = "已订车";
                    break;
                case "OA":
                    stausts = "订车申请中";
                    break;
                case "OJ":
                    stausts = "订车拒绝";
                    break;
                case "FO":
                    stausts = "订车战败";
                    break;
                case "D":
                    stausts = "已交车";
                    break;
                case "DA":
                    stausts = "交车申请中";
                    break;
                case "DJ":
                    stausts = "交车拒绝";
                    break;
                case "FD":
                    stausts = "交车战败";
                    break;
                case "BY":
                    stausts = "转保有";
                    break;
                case "TO":
                    stausts = "退订申请中";
                    break;
                case "DO":
                    stausts = "退车申请中";
                    break;
                default:
                    break;
            }
        }
        return stausts;
    }
    /**
     * 根据数据 订单状态文字 color
     */
    private int getOrderColor(String grade) {
        // The d color is returned for null, for "D" and for any unlisted grade. OA and DA share
        // one color, OJ and DJ share another, FO and FD share a third, and TO and DO both use
        // gray_wait.
        int stausts = R.color.d;
        if (grade != null) {
            switch (grade) {
                case "O":
                    stausts = R.color.o;
                    break;
                case "OA":
                    stausts = R.color.oa;
                    break;
                case "OJ":
                    stausts = R.color.oj;
                    break;
                case "FO":
                    stausts = R.color.fo;
                    break;
                case "DA":
                    stausts = R.color.oa;
                    break;
                case "DJ":
                    stausts = R.color.oj;
                    break;
                case "FD":
                    stausts = R.color.fo;
                    break;
                case "BY":
                    stausts = R.color.by;
                    break;
                case "TO":
                case "DO":
                    stausts = R.color.gray_wait;
                    break;
                default:
                    break;
            }
        }
        return stausts;
    }


    /**
     * Holds one row's child views, filled once per inflation and read on every bind.
     */
    class ViewHoder{
        private ImageView iv_call;
        private TextView name;//用户姓名
        private TextView mobile;//联系电话
        private TextView tv_car_model;//订单车型 或 交车车型
        private TextView tv_car_style;//订单车款 或 交车车款
        private TextView tv_money;//订金 或 车款
        private TextView tv_money_type;//类型  订金：
        private TextView tv_car_color;
        private TextView tv_stage;//阶段
        private LinearLayout ll_car_style;

    }
}

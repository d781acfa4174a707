/*
 * Shows monthly sales plan rows with the month, the planned, ordered and delivered counts, and the
 * share of the plan met by orders. Each newly inflated row's holder also keeps the AnimationSet
 * returned by APPManager.getSet, and that set is applied to the row on every bind.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.push.APPManager;
import com.mivano.qifengcrm.util.entity.Sales_list;

import java.text.DecimalFormat;
import java.util.List;

public class Sale_planAdapter extends BaseAdapter{
    private List<Sales_list> list;
    private Context context;
    public Sale_planAdapter(List<Sales_list> list,Context context){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            ViewHoder vh = new ViewHoder();
            // Inflating against the parent without attaching gives the row the list's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_sale_plan,parent,false);
            vh.month = (TextView) convertView.findViewById(R.id.item_sale_plan_month);
            vh.plan_num = (TextView) convertView.findViewById(R.id.item_sale_plan_plan_num);
            vh.order_num = (TextView) convertView.findViewById(R.id.item_sale_plan_order_num);
            vh.delivery_num = (TextView) convertView.findViewById(R.id.item_sale_plan_delivery_num);
            vh.pecent = (TextView) convertView.findViewById(R.id.item_sale_plan_percent);
            vh.set = APPManager.getSet();
            convertView.setTag(vh);
        }
        ViewHoder vh = (ViewHoder) convertView.getTag();
        Sales_list sale = list.get(position);
        vh.month.setText(sale.getMonth()+"月");
        vh.plan_num.setText(String.valueOf(sale.getPlan_num()));
        vh.order_num.setText(String.valueOf(sale.getOrder_num()));
        vh.delivery_num.setText(String.valueOf(sale.getDelivery_num()));
        // A plan of 0 shows "--" so no division by zero happens, and 0 orders show a plain "0"
        // without a percent sign.
        if (sale.getPlan_num() == 0){
            vh.pecent.setText("--");
        }else if (sale.getOrder_num() == 0){
            vh.pecent.setText("0");
        }else {
            // Orders are divided by plan and multiplied by 100; for example, 3 orders on a plan of
            // 8 give 37.5, shown as "37.5%", and 10 orders on 8 give "125.0%". The "#.0" pattern
            // keeps one decimal and drops a zero integer part, so 1 order on 300 shows ".3%".
            float percent = ((float)100 * sale.getOrder_num())/sale.getPlan_num();
            DecimalFormat df = new DecimalFormat("#.0");
            vh.pecent.setText(df.format(percent)+"%");
        }
        // This also runs for recycled rows, so the stored animation is set each time a row is
        // bound.
        convertView.setAnimation(vh.set);
        return convertView;
    }

    class ViewHoder{
        private TextView month;//月份
        private TextView plan_num;//计划数
        private TextView order_num;//实际订车数
        private TextView delivery_num;//实际交车
        private TextView pecent;//百分比
        private AnimationSet set;
    }
}

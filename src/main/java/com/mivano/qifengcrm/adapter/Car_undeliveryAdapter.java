/*
 * Shows `Driver` entries in `item_car_undelivery` rows, each with the customer's name and mobile,
 * the ordered car model, and the order and delivery dates. Both dates are formatted by
 * `CommomUtil.getTime`. Child views are cached in a holder kept in the row tag so recycled rows
 * skip the lookups.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Driver;

import java.util.List;

public class Car_undeliveryAdapter extends BaseAdapter {
    private List<Driver> list;
    private Context context;

    public Car_undeliveryAdapter(List<Driver> list, Context context) {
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
        // The holder is made only for newly inflated rows; recycled rows reuse the one in their
        // tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_undelivery, null);
            VeiwHodelr vh=new VeiwHodelr();
            vh.tv_car=(TextView)convertView.findViewById(R.id.tv_un_car);
            vh.tv_name=(TextView)convertView.findViewById(R.id.tv_un_name);
            vh.tv_mob=(TextView)convertView.findViewById(R.id.tv_un_mob);
            vh.tv_date1=(TextView)convertView.findViewById(R.id.tv_un_date1);
            vh.tv_date2=(TextView)convertView.findViewById(R.id.tv_un_date2);
            convertView.setTag(vh);
        }
        VeiwHodelr vh=(VeiwHodelr)convertView.getTag();
        Driver item=list.get(position);
        vh.tv_name.setText(item.getName());
        vh.tv_mob.setText(item.getMobile());
        // The order date and the delivery date both go through the same `getTime` formatting.
        vh.tv_date1.setText(CommomUtil.getTime(item.getOrder_date()));
        vh.tv_date2.setText(CommomUtil.getTime(item.getOrder_delivery_date()));
        vh.tv_car.setText(item.getOrder_car_model());
        return convertView;
    }
    /**
     * Holds the five text views of one row, looked up once at inflation.
     */
    class VeiwHodelr{
        private TextView tv_car,tv_name,tv_mob,tv_date1,tv_date2;
    }
}

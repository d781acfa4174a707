/*
 * Binds a list of WxDriver records to rows inflated from item_test_driver, caching each row's five
 * text views in a ViewHolder stored as the row's tag. getView fills in the name, car style, car
 * model and mobile for each row. It picks which timestamp goes on the date line from the record's
 * status: 1 shows the added time, 2 the handled time, 3 the cancel time and 4 the arrival time.
 * The list is held by reference, so a caller that changes it must call notifyDataSetChanged.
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
import com.mivano.qifengcrm.util.entity.WxDriver;

import java.util.List;

public class TestDriverAdaper extends BaseAdapter {
    private List<WxDriver> list;
    private Context context;
    /**
     * Only the three-argument constructor sets this; otherwise it stays 0, and getView never reads
     * it.
     */
    private int type = 0;
    public TestDriverAdaper(Context context, List<WxDriver> list) {
        super();
        this.context = context;
        this.list = list;
    }
    public TestDriverAdaper(Context context, List<WxDriver> list, int type) {
        super();
        this.context = context;
        this.list = list;
        this.type=type;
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
        // The row id is just the position, so ids do not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the layout params from the ListView
            // without adding the row to it.
            contentView = LayoutInflater.from(context).inflate(R.layout.item_test_driver, parent, false);
            holder.tv_td_name = contentView.findViewById(R.id.tv_td_name);
            holder.tv_td_car = contentView.findViewById(R.id.tv_td_car);
            holder.tv_td_date = contentView.findViewById(R.id.tv_td_date);
            holder.tv_td_car_model = contentView.findViewById(R.id.tv_td_car_model);
            holder.tv_td_phone = contentView.findViewById(R.id.tv_td_phone);
            contentView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        final WxDriver item = list.get(position);
        holder.tv_td_name.setText(item.getName());
        int status = item.getStatus();
        // A status outside 1 to 4 leaves tv_td_date untouched, so a recycled row keeps the date
        // text of the record it showed before.
        if(status == 4) {
            holder.tv_td_date.setText("到店时间:   " + CommomUtil.getTimeDetails(item.getVisit_time()));
        }
        if(status == 3) {
            holder.tv_td_date.setText("取消时间:   " + CommomUtil.getTimeDetails(item.getCancel_time()));
        }
        if(status == 2) {
            holder.tv_td_date.setText("处理时间:   " + CommomUtil.getTimeDetails(item.getConfirm_time()));
        }
        if(status==1){

            holder.tv_td_date.setText("添加时间:   "+CommomUtil.getTimeDetails(item.getAdd_time()));
        }
        holder.tv_td_car.setText(item.getCar_style());
        holder.tv_td_car_model.setText(item.getCar_model());
        holder.tv_td_phone.setText(item.getMobile());
        return contentView;
    }

    static class ViewHolder {
        private TextView tv_td_name;
        private TextView tv_td_date;
        private TextView tv_td_car;
        private TextView tv_td_car_model;
        private TextView tv_td_phone;
    }

}

/*
 * Lists today's customer call tasks in `item_today_task_child` rows. Each row shows the customer's
 * details and which contact attempt this is, plus the last-contact time when there is one. A
 * status label is derived from the finish and close flags. A call icon saves the customer id and
 * then dials through `CommomUtil`. Child views are cached in a holder kept in the row tag.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer_list;

import java.util.List;

public class Call_todayAdapter extends BaseAdapter {
    List<Customer_list> list;
    private Context context;

    /**
     * Stores the caller's list as is; later changes to it show up after the adapter is told to
     * refresh.
     */
    public Call_todayAdapter(List<Customer_list> list, Context context) {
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
        // A holder is created only when a row is inflated; recycled rows already carry one in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_today_task_child, null);
            ItemHolder itemHolder = new ItemHolder();
            itemHolder.name = (TextView) convertView.findViewById(R.id.item_today_task_child_name);
            itemHolder.mobile = (TextView) convertView.findViewById(R.id.item_today_task_child_mobile);
            itemHolder.level = (TextView) convertView.findViewById(R.id.item_today_task_child_level);
            itemHolder.cars_model = (TextView) convertView.findViewById(R.id.item_today_task_child_model);
            itemHolder.iv_call = (ImageView) convertView.findViewById(R.id.item_today_task_child_iv_call);
            itemHolder.times = (TextView) convertView.findViewById(R.id.item_today_task_child_times);
            itemHolder.is_finish = (TextView) convertView.findViewById(R.id.item_today_task_child_is_finish);
            itemHolder.ll_last_date=(LinearLayout)convertView.findViewById(R.id.ll_last_date);
            itemHolder.call_times=(TextView)convertView.findViewById(R.id.item_today_call_times);
            convertView.setTag(itemHolder);
        }
        // These locals are final because the click listener below captures them.
        final ItemHolder itemHolder = (ItemHolder) convertView.getTag();
        final Customer_list item = list.get(position);
        final String name = item.getName();
        final String mobie = item.getMobile();
        String model = item.getIntent_car_model();
        int is_finsh = item.getIs_finish();
        int is_close=item.getIs_close();
        long time = item.getLast_contact_time();
        // The attempt number is the stored call count inserted into the label; for example, 3
        // yields the text for the third contact.
        itemHolder.call_times.setText("第"+(item.getCall_times())+"次联系");
        itemHolder.name.setText(name);
        itemHolder.mobile.setText(mobie);
        itemHolder.level.setText(item.getGrade());
        itemHolder.cars_model.setText(model);
        // A last-contact time of 0 hides the block. The VISIBLE branch restores it on recycled
        // rows that an earlier item hid.
        if (time == 0) {
            itemHolder.ll_last_date.setVisibility(View.GONE);
        } else {
            itemHolder.ll_last_date.setVisibility(View.VISIBLE);
            itemHolder.times.setText(CommomUtil.getTime(time));
        }

        // The finished flag wins over the closed flag: finish 1 with close 1 shows the dialed
        // label. Any other combination leaves the text unchanged.
        if (is_finsh == 0&&is_close==0) {
            itemHolder.is_finish.setText("还未拨打");
        } else if (is_finsh == 1) {
            itemHolder.is_finish.setText("已拨打");
        } else if (is_close == 1) {
            itemHolder.is_finish.setText("已取消");
        }
        // Rebound each time so the click dials this row's mobile and records this row's customer
        // id first.
        itemHolder.iv_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomUtil.saveCallCustomer_id(context,item.getId());
                CommomUtil.callNum(context,mobie,name);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row for reuse on later binds.
     */
    class ItemHolder {
        public TextView name;
        public TextView mobile;
        public TextView level;
        public TextView cars_model;
        public TextView times;
        public TextView is_finish;
        public TextView call_times;
        public ImageView iv_call;
        private LinearLayout ll_last_date;
    }
}

/*
 * Shows overdue customer call tasks in `item_call_expired` rows. For each task it reports how long
 * ago the task time passed, in whole days or in hours when less than a day has gone by, plus the
 * last-contact time. A call button records the customer id and then dials. A holder in each row's
 * tag caches the child views.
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

public class CallExpiredAdapter extends BaseAdapter {
    private List<Customer_list> list;
    private Context context;

    public CallExpiredAdapter(Context context, List<Customer_list> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is created only with a newly inflated row and is read back from the tag below
        // for every row.
        ViewHoder viewHoder = null;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_call_expired, null);
            viewHoder.name = (TextView) convertView.findViewById(R.id.item_call_expired_name);
            viewHoder.mobile = (TextView) convertView.findViewById(R.id.item_call_expired_mobile);
            viewHoder.level = (TextView) convertView.findViewById(R.id.item_call_expired_level);
            viewHoder.model = (TextView) convertView.findViewById(R.id.item_call_expired_model);
            viewHoder.day_ago = (TextView) convertView.findViewById(R.id.item_call_expired_times);
            viewHoder.expireds = (TextView) convertView.findViewById(R.id.item_call_expired_is_expired);
            viewHoder.iv_call = (ImageView) convertView.findViewById(R.id.item_call_expired_iv_call);
            viewHoder.ll_last = (LinearLayout) convertView.findViewById(R.id.ll_last);
            convertView.setTag(viewHoder);
        }
        viewHoder = (ViewHoder) convertView.getTag();
        final Customer_list customer = list.get(position);

        viewHoder.name.setText(customer.getName());
        viewHoder.mobile.setText(customer.getMobile());
        viewHoder.level.setText(customer.getGrade());
        viewHoder.model.setText(customer.getIntent_car_model());
        // The task time is in seconds, so `* 1000L` turns it into milliseconds before it is
        // subtracted from now. Dividing by 86,400,000 truncates to whole days; for example, 30
        // hours overdue gives 1.
        int days = (int) ((System.currentTimeMillis() - customer.getTask_time() * 1000L) / (24 * 60 * 60 * 1000));
        // Under one full day the text switches to hours; for example, 5.5 hours overdue truncates
        // to 5.
        if (days == 0) {
            int hour = (int) ((System.currentTimeMillis() - customer.getTask_time() * 1000L) / (60 * 60 * 1000));
            viewHoder.expireds.setText("已过期 " + hour + " 个小时");
        } else {
            viewHoder.expireds.setText("已过期 " + days + " 天");
        }
        // Rebound on each bind so the click uses this row's customer. The id is saved before
        // `callNum` starts the call.
        viewHoder.iv_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomUtil.saveCallCustomer_id(context, customer.getId());
                CommomUtil.callNum(context, customer.getMobile(), customer.getName());
            }
        });
        // A last-contact time of 0 means no contact. The block is hidden and the text cleared so a
        // recycled row does not keep an earlier customer's time.
        if (customer.getLast_contact_time() == 0) {
            viewHoder.ll_last.setVisibility(View.GONE);
            viewHoder.day_ago.setText("");
        } else {
            viewHoder.ll_last.setVisibility(View.VISIBLE);
            viewHoder.day_ago.setText(CommomUtil.getTime(customer.getLast_contact_time()));
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row.
     */
    class ViewHoder {
        private TextView name;
        private TextView mobile;
        private TextView level;
        private TextView model;
        private TextView day_ago;
        private TextView expireds;
        private ImageView iv_call;
        private LinearLayout ll_last;
    }
}

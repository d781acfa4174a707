/*
 * Backs a list view of maintenance reminders by reusing the insurance row layout and relabelling
 * it. getView inflates the layout once per new view, caches its children in a ViewHolder tag, and
 * fills them from the Maintain at that position. The expiry and mileage labels are overwritten on
 * every bind, so the insurance-company slot shows the last maintenance mileage. A call-count badge
 * appears only when the count is non-zero. The three-argument constructor turns on an overdue-days
 * block, and both the call icon and the message icon use the record's getMobile number.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.Maintain;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.List;

public class MaintainAdapter extends BaseAdapter {
    private Context context;
    private List<Maintain> list;
    /**
     * Set to 1 only by the three-argument constructor; the type argument passed to it is not read.
     */
    private int type = 0;

    public MaintainAdapter(Context context, List<Maintain> list) {
        this.context = context;
        this.list = list;
    }

    public MaintainAdapter(Context context, List<Maintain> list, int type) {
        this.context = context;
        this.list = list;
        this.type = 1;
    }

    @Override
    public int getCount() {
        // The count reads the caller's list directly, so changes to that list appear once the view
        // asks again, for example after notifyDataSetChanged.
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
        final ViewHolder vh;
        if (convertView == null) {
            //绑定控件
            convertView = LayoutInflater.from(context).inflate(R.layout.item_insuance, parent, false);
            vh = new ViewHolder();
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            vh.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
            vh.tv_car_model = (TextView) convertView.findViewById(R.id.tv_car_model);
            vh.tv_insurance_company = (TextView) convertView.findViewById(R.id.tv_insurance_company);
            vh.tv_expire = (TextView) convertView.findViewById(R.id.tv_expire);

            vh.tv_maintan_days = (TextView) convertView.findViewById(R.id.tv_maintan_days);
            vh.tv_maintan = (TextView) convertView.findViewById(R.id.tv_maintan);
            vh.tv_call_times = (TextView) convertView.findViewById(R.id.tv_call_times);

            vh.iv_msg = (ImageView) convertView.findViewById(R.id.iv_msg);
            vh.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);

            vh.tv_next_expire = (TextView) convertView.findViewById(R.id.tv_next_expire);
            vh.ll_expected = (LinearLayout) convertView.findViewById(R.id.ll_expected);
            vh.tv_next_maintan_date = (TextView) convertView.findViewById(R.id.tv_next_maintan_date);
            convertView.setTag(vh);
        } else {
            //取出绑定的控件
            vh = (ViewHolder) convertView.getTag();
        }
        final Maintain item = list.get(position);
        // The labels are set on every bind so the row reads as a maintenance row, whatever text
        // the shared layout declares.
        vh.tv_maintan_days.setText("保养到期：");
        vh.tv_maintan.setText("保养里程：");
        vh.tv_name.setText(item.getCustomer_name());
        vh.tv_mobile.setText(item.getMobile());
        vh.tv_car_no.setText(item.getCar_no());
        vh.tv_car_model.setText(item.getCar_style());
        // The insurance-company slot carries the last maintenance mileage; e.g. 15000 shows as
        // "15000 公里".
        vh.tv_insurance_company.setText(item.getLast_maintain_mileage() + " 公里");
        vh.tv_expire.setText(CommomUtil.getTime(item.getNext_maintain_date()));
        // The overdue block appears only in type 1, and its label is switched to overdue wording;
        // e.g. maintain_days 5 shows "5 天".
        if (type == 1) {
            vh.ll_expected.setVisibility(View.VISIBLE);
            vh.tv_next_maintan_date.setText("保养过期：");
            vh.tv_next_expire.setText(item.getMaintain_days() + " 天");
        }

        int call_times = item.getCall_times();
        // Both branches set the visibility because a recycled row may have shown or hidden the
        // badge for an earlier record. A count of 3 shows "3"; a count of 0 hides the badge and
        // frees its space.
        if (call_times == 0) {
            vh.tv_call_times.setVisibility(View.GONE);
        } else {
            vh.tv_call_times.setText(String.valueOf(call_times));
            vh.tv_call_times.setVisibility(View.VISIBLE);
        }
        // The listeners capture the final item, so taps on a recycled row act on its latest
        // record.
        vh.iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, ActivityToMsg.class);
                mIntent.putExtra("msgName", item.getCustomer_name());
                // The message and the call both use getMobile, the same number shown in the row.
                mIntent.putExtra("msgNum", item.getMobile());
                context.startActivity(mIntent);
            }
        });
        vh.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomUtil.callSANum(context, item.getMobile(), item.getCustomer_name());
            }
        });
        return convertView;
    }
    /**
     * ViewHolder内部类(相当于给控件分组)
     */
    static class ViewHolder {
        private TextView tv_name;
        private TextView tv_mobile;
        private TextView tv_car_no;
        private TextView tv_car_model;
        private TextView tv_insurance_company;
        private TextView tv_expire;

        private TextView tv_maintan_days;
        private TextView tv_maintan;
        private TextView tv_call_times;

        private ImageView iv_msg;
        private ImageView iv_call;

        private TextView tv_next_expire;
        private LinearLayout ll_expected;
        private TextView tv_next_maintan_date;
    }

}

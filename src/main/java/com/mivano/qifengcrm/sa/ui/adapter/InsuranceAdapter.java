/*
 * Backs a list view of insurance renewal records. getView inflates one row layout per new view,
 * caches its child views in a ViewHolder stored as the view's tag, and fills them from the
 * Insurance at that position. The adapter holds the caller's list by reference, so the count and
 * the rows follow whatever the list holds when the view next asks. Each row wires a call icon to
 * CommomUtil.callSANum and a message icon to the ActivityToMsg screen. The three-argument
 * constructor turns on an extra days block.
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
import com.mivano.qifengcrm.sa.entity.Insurance;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.List;

public class InsuranceAdapter extends BaseAdapter {
    private Context context;
    private List<Insurance> list;
    /**
     * 0 shows the basic row; 1, set only by the three-argument constructor, also shows the days
     * block in getView.
     */
    private int type = 0;

    public InsuranceAdapter(Context context, List<Insurance> list) {
        this.context = context;
        this.list = list;
    }

    public InsuranceAdapter(Context context, List<Insurance> list, int flag) {
        this.context = context;
        this.list = list;
        // The flag argument is not read; any call to this constructor sets type to 1.
        type = 1;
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
        // Position doubles as the id, so an id stays tied to a record only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; otherwise the holder saved in the tag is reused.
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

            vh.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);
            vh.iv_msg = (ImageView) convertView.findViewById(R.id.iv_msg);
            vh.tv_next_expire = (TextView) convertView.findViewById(R.id.tv_next_expire);
            vh.ll_expected = (LinearLayout) convertView.findViewById(R.id.ll_expected);
            //通过tag来绑定控件，相当于省去了每次都要绑定这么一步
            convertView.setTag(vh);
        } else {
            //取出绑定的控件
            vh = (ViewHolder) convertView.getTag();
        }
        // The listeners below capture this final item, so each tap acts on the record the row was
        // last bound to; rebinding a recycled row replaces both listeners.
        final Insurance item = list.get(position);
        //设置控件的属性
        vh.tv_name.setText(item.getCustomer_name());
        vh.tv_mobile.setText(item.getMobile());
        vh.tv_car_no.setText(item.getCar_no());
        vh.tv_car_model.setText(item.getCar_style());
        vh.tv_insurance_company.setText(item.getInsurance_company());
        vh.tv_expire.setText(CommomUtil.getTime(item.getNext_insurance_date()));
        // The days block is made visible only in type 1; in type 0 it keeps the visibility the
        // layout gives it.
        if (type == 1) {
            vh.ll_expected.setVisibility(View.VISIBLE);
            // The day count is shown with a unit suffix, e.g. insurance_days 12 displays as "12
            // 天".
            vh.tv_next_expire.setText(item.getinsurance_days() + " 天");
        }

        vh.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number from getCustomer_mobile rather than the getMobile value shown
                // in tv_mobile.
                CommomUtil.callSANum(context, item.getCustomer_mobile(), item.getCustomer_name());
            }
        });
        vh.iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the message screen, passing the customer's name and number as the extras
                // "msgName" and "msgNum".
                Intent mIntent = new Intent(context, ActivityToMsg.class);
                mIntent.putExtra("msgName", item.getCustomer_name());
                mIntent.putExtra("msgNum", item.getCustomer_mobile());
                context.startActivity(mIntent);
            }
        });
        return convertView;
    }
    /**
     * ViewHolder内部类(相当于给控件分组)
     */
    static class ViewHolder {
        /**
         * Holder fields are assigned once when the row is inflated and read on every later bind of
         * the same view.
         */
        private TextView tv_name;
        private TextView tv_mobile;
        private TextView tv_car_no;
        private TextView tv_car_model;
        private TextView tv_insurance_company;
        private TextView tv_expire;

        private ImageView iv_call;
        private ImageView iv_msg;

        private TextView tv_next_expire;
        private LinearLayout ll_expected;
    }

}

/*
 * Lists shared business leads as rows with a coloured business-type badge, the car number and the
 * car name, and lets the user claim a lead. getView inflates the row once per new view and caches
 * its children in a ViewHolder tag. In the default mode each row shows a claim button whose click
 * sends a local broadcast carrying the lead. With type 1 the button is hidden and the claim time
 * is shown instead. The badge text and colour come from a SparseArray that addType builds in both
 * constructors.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.Share;
import com.mivano.qifengcrm.sa.view.RoundTextView;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.List;

public class PoorAdapter extends BaseAdapter {
    private Context context;
    private List<Share> list;

    /**
     * 1 shows claimed leads with their occupy time; any other value shows the claim button.
     */
    private int type = 0;

    private SparseArray<String[]> map;


    public PoorAdapter(Context context, List<Share> list) {
        this.context = context;
        this.list = list;
        addType();
    }

    public PoorAdapter(Context context, List<Share> list, int type) {
        this.context = context;
        this.list = list;
        addType();
        this.type = type;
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
        final ViewHolder vh;
        if (convertView == null) {
            //绑定控件
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_poor, parent, false);
            vh = new ViewHolder();
            vh.tv_type = (RoundTextView) convertView.findViewById(R.id.tv_type);
            vh.bt_rob = (Button) convertView.findViewById(R.id.bt_rob);
            vh.tv_rob_date = (TextView) convertView.findViewById(R.id.tv_rob_date);
            vh.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
            vh.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
            convertView.setTag(vh);
        } else {
            //取出绑定的控件
            vh = (ViewHolder) convertView.getTag();
        }
        final Share item = list.get(position);
        vh.tv_car_no.setText(item.getCar_no());
        // Each mode sets the visibility of both views, so a recycled row never keeps the other
        // mode's state.
        if (type == 1) {
            vh.tv_rob_date.setVisibility(View.VISIBLE);
            vh.bt_rob.setVisibility(View.GONE);
            vh.tv_rob_date.setText(CommomUtil.getTimeDetails(item.getOccupy_time()));

        } else {
            vh.tv_rob_date.setVisibility(View.GONE);
            vh.bt_rob.setVisibility(View.VISIBLE);
        }


        // The business type must be a key from addType (1 to 5); a missing key makes the
        // SparseArray return null, and indexing it throws. E.g. type 3 shows "续保" in #F36E6F.
        vh.tv_type.setColor(map.get(item.getBusiness_type())[1]);
        vh.tv_type.setText(map.get(item.getBusiness_type())[0]);

        // Joins brand, model and style with spaces; trim removes the outer spaces left when a part
        // at either end is empty.
        String car_name = item.getBrand_name() + " " + item.getCar_model() + " " + item.getCar_style();
        vh.tv_car_name.setText(car_name.trim());

        // The listener is set even in type 1, where the button is GONE and cannot be tapped.
        vh.bt_rob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sends the intent through the app-local LocalBroadcastManager with action
                // "rob_share_occupy", the lead id under "item_id" and the whole Share under
                // "rob_share_item". putSerializable requires Share to be Serializable.
                intent.setAction("rob_share_occupy");
                intent.putExtra("item_id", item.getId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("rob_share_item", item);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            }
        });
        return convertView;
    }

    private void addType() {
        map = new SparseArray<String[]>();
        map.put(1, new String[]{"保养", "#63CEFC"});
        map.put(2, new String[]{"维修", "#3BDDB4"});
        map.put(3, new String[]{"续保", "#F36E6F"});
        map.put(4, new String[]{"救援", "#FC914B"});
        map.put(5, new String[]{"检查", "#C993F3"});
    }

    /**
     * ViewHolder内部类(相当于给控件分组)
     */
    static class ViewHolder {
        private TextView tv_car_no;
        private TextView tv_car_name;
        private TextView tv_rob_date;
        private Button bt_rob;
        private RoundTextView tv_type;
    }

}

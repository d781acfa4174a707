/*
 * Binds a list of Customer_order records into rows of R.layout.item_dingche for a ListView,
 * grouping rows under a letter header taken from each record's sort letters. getView inflates or
 * recycles a row through ViewHolder, then asks getSectionForPosition for the row's first sort
 * character and shows the header only where getPositionForSection finds that character first. The
 * first row also carries the total count. Each row wires a message icon that opens ActivityToMsg
 * and a call icon that records the customer id and dials. The list reference is the caller's own,
 * and updateListView swaps it and triggers a rebind.
 */
package com.mivano.qifengcrm.view.sortlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Customer_order;

import java.util.List;

@SuppressLint("DefaultLocale")
public class DingCheAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Backing data read directly by every index-based method, so it has to be non-null whenever
     * the ListView asks for the count.
     */
    private List<Customer_order> list = null;
    private Context mContext;

    public DingCheAdapter(Context mContext, List<Customer_order> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying into it, then notifies the ListView so it
     * re-queries getCount and rebinds the visible rows.
     */
    public void updateListView(List<Customer_order> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The row id is just the position, so ids move whenever the list is replaced.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills one row. Because the ListView recycles row views, every field that depends on the
     * record is set or hidden on each call, so nothing from a previous row survives.
     */
    public View getView(final int position, View view, ViewGroup arg2) {

        final ViewHolder viewHolder;
        Customer_order mContent = list.get(position);

        // First use of this row view: inflate without attaching it, since the ListView attaches it
        // itself, and cache the child lookups in a ViewHolder kept as the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dingche, arg2, false);

            viewHolder.tvName = (TextView) view
                    .findViewById(R.id.dingche_name);

            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.mobile = (TextView) view.findViewById(R.id.dingche_mobile);
            viewHolder.order_car_model = (TextView) view.findViewById(R.id.dingche_cars_name);
            viewHolder.add_time = (TextView) view.findViewById(R.id.dingche_add_time);
            viewHolder.order_delivery_date = (TextView) view.findViewById(R.id.dingche_jc_time);
            viewHolder.ding_jin = (TextView) view.findViewById(R.id.dingche_dingjin);
            viewHolder.tv_total = (TextView) view.findViewById(R.id.dc_total);
            viewHolder.call_times = (TextView) view.findViewById(R.id.order_call_times);
            viewHolder.iv_msg = (ImageView) view.findViewById(R.id.iv_dc_msg);
            viewHolder.iv_call = (ImageView) view.findViewById(R.id.iv_dc_call);
            viewHolder.car_color = (TextView) view.findViewById(R.id.order_cars_color);
            viewHolder.last_contact_time = (LinearLayout) view.findViewById(R.id.ll_order_last_contact);
            viewHolder.tv_last_contact_date = (TextView) view.findViewById(R.id.order_last_time_contact);
            viewHolder.tv_order_staus = (TextView) view.findViewById(R.id.tv_order_staus);
            viewHolder.ll_order_tv = (LinearLayout) view.findViewById(R.id.ll_order_tv);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 才显示 否则隐藏
        if (position == getPositionForSection(section)) {
            // With sort letters A, A, B, positions 0 and 2 are the first of their section and show
            // the header, while position 1 hides it. Headers appear once per letter only when
            // items sharing a letter sit next to each other.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // Only the first row shows the total, for example "共12个" for a 12-item list, so it appears
        // once at the top.
        if (position == 0) {
            viewHolder.tv_total.setVisibility(View.VISIBLE);
            viewHolder.tv_total.setText("共" + list.size() + "个");
        } else {
            viewHolder.tv_total.setVisibility(View.GONE);
        }
        final Customer_order item = list.get(position);

        // The call-count badge is shown only for a nonzero count.
        if (item.getCall_times() != 0) {
            viewHolder.call_times.setVisibility(View.VISIBLE);
            viewHolder.call_times.setText(String.valueOf(item.getCall_times()));
        } else {
            viewHolder.call_times.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(item.getName());
        // name and mob are final copies captured by the click listeners below, so a tap acts on
        // this row's values even after the view is reused.
        final String name = item.getName().toString();
        viewHolder.mobile.setText(list.get(position).getMobile());
        final String mob = item.getMobile();

        long time1 = item.getOrder_date();

        viewHolder.add_time.setText(CommomUtil.getTime(time1));
        viewHolder.order_car_model.setText(item.getOrder_car_model());
        viewHolder.order_delivery_date.setText(CommomUtil.getTime(item.getOrder_delivery_date()));
        viewHolder.ding_jin.setVisibility(View.VISIBLE);
        viewHolder.ding_jin.setText("订金" + item.getOrder_earnest_money() + "元");

        // The apply status is mapped to a label through CustomUtil, and an empty label hides the
        // status view entirely.
        String staus = CustomUtil.getCustomerApply_status(item.getApply_status());
        if (!TextUtils.isEmpty(staus)) {
            viewHolder.tv_order_staus.setVisibility(View.VISIBLE);
            viewHolder.tv_order_staus.setText(staus);
        } else {
            viewHolder.tv_order_staus.setVisibility(View.GONE);
        }


        // Listeners are reassigned on every bind so a recycled view never keeps the previous row's
        // handler.
        viewHolder.iv_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, ActivityToMsg.class);
                // ActivityToMsg receives the contact under the extras "msgName" and "msgNum".
                mIntent.putExtra("msgName", name);
                mIntent.putExtra("msgNum", mob);
                mContext.startActivity(mIntent);
            }
        });

        viewHolder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer id is stored before CommomUtil.callNum is invoked.
                CommomUtil.saveCallCustomer_id(mContext, item.getId());
                CommomUtil.callNum(mContext, mob, name);
            }
        });
        return view;

    }


    /**
     * Caches the child views of one inflated row so findViewById runs only when a row is first
     * created.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvName;
        TextView mobile;
        TextView order_car_model;
        TextView add_time;
        TextView order_delivery_date;
        TextView ding_jin;
        TextView tv_total;
        TextView call_times;
        ImageView iv_msg;
        ImageView iv_call;
        TextView buy_types, car_color;
        LinearLayout last_contact_time, ll_order_tv;
        TextView tv_last_contact_date, tv_order_staus;

    }


    /**
     * Returns the character code of the first sort letter, for example 66 for "B". It throws if
     * the sort-letters string is empty.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan for the first item whose upper-cased first sort letter equals section, returning
     * -1 when none matches. It runs once per bound row, so its cost grows with the list length.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


    /**
     * No section array is supplied. The section mapping is used only for this adapter's own
     * headers.
     */
    @Override
    public Object[] getSections() {
        return null;
    }
}

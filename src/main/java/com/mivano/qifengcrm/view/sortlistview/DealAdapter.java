/*
 * Binds a list of Customer_deal records to rows of an alphabetically grouped list. getView fills
 * each row from its record and hides optional parts whose values are zero or empty. It also wires
 * the row's call area and message icon to that record. Grouping uses the first character of each
 * record's sort letters: a row shows the letter header only when getPositionForSection, a linear
 * scan, finds it to be the first row with that character. The first row also shows the total
 * count.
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
import com.mivano.qifengcrm.util.entity.Customer_deal;

import java.util.List;

public class DealAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Read on every getCount and getView call, so it must be non-null; each record's sort letters
     * must be non-empty for the section methods.
     */
    private List<Customer_deal> list = null;
    private Context mContext;
    public DealAdapter(List<Customer_deal> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return this.list.size();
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
        ViewHodelr vh;
        // Inflates and looks up the child views only for a new row; a recycled row reuses the
        // holder stored as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_deal, parent, false);
            vh = new ViewHodelr();
            vh.name = (TextView) convertView.findViewById(R.id.item_deal_name);
            vh.mob = (TextView) convertView.findViewById(R.id.item_deal_mobile);
            vh.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            vh.tv_total = (TextView) convertView.findViewById(R.id.yx_total);
            vh.deal_car = (TextView) convertView.findViewById(R.id.item_deal_cars_name);
            vh.deal_data = (TextView) convertView.findViewById(R.id.item_deal_buy_time);
            vh.ll_call = (LinearLayout) convertView.findViewById(R.id.ll_item_deal_call);
            vh.day_ago = (TextView) convertView.findViewById(R.id.item_deal_contact_ago);
            vh.call_times = (TextView) convertView.findViewById(R.id.deal_call_times);
            vh.iv_msg = (ImageView) convertView.findViewById(R.id.iv_msg);
            vh.car_color = (TextView) convertView.findViewById(R.id.item_deal_cars_color);
            vh.ll_deal_contact = (LinearLayout) convertView.findViewById(R.id.ll_deal_contact);
            vh.tv_deal_staus = (TextView) convertView.findViewById(R.id.tv_deal_staus);
            convertView.setTag(vh);
        }else{
            vh = (ViewHodelr) convertView.getTag();
        }

        final Customer_deal item = list.get(position);
        final String name = item.getName();
        final String num = item.getMobile();
        vh.name.setText(name);
        vh.mob.setText(num);
        vh.deal_car.setText(item.getDelivery_car_model());
        // A delivery date of 0 means unset and leaves the field blank instead of being formatted
        // by CommomUtil.getTime.
        if (item.getDelivery_date() == 0) {
            vh.deal_data.setText("");
        }else{
            vh.deal_data.setText(CommomUtil.getTime(item.getDelivery_date()));
        }
        // A last-contact time of 0 hides the whole contact block, not just the text.
        if (item.getLast_contact_time() != 0) {
            vh.ll_deal_contact.setVisibility(View.VISIBLE);
            vh.day_ago.setText(CommomUtil.getDays(item.getLast_contact_time()));
        }else{
            vh.ll_deal_contact.setVisibility(View.GONE);
        }
        vh.car_color.setText(item.getDelivery_car_color());
        // A call count of 0 hides the counter rather than showing 0.
        if (item.getCall_times() != 0) {
            vh.call_times.setVisibility(View.VISIBLE);
            vh.call_times.setText(String.valueOf(item.getCall_times()));
        }else{
            vh.call_times.setVisibility(View.GONE);
        }
        String staus = CustomUtil.getCustomerApply_status(item.getApply_status());
        // TextUtils.isEmpty covers both null and an empty status, and either hides the label.
        if (!TextUtils.isEmpty(staus)) {
            vh.tv_deal_staus.setVisibility(View.VISIBLE);
            vh.tv_deal_staus.setText(staus);
        }else{
            vh.tv_deal_staus.setVisibility(View.GONE);
        }
        // New listeners are set on every bind, so a recycled row acts on the record now at its
        // position, not on the one it first showed.
        vh.ll_call.setOnClickListener(new View.OnClickListener() {//拨打电话
            @Override
            public void onClick(View v) {
                //保存call customer_id
                CommomUtil.saveCallCustomer_id(mContext,item.getId());
                CommomUtil.callNum(mContext,item.getMobile(),item.getName());
            }
        });

        vh.iv_msg.setOnClickListener(new View.OnClickListener() {//发送短信
            @Override
            public void onClick(View v) {
                // Name and number are captured at bind time and passed as the msgName and msgNum
                // extras.
                Intent mIntent = new Intent(mContext,ActivityToMsg.class);
                mIntent.putExtra("msgName", name);
                mIntent.putExtra("msgNum", num);
                mContext.startActivity(mIntent);
            }
        });
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Sort letters A, A, B: row 1 has section 'A', whose first row is 0, so only rows 0
            // and 2 show a header.
            vh.tvLetter.setVisibility(View.VISIBLE);
            vh.tvLetter.setText(item.getSortLetters());
        } else {
            vh.tvLetter.setVisibility(View.GONE);
        }

        // Only the first row shows the total, for example 共12个 for 12 records.
        if (position == 0) {
            vh.tv_total.setVisibility(View.VISIBLE);
            vh.tv_total.setText("共"+list.size()+"个");
        }else{
            vh.tv_total.setVisibility(View.GONE);
        }

        return convertView;

    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort letter without upper-casing, for example
        // 66 for "B".
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose upper-cased first character equals
        // section. It returns -1 when none does, and getView then shows no header.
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
     * Holds a row's child views in its tag, so findViewById runs once per inflated row.
     */
    class ViewHodelr {
        TextView tvLetter,tv_total;
        private TextView name,mob,deal_car,deal_data;
        private LinearLayout ll_call,ll_deal_contact;
        private TextView day_ago,call_times,car_color,tv_deal_staus;
        private ImageView iv_msg;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // Trims, then upper-cases the first character: " bob" gives B and "张" gives #. An empty or
        // all-space string makes substring throw.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

}

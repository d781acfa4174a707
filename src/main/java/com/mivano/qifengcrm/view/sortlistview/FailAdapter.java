/*
 * Binds Customer_fail records into rows of R.layout.item_fail, using the same first-of-group
 * letter header as the order list. getView asks getSectionForPosition for the row's first sort
 * character and shows the header only where getPositionForSection finds that character first. Each
 * row shows the name, mobile, add date as yyyy-MM-dd, failure reason, a call-count badge and a
 * last-contact block. The caption labels are chosen by getFailure_status from the record's status.
 * The call icon stores the customer id through CommomUtil and then dials, and updateListView swaps
 * the whole list and rebinds.
 */
package com.mivano.qifengcrm.view.sortlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer_fail;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class FailAdapter extends BaseAdapter implements SectionIndexer {
    private List<Customer_fail> list = null;
    private Context mContext;

    public FailAdapter(Context mContext, List<Customer_fail> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updateListView(List<Customer_fail> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row. Every view whose visibility depends on the record is set both ways, because
     * row views are recycled between positions.
     */
    public View getView(int position, View view, ViewGroup arg2) {

        ViewHolder vh;
        Customer_fail mContent = list.get(position);

        // First use of this row view: inflate it unattached and cache the child lookups in a
        // ViewHolder kept as the tag.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fail, arg2, false);

            vh.tvName = (TextView) view
                    .findViewById(R.id.fail_name);

            vh.tvLetter = (TextView) view.findViewById(R.id.catalog);
            vh.mobile = (TextView) view.findViewById(R.id.fail_mobile);
            vh.fail_time = (TextView) view.findViewById(R.id.fail_add_time);
            vh.fail_why = (TextView) view.findViewById(R.id.fail_why);
            vh.total = (TextView) view.findViewById(R.id.fail_total);
            vh.iv_call = (ImageView) view.findViewById(R.id.iv_fali_call);
            vh.call_times = (TextView) view.findViewById(R.id.fail_call_times);
            vh.ll_why = (LinearLayout) view.findViewById(R.id.ll_fail_reson);
            vh.tv_fail_date = (TextView) view.findViewById(R.id.tv_fail_date);
            vh.tv_fail_reson = (TextView) view.findViewById(R.id.tv_fail_reson);
            vh.last_contact = (TextView) view.findViewById(R.id.fail_last_contact_date);
            vh.ll_last_contact = (LinearLayout) view.findViewById(R.id.ll_fail_last_contact_date);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 才显示 否则隐藏
        if (position == getPositionForSection(section)) {
            vh.tvLetter.setVisibility(View.VISIBLE);
            vh.tvLetter.setText(mContent.getSortLetters());
        } else {
            vh.tvLetter.setVisibility(View.GONE);
        }
        if (position == 0) {
            vh.total.setVisibility(View.VISIBLE);
            vh.total.setText("共" + list.size() + "个");
        } else {
            vh.total.setVisibility(View.GONE);
        }
        final Customer_fail item = list.get(position);
        int failure_status = item.getFailure_status();
        // The status label prefixes both captions, so status 11 gives "退订时间：" and "退订原因：".
        vh.tv_fail_date.setText(getFailure_status(failure_status) + "时间：");
        vh.tv_fail_reson.setText(getFailure_status(failure_status) + "原因：");
        vh.tvName.setText(item.getName());
        vh.mobile.setText(item.getMobile());

        // A formatter is built per row. add_time is in seconds, so it is multiplied by 1000 into
        // the milliseconds that SimpleDateFormat.format expects.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(item.getAdd_time() * 1000L);
        vh.fail_time.setText(dateString);
        vh.fail_why.setText(item.getFailure_reason());
        // The listener is reassigned on each bind and captures this row's item, so a recycled view
        // dials the right customer.
        vh.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomUtil.saveCallCustomer_id(mContext, item.getId());
                CommomUtil.callNum(mContext, item.getMobile(), item.getName());
            }
        });
        // A call count of zero hides the badge.
        final int times = item.getCall_times();
        if (times == 0) {
            vh.call_times.setVisibility(View.GONE);
        } else {
            vh.call_times.setVisibility(View.VISIBLE);
            vh.call_times.setText(String.valueOf(times));
        }
        // A last-contact time of 0 hides the whole block. Any other value is turned into display
        // text by CommomUtil.getDays.
        if (item.getLast_contact_time() == 0) {
            vh.ll_last_contact.setVisibility(View.GONE);
        } else {
            vh.ll_last_contact.setVisibility(View.VISIBLE);
            vh.last_contact.setText(CommomUtil.getDays(item.getLast_contact_time()));
        }
        return view;

    }

    /**
     * Maps a failure status to a caption label. Status 11 and status 12 each get their own label,
     * and every other value, including 0 and negatives, falls back to "战败".
     */
    private String getFailure_status(int failure_status) {
        if (failure_status == 11) {
            return "退订";
        } else if (failure_status == 12) {
            return "退车";
        }
        return "战败";
    }


    /**
     * Caches the child views of one inflated row so lookups happen only when the row is created.
     */
    static final class ViewHolder {
        TextView tvLetter;
        TextView tvName;
        TextView mobile;
        TextView order_car_model;
        TextView add_time;
        TextView order_delivery_date;
        TextView ding_jin;
        TextView total;
        TextView call_times;
        ImageView iv_call;
        TextView fail_time, fail_why, tv_fail_date, tv_fail_reson, last_contact;
        LinearLayout ll_why, ll_last_contact;

    }


    /**
     * Returns the character code of the first sort letter. It throws if the sort-letters string is
     * empty.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Returns the first index whose upper-cased first sort letter equals section, or -1 when none
     * does.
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
     * Returns the first non-space character in upper case if it is A–Z, otherwise "#". For
     * example, " bob" gives "B" and "3x" gives "#". substring(0, 1) throws on a blank string.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }


    /**
     * No section array is supplied. The section mapping serves only the row headers.
     */
    @Override
    public Object[] getSections() {
        return null;
    }
}

/*
 * List adapter for approval rows that fills a recycled item layout with each Approve's applicant,
 * customer name, status and a reason or result column. The two-argument constructor keeps type 0,
 * which shows the application reason; any other type shows the approval outcome instead. It keeps
 * the caller's list reference and reads its size on every getCount call.
 */
package com.mivano.qifengcrm.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CustomUtil;

import java.util.List;

public class ExamineWaitAdapter extends BaseAdapter {

    private List<Approve> list;
    private Context context;
    /**
     * 0 shows apply_reason in the reason column; any other value shows the mapped approve_state.
     */
    private int type=0;

    public ExamineWaitAdapter(List<Approve> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public ExamineWaitAdapter(List<Approve> list, Context context,int type) {
        this.list = list;
        this.context = context;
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
        // The row position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder vh;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_manager_wait, parent, false);
            vh = new ViewHoder();

            vh.tv_counselor = (TextView) convertView.findViewById(R.id.item_manager_wait_name);
            vh.tv_customer_name = (TextView) convertView.findViewById(R.id.item_manager_wait_kh_name);
            vh.tv_level = (TextView) convertView.findViewById(R.id.item_manager_wait_level);
            vh.tv_reason = (TextView) convertView.findViewById(R.id.item_manager_wait_reason);
            convertView.setTag(vh);
        }
        // Read back from the tag for both new and recycled rows, so one path fills the holder in
        // every case.
        vh = (ViewHoder) convertView.getTag();

        Approve approve = list.get(position);
        vh.tv_counselor.setText(approve.getreal_name());
        vh.tv_customer_name.setText(approve.getName());
        if(type==0) {
            vh.tv_reason.setText(approve.getApply_reason());
        }else{
            int reslut = approve.getApprove_state();
            if(reslut==1){
                vh.tv_reason.setText("通过");
            }else if(reslut==2){
                vh.tv_reason.setText("驳回");
            }else {
                // Clears the text for other states; otherwise a recycled row would keep the
                // previous row's result.
                vh.tv_reason.setText("");
            }
        }
        // The level column shows the application status converted by CustomUtil, not the customer
        // grade.
        vh.tv_level.setText(CustomUtil.getApplay_status(approve.getApply_status()));
        return convertView;
    }

    class ViewHoder {

        TextView tv_counselor;
        TextView tv_customer_name;
        TextView tv_reason;
        TextView tv_level;
    }
}

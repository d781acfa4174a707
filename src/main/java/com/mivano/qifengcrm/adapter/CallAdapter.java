/*
 * Binds a list of `Tel` call tasks to rows of the `item_call` layout. Each row shows the
 * customer's name, mobile, grade, intended car model and contact counts, the last-contact age, the
 * task date (with a special label when it matches today) and a task-type badge. A holder stored in
 * each row's tag caches the view lookups so recycled rows skip `findViewById`. The call icon
 * records the customer id through `CommomUtil` before dialing. The delete area hands the row
 * position to a local broadcast receiver.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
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
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Tel;
import com.mivano.qifengcrm.view.dialog.NoteDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CallAdapter extends BaseAdapter {
    private List<Tel> list;
    private Context context;
    private boolean totay = false;
    private int sum = 0;

    /**
     * Keeps the caller's list reference as is, so `getCount`, `getItem` and `getView` always read
     * the list's current contents.
     */
    public CallAdapter(List<Tel> list, Context context) {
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
        // The id is just the position, so it does not follow an item when the list is reordered or
        // shrunk.
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodel vh;
        // A holder is built only when a new row is inflated; a recycled `convertView` already
        // carries its holder in the tag.
        if (convertView == null) {
            vh = new ViewHodel();
            // With a null parent, the layout's root `layout_` attributes have no parent to apply
            // to when inflating.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_call, null);
            vh.name = (TextView) convertView.findViewById(R.id.item_call_name);
            vh.mobile = (TextView) convertView.findViewById(R.id.item_call_mobile);
            vh.call_times = (TextView) convertView.findViewById(R.id.tv_call_times);
            vh.level = (TextView) convertView.findViewById(R.id.item_call_level);
            vh.car_model = (TextView) convertView.findViewById(R.id.item_call_cars_model);
            vh.days_ago = (TextView) convertView.findViewById(R.id.item_call_days_ago);
            vh.ib_call = (ImageView) convertView.findViewById(R.id.item_call_ib);
            vh.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete_call_task);
            vh.tv_date = (TextView) convertView.findViewById(R.id.item_call_tv_date);
            vh.tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);
            vh.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
            vh.task_count = (TextView) convertView.findViewById(R.id.item_call_task_count);
            vh.tv_grard = (TextView) convertView.findViewById(R.id.tv_grard);
            vh.ll_lastcontact_time = (LinearLayout) convertView.findViewById(R.id.ll_lastcontact_time);
            convertView.setTag(vh);
        }
        // Reading the holder from the tag covers both fresh and recycled rows in one path.
        vh = (ViewHodel) convertView.getTag();
        final Tel item = list.get(position);
        final String mobile = item.getMobile();
        vh.name.setText(item.getName());
        vh.mobile.setText(item.getMobile());
        vh.level.setText(item.getGrade());
        vh.car_model.setText(item.getIntent_car_model());
        // The two counts come straight from the task; for example, 2 calls and 1 visit fill the
        // numbers in as 2 and 1.
        vh.task_count.setText( "已联系： 电话" + item.getCall_times() + "次，到店" + item.getVisit_times() + "次");
        SimpleDateFormat f = new SimpleDateFormat("dd");
        String days = CommomUtil.getDays(item.getLast_contact_time());
        // An empty string from `getDays` hides the whole last-contact block. The VISIBLE branch is
        // needed because a recycled row may have been hidden by an earlier item.
        if(days.length() ==0){
            vh.ll_lastcontact_time.setVisibility(View.GONE);
        }else{
            vh.ll_lastcontact_time.setVisibility(View.VISIBLE);
            vh.days_ago.setText(days);
        }

        // The listener is replaced on every bind so it captures this row's item. The customer id
        // is saved before dialing starts.
        vh.ib_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomUtil.saveCallCustomer_id(context, item.getId());
                CommomUtil.callNum(context, mobile, item.getName());
            }
        });
        // A zero call count hides the badge, and any other count is shown as plain digits.
        if (item.getCall_times() == 0) {
            vh.call_times.setVisibility(View.GONE);
        } else {
            vh.call_times.setVisibility(View.VISIBLE);
            vh.call_times.setText(String.valueOf((item.getCall_times())));
        }
        // The task time and the current time are formatted with the same `MM-dd` pattern in the
        // default time zone. Equal strings then select the today label.
        DateFormat format = new SimpleDateFormat("MM-dd");
        // Task time is in seconds. It is a long, so multiplying by 1000 stays in long arithmetic;
        // e.g. 1,500,000,000 s × 1000 would overflow int.
        String date = format.format(item.getTask_time() * 1000);
        String dateNow = format.format(System.currentTimeMillis());
        if (date.equals(dateNow)) {
            vh.tv_date.setText("今天");
        } else {
            vh.tv_date.setText(date);
        }
        // Only types 2 and 3 show the type badge. Every other type hides it, which also resets
        // rows recycled from a type 2 or 3 item.
        int type = item.getTask_type();
        if (type == 2 || type == 3) {//重新分配2  客户激活 3
            vh.ll_type.setVisibility(View.VISIBLE);
            vh.tv_task_type.setText(getTask_type(type));
        } else {
            vh.ll_type.setVisibility(View.GONE);
        }
        // Deletion is not done here. The position captured at bind time is broadcast locally under
        // "com.mivano.call_task_delete", and whoever receives that action must remove the row.
        vh.ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.mivano.call_task_delete");
                // `position` is the final parameter captured when this row was bound.
                intent.putExtra("position", position);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
        // The grade text is built by `CustomUtil` from the task type, task count and grade
        // together, not from the grade alone.
        vh.tv_grard.setText(CustomUtil.getGrade(item.getTask_type(), item.getTask_count(), item.getGrade()));
        return convertView;
    }

    /**
     * Holds one row's child views, found once at inflation and reused on every later bind of that
     * row.
     */
    class ViewHodel {
        TextView name;
        TextView mobile;
        TextView level;
        TextView car_model;
        TextView days_ago;
        TextView call_times;
        ImageView ib_call;
        LinearLayout ll_delete;
        TextView tv_date;
        TextView tv_task_type;
        LinearLayout ll_type;
        TextView task_count;
        TextView tv_grard;
        LinearLayout ll_lastcontact_time;
    }

    private void deleteDialog(int position) {
        final NoteDialog noteDialog = new NoteDialog(context, R.style.dialog_style);
        noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
        noteDialog.setHint("请填写关闭电话任务的原因");
        noteDialog.setCancelable(false);
        noteDialog.show();
        NoteDialog.bt_qr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (noteDialog != null) {
                    noteDialog.dismiss();
                }
            }
        });

        NoteDialog.bt_qx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (noteDialog != null) {
                    noteDialog.dismiss();
                }
            }
        });
    }

    /**
     * Maps task types 0 to 4 to display labels; any other value returns an empty string. The
     * labels for 0 and 1 end with a trailing space.
     */
    private String getTask_type(int task_type) {
        String type = "";
        // 0新客户 1等级变更 2重新分配 3客户激活 4商谈下次致电
        if (task_type == 0) {
            type = "新客户 ";
        } else if (task_type == 1) {
            type = "等级变更 ";
        } else if (task_type == 2) {
            type = "重新分配";
        } else if (task_type == 3) {
            type = "客户激活";
        } else if (task_type == 4) {
            type = "商谈下次致电";
        }
        return type;
    }

}

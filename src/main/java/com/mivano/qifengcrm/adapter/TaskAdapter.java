/*
 * Shows the fixed task menu: one row per entry of the R.array.task string array. Each row has its
 * caption, an icon from imgs and a count read from the Task given to the constructor. Only the row
 * position links these three, so the string array, the imgs order and the switch cases must stay
 * in the same order.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Task;

public class TaskAdapter extends BaseAdapter {
    private Context context;
    /**
     * Captions are loaded once in the constructor, and their length is the row count.
     */
    private String[] arr;
    /**
     * Counts are read from this object on each bind, so new numbers appear only after the list is
     * rebound.
     */
    private Task task;
    /**
     * Icons indexed by row position. There are eight entries, so the task array may have at most
     * eight items, or imgs[position] throws ArrayIndexOutOfBoundsException.
     */
    private int[] imgs = {R.drawable.clue_poor, R.drawable.totay_call_task,
            R.drawable.report_instroe, R.drawable.kh_jiaoche, R.drawable.kh_shicsj,
            R.drawable.task_quiry, R.drawable.task_second_car, R.drawable.task_notice
    };

    public TaskAdapter(Context context, Task task) {

        this.context = context;
        this.arr = context.getResources().getStringArray(R.array.task);
        this.task = task;
    }

    @Override
    public int getCount() {
        return arr.length;
    }

    @Override
    public Object getItem(int position) {
        return arr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler vh;
        // The layout is inflated and its views looked up only for a new row; a recycled row reads
        // its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_base_set, parent, false);
            vh = new ViewHodler();
            vh.tv = (TextView) convertView.findViewById(R.id.tv_item_base_set);
            vh.tv_base_set_num = (TextView) convertView.findViewById(R.id.tv_base_set_num);
            vh.iv = (ImageView) convertView.findViewById(R.id.iv_task_item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }

        vh.tv.setText(arr[position]);
        // Each case from 0 to 7 picks one counter; position 2, for example, shows
        // getToday_visit_task_count as text through String.valueOf.
        switch (position) {
            case 0:
                vh.tv_base_set_num.setText(String.valueOf(task.getClue_count()));
                break;
            case 1:
                vh.tv_base_set_num.setText(String.valueOf(task.getToday_call_task_count()));
                break;
            case 2:
                vh.tv_base_set_num.setText(String.valueOf(task.getToday_visit_task_count()));
                break;
            case 3:
                vh.tv_base_set_num.setText(String.valueOf(task.getToday_delivery_count()));
                break;
            case 4:
                vh.tv_base_set_num.setText(String.valueOf(task.getWx_try_driver_count()));
                break;
            case 5:
                vh.tv_base_set_num.setText(String.valueOf(task.getWx_enquiry_count()));
                break;
            case 6:
                vh.tv_base_set_num.setText(String.valueOf(task.getWx_change_car_count()));
                break;
            case 7:
                vh.tv_base_set_num.setText(String.valueOf(task.getNotice_count()));
                break;
        }
        vh.iv.setImageResource(imgs[position]);

        return convertView;
    }

    class ViewHodler {
        private TextView tv;
        private TextView tv_base_set_num;
        private ImageView iv;
    }
}

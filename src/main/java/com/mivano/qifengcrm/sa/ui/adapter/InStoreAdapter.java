/*
 * Binds appointment visit entries to recycled list rows. Each row shows name, mobile, plate
 * number, car model, the visit count, a status text taken from the close and finish flags, the
 * visit date, and an optional note. The type given to the constructor decides whether ll_talk_ok
 * is visible and which CommomUtil call method the call button uses. Tapping ll_talk_ok posts the
 * row's item on RxBus for whatever subscriber listens for it.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.Today_visit;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.RxBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class InStoreAdapter extends BaseAdapter {
    private List<Today_visit> list;
    private Context context;

    /**
     * A type of 0 enables the ll_talk_ok action and the call path that saves the customer id; any
     * other value hides ll_talk_ok and uses callSANum.
     */
    public InStoreAdapter(List<Today_visit> list, Context context,int type) {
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
        return position;
    }


    /**
     * Both formats use the device's default locale and time zone.
     */
    DateFormat format1 = new SimpleDateFormat("MM-dd");
    DateFormat format2 = new SimpleDateFormat("HH:mm");

    /**
     * Field initializers run before the constructor body, so this 0 is always replaced by the type
     * passed to the constructor.
     */
    private int type=0;

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_in_stroe, null);
            ViewHoder vh = new ViewHoder();
            vh.name = (TextView) convertView.findViewById(R.id.item_in_store_name);
            vh.moblie = (TextView) convertView.findViewById(R.id.item_in_store_mobile);
            vh.order_money = (TextView) convertView.findViewById(R.id.item_in_store_oreder_money);
            vh.order_car_model = (TextView) convertView.findViewById(R.id.item_in_store_cars_model);
            vh.tv_date=(TextView) convertView.findViewById(R.id.item_in_store_tv_date);
            vh.ib_call = (ImageView) convertView.findViewById(R.id.item_in_store_call_ib);
            vh.call_times = (TextView) convertView.findViewById(R.id.in_store_call_times);
            vh.ll_talk_ok = (LinearLayout) convertView.findViewById(R.id.ll_talk_ok);

            vh.tv_satge_car = (TextView) convertView.findViewById(R.id.tv_satge_car);
            vh.tv_stage_note = (TextView) convertView.findViewById(R.id.tv_stage_note);
            vh.tv_visit_times = (TextView) convertView.findViewById(R.id.tv_visit_times);
            vh.ll_times = (LinearLayout) convertView.findViewById(R.id.ll_times);
            vh.ll_instore_tv=(LinearLayout) convertView.findViewById(R.id.ll_instore_tv);


            vh.tv_instore_type=(TextView) convertView.findViewById(R.id.tv_instore_type);
            vh.tv_staus=(TextView) convertView.findViewById(R.id.tv_staus);
            vh.tv_instore_in=(TextView) convertView.findViewById(R.id.tv_instore_in);
            convertView.setTag(vh);
        }

        ViewHoder vh = (ViewHoder) convertView.getTag();
        // These resets are needed because a recycled row keeps the visibility and text state of
        // the item it showed before.
        vh.tv_instore_in.setVisibility(View.VISIBLE);
        vh.ll_instore_tv.setVisibility(View.GONE);
        vh.tv_staus.setVisibility(View.INVISIBLE);

        final Today_visit item = list.get(position);

        int times = item.getVisit_times();
        vh.ll_times.setVisibility(View.VISIBLE);
        vh.tv_visit_times.setText("今日到店" + times + "次");

        // The checks run in order, so when both flags are 1 the later finished text wins. The
        // pending text is set only when both flags are 0.
        if(item.getIs_close()==1){
            vh.tv_instore_in.setText("已取消");
        }
        if(item.getIs_finish()==1){
            vh.tv_instore_in.setText("已到店");
        }
        if(item.getIs_close()==0&&item.getIs_finish()==0){
            vh.tv_instore_in.setText("待到店");
        }

        vh.name.setText(item.getName());
        vh.moblie.setText(item.getMobile());

        // The number is read back from the TextView and captured as final, so the click listener
        // below can dial it.
        final String mob = vh.moblie.getText().toString();

        String time=CommomUtil.getTime(item.getVisit_time());
        long visit_time=item.getVisit_time();
        String task_time = format1.format(visit_time * 1000l);
        // Today's date goes through the same helper, which makes the two strings comparable. For a
        // visit on the current day the row shows the today label plus HH:mm; for any other day it
        // shows only MM-dd.
        String today=CommomUtil.getTime(System.currentTimeMillis() / 1000);


        // When the helper returns the epoch day string, the date view is hidden but still keeps
        // its space.
        if(time.equals("1970-01-01")){
            vh.tv_date.setVisibility(View.INVISIBLE);
        }else{
            vh.tv_date.setVisibility(View.VISIBLE);
            // Year, month and day are compared. A match shows "今天" plus the time; otherwise only
            // month-day is shown.
            if(time.equals(today)){
                vh.tv_date.setText("今天 "+format2.format(visit_time * 1000l));
            }else{
                vh.tv_date.setText(task_time);
            }
        }


        // The label and the order_money view are reused here to show the plate number.
        vh.tv_stage_note.setText("车牌号：");
        vh.order_money.setText(item.getCar_no());
        vh.order_car_model.setText(item.getBuy_car_model());


        if (type == 0) {
            vh.ll_talk_ok.setVisibility(View.VISIBLE);
        } else {
            vh.ll_talk_ok.setVisibility(View.INVISIBLE);
        }
        // The listener is attached again on every bind, so it always captures the current row's
        // item and number rather than those of a recycled row.
        vh.ib_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    // The customer id is saved before the call is placed, so it is stored even if
                    // the call itself does not go through.
                    CommomUtil.saveCallCustomer_id(context,item.getId());
                    CommomUtil.callNum(context, mob, item.getName());
                } else {
                    CommomUtil.callSANum(context, mob, item.getName());
                }
            }
        });
        vh.call_times.setVisibility(View.GONE);
        vh.ll_talk_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole item is posted on the bus, and any subscriber of the matching type
                // receives it.
                RxBus.getInstance().post(item);
            }
        });

        // An empty or null note leaves the block hidden, matching the reset above; otherwise the
        // note text fills it.
        String visit_note = item.getVisit_note();
        if(TextUtils.isEmpty(visit_note)){
            vh.ll_instore_tv.setVisibility(View.GONE);
        }else{
            vh.ll_instore_tv.setVisibility(View.VISIBLE);
            vh.tv_instore_type.setText(visit_note);
        }

        return convertView;
    }

    class ViewHoder {
        TextView name, moblie, order_money, order_car_model, call_times,tv_date,tv_instore_in,tv_instore_type;
        ImageView ib_call;
        LinearLayout ll_talk_ok, ll_times,ll_instore_tv;
        TextView tv_satge_car, tv_stage_note, tv_visit_times,tv_staus;
    }
}

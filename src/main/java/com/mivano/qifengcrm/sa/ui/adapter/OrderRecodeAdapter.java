/*
 * Renders order records as list rows, choosing the badge, labels, time and note from each order's
 * status and business type. Both constructors build the status map before any row binds, and
 * getView reads each row's badge text and colour from that map. A non-zero me_order switches to a
 * variant that shows the car number, the car model and the order's add time in place of the
 * business-type icon and name. Rows are inflated once, cached in a ViewHolder tag, and rebound on
 * each call from the item's status and type.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.CarInfoOrder;
import com.mivano.qifengcrm.sa.view.RoundTextView;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderRecodeAdapter extends BaseAdapter {
    private Context context;
    private List<CarInfoOrder> list;

    /**
     * Indexed by business type minus one: type 1 maps to index 0, the maintain drawable, up to
     * type 4 at index 3. Kept in the same order as business_type_strs.
     */
    private int[] business_type_ivs = new int[]{R.drawable.maintain, R.drawable.repair, R.drawable.insurance, R.drawable.rescue};
    private String[] business_type_strs = new String[]{"保养", "维修", "续保", "救援"};

    /**
     * Maps a status code to {badge text, colour string}; filled by addType in both constructors
     * before any getView call.
     */
    private Map<Integer, String[]> map;
    /**
     * 0 selects the default listing; any other value selects the alternate row variant used below.
     */
    private int me_order = 0;

    public OrderRecodeAdapter(Context context, List<CarInfoOrder> list) {
        this.context = context;
        this.list = list;
        addType();
    }

    public OrderRecodeAdapter(Context context, List<CarInfoOrder> list, int me_order) {
        this.context = context;
        this.list = list;
        addType();
        this.me_order = me_order;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            //绑定控件
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_recode, parent, false);
            vh.tv_type = (RoundTextView) convertView.findViewById(R.id.tv_type);
            vh.iv_business_type = (ImageView) convertView.findViewById(R.id.iv_business_type);
            vh.tv_business_type = (TextView) convertView.findViewById(R.id.tv_business_type);
            vh.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
            vh.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
            vh.tv_time_type = (TextView) convertView.findViewById(R.id.tv_time_type);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            vh.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
            vh.tv_note_type = (TextView) convertView.findViewById(R.id.tv_note_type);
            vh.ll_note = (LinearLayout) convertView.findViewById(R.id.ll_note);
            vh.ll_car = (LinearLayout) convertView.findViewById(R.id.ll_car);
            convertView.setTag(vh);
        } else {
            //取出绑定的控件
            vh = (ViewHolder) convertView.getTag();
        }
        CarInfoOrder item = list.get(position);

        int staus = item.getStatus();
        // The status must be one of the codes put by addType (1 to 4); for any other code map.get
        // returns null and indexing it throws.
        vh.tv_type.setColor(map.get(staus)[1]);
        vh.tv_type.setText(map.get(staus)[0]);
        int bisness_type = item.getBusiness_type();

        // The range check keeps the array index business_type - 1 within 0..3. For example, type 2
        // gives index 1, which shows the repair drawable and "维修". Types outside 1..4 hide the
        // icon and clear the text.
        if (bisness_type <= 4 && bisness_type >= 1) {
            // In the me_order variant, the business-type text slot shows the order's add time
            // instead of a type name.
            if (me_order != 0) {
                vh.iv_business_type.setVisibility(View.GONE);
                vh.tv_business_type.setText(CommomUtil.getTimeDetails(item.getAdd_time()));
            } else {
                vh.iv_business_type.setVisibility(View.VISIBLE);
                vh.iv_business_type.setImageResource(business_type_ivs[(item.getBusiness_type()) - 1]);
                vh.tv_business_type.setText(business_type_strs[(item.getBusiness_type()) - 1]);
            }
        } else {
            vh.iv_business_type.setVisibility(View.GONE);
            vh.tv_business_type.setText("");
        }

        // The car number and car block appear only in the me_order variant; the default variant
        // clears the number so a recycled row does not keep an old value.
        if (me_order != 0) {
            vh.tv_car_no.setText(item.getCar_no());
        } else {
            vh.tv_car_no.setText("");
        }

        if (me_order != 0) {
            vh.ll_car.setVisibility(View.VISIBLE);
            // trim drops the outer space when the model or the style is an empty string, e.g. "" +
            // " " + "SUV" gives "SUV".
            String car_name = item.getCar_model() + " " + item.getCar_style();
            vh.tv_car_name.setText(car_name.trim());
        } else {
            vh.ll_car.setVisibility(View.GONE);
        }


        vh.tv_order_no.setText(item.getOrder_no());
        // Only one status block below runs per row, and each picks its own sources. Status 1 shows
        // the submit time and no note; 2 shows the confirm time and note, 4 the deal time and
        // note, and 3 the cancel time and note. Only status 1 hides the note row.
        if (staus == 1) {
            vh.tv_time_type.setText("提交时间：");
            vh.tv_time.setText(CommomUtil.getTimeDetails(item.getAdd_time()));
            vh.ll_note.setVisibility(View.GONE);
        } else {
            vh.ll_note.setVisibility(View.VISIBLE);
        }
        if (staus == 2) {
            vh.tv_time_type.setText("处理时间：");
            vh.tv_time.setText(CommomUtil.getTimeDetails(item.getConfirm_time()));
            vh.tv_note_type.setText("处理备注：");
            vh.tv_note.setText(item.getConfirm_note());
        }
        if (staus == 4) {
            vh.tv_time_type.setText("成交时间：");
            vh.tv_time.setText(CommomUtil.getTimeDetails(item.getDeal_time()));
            vh.tv_note_type.setText("成交备注：");
            vh.tv_note.setText(item.getDeal_note());
        }
        if (staus == 3) {
            vh.tv_time_type.setText("取消时间：");
            vh.tv_time.setText(CommomUtil.getTimeDetails(item.getCancel_time()));
            vh.tv_note_type.setText("取消备注：");
            vh.tv_note.setText(item.getCancel_note());
        }
        return convertView;
    }

    /**
     * Codes 1 to 4 match the statuses handled in getView; the colours are hex strings passed to
     * RoundTextView.setColor.
     */
    private void addType() {
        map = new HashMap<Integer, String[]>();
        map.put(1, new String[]{"待处理", "#FC914B"});
        map.put(2, new String[]{"已处理", "#FD924E"});
        map.put(4, new String[]{"已成交", "#F67677"});
        map.put(3, new String[]{"已取消", "#CCCCCC"});
    }

    /**
     * ViewHolder内部类(相当于给控件分组)
     */
    static class ViewHolder {
        private RoundTextView tv_type;
        private ImageView iv_business_type;
        private TextView tv_business_type;
        private TextView tv_car_no;
        private TextView tv_car_name;
        private TextView tv_time_type;
        private TextView tv_time;
        private TextView tv_order_no;
        private TextView tv_note;
        private TextView tv_note_type;
        private LinearLayout ll_note;
        private LinearLayout ll_car;
    }

}

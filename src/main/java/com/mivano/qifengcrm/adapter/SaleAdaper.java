/*
 * Shows a list of Sale records as rows with a name, an avatar loaded through Glide and a selection
 * mark. upSelect stores a chosen position and refreshes the list. getView shows the mark only on
 * the row whose position equals that stored value, so at most one row is marked at a time.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Sale;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.List;

/**
 *      销售顾问列表 Adapter
 */
public class SaleAdaper extends BaseAdapter{
    private Context context;
    private List<Sale> list;//销售顾问list
    /**
     * With this starting value, no row in a list of up to 1000 entries is marked until upSelect is
     * called.
     */
    private int location = 1000;
    public SaleAdaper(Context context ,List<Sale> list){
        this.context = context;
        this.list = list;
    }
    /**
     * Refreshing right away moves the mark to the newly chosen row without waiting for the next
     * redraw.
     */
    public void upSelect(int position){
        this.location = position;
        notifyDataSetChanged();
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
        ViewHolder vh;
        if (convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sale_list, parent, false);
            vh.name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.iv_select = (ImageView) convertView.findViewById(R.id.is_select);
            vh.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();
        Sale item = list.get(position);
        vh.name.setText(item.getReal_name());
        if (location == position){
            vh.iv_select.setVisibility(View.VISIBLE);
        }else{
            vh.iv_select.setVisibility(View.INVISIBLE);
        }
        // Adding the current time divided by 300000 ms to the URL makes it change every five
        // minutes, so an avatar is served from Glide's cache within one window and fetched again
        // in the next.
        Glide.with(context).load(App.ImagUrl + item.getAvatar()+"?t="+(System.currentTimeMillis()/300000)).into(vh.iv_head);
        return convertView;
    }
    static class ViewHolder{
        private TextView name;
        private ImageView iv_select;
        private ImageView iv_head;
    }
}

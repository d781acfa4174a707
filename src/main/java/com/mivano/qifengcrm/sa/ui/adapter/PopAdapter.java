/*
 * Supplies rows for a single-choice popup list and marks the row whose position equals select with
 * a check icon. The type constructor fills the list itself with two fixed insurance options; the
 * other constructor takes the caller's list. upSelect moves the mark and redraws the list through
 * notifyDataSetChanged.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.Insure_company;

import java.util.ArrayList;
import java.util.List;

public class PopAdapter<T> extends BaseAdapter {
    private Context context;
    private int type = 0;
    private List<T> list;

    /**
     * 200 acts as "nothing selected" for any list shorter than 201 rows, so no check mark shows
     * until upSelect is called.
     */
    private int select = 200;

    /**
     * type is stored here, but getView does not read it.
     */
    public PopAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        list = new ArrayList<>();
        // These are unchecked casts; in this constructor T only holds Insure_company objects.
        list.add((T) new Insure_company(1, "新车投保"));
        list.add((T) new Insure_company(2, "车辆续保"));
    }

    /**
     * The items must be Insure_company, since getView casts each one and throws ClassCastException
     * otherwise.
     */
    public PopAdapter(Context context, List<T> list) {

        this.context = context;
        this.list = list;
    }

    public void upSelect(int post) {
        this.select = post;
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

        // A fresh row is inflated on every call and convertView is not reused, so no state carries
        // over between rows.
        convertView = LayoutInflater.from(context).inflate(R.layout.pop_items, null);
        ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        Insure_company item = (Insure_company) list.get(position);
        tv.setText(item.getName());
        if (select == position) {
            iv_select.setVisibility(View.VISIBLE);
        } else {
            iv_select.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}

/*
 * Binds CarModel rows to the layout id given by the caller, filling name, price range and image
 * for each row; CarModelPop sets its click listener.
 */
package com.mivano.qifengcrm.sale.me.carport;

import android.content.Context;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.recyclerView.CommonAdapter;
import com.mivano.qifengcrm.view.recyclerView.ViewHolder;

import java.util.List;

public class CarMolderAdapter extends CommonAdapter<CarModel> {

    private Context context;
    private float startX;
    private float startY;
    float curPointX;
    float curPointY;

    public CarMolderAdapter(Context context, List<CarModel> mDatas, int layout_id) {
        super(context, mDatas, layout_id);
        this.context = context;
    }

    /**
     * The price text joins the two longs with " - ": 100000 and 150000 show as "100000 - 150000".
     * The icon string is handed to the holder's Glide loader.
     */
    @Override
    public void convert(ViewHolder holder, CarModel item) {
        holder.setText(R.id.tv_car, item.getName())
                .setText(R.id.tv_price, item.getMin_price() + " - " + item.getMax_price());
        holder.setImagByGlide(R.id.iv_car, item.getModel_icon());
    }
}

/*
 * Full-screen popup listing the series of one brand, used by ActivityCarsChoice. setBrand_id
 * starts a request whose results fill the RecyclerView through CarMolderAdapter, and a tapped
 * series goes to toActivity. Depending on no_style, the series is either returned to the
 * activity's caller at once or passed to ActivityCarStyleChoice with request code 123, whose
 * result ActivityCarsChoice handles. A mostly horizontal swipe across the list or the close icon
 * dismisses the popup.
 */
package com.mivano.qifengcrm.sale.me.carport;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.recyclerView.OnItemClickListener;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarModelPop extends PopupWindow {

    private Activity context;
    private LinearLayout pg;
    private RecyclerView rv;
    private CarMolderAdapter adapter;
    /**
     * Title view; setModel puts the brand name here.
     */
    TextView tv;

    private int no_style = 0;
    private int is_carport = 0;
    private ImageView iv_dismiss;

    List<Float> list=new ArrayList<>();
    /**
     * Maps integer x to the last y seen at that x during one drag; cleared on ACTION_UP.
     */
    private SparseArray<Float> m_list=new SparseArray<>();
    float curPointX;
    /**
     * The popup is created focusable and as large as its parent; the caller resizes it afterwards
     * with setWidth.
     */
    public CarModelPop(final Activity context, View view, int is_carport, int no_style) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.no_style = no_style;
        this.is_carport = is_carport;
        pg = (LinearLayout) view.findViewById(R.id.pg);
        rv = (RecyclerView) view.findViewById(R.id.rv_car);
        tv = (TextView) view.findViewById(R.id.tv_name);
        iv_dismiss = (ImageView) view.findViewById(R.id.iv_dismiss);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setHasFixedSize(true);
        iv_dismiss.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Returns false, so the RecyclerView still scrolls on the same events this listener
        // records.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // record the horizontal position and the vertical one at that x
                        curPointX = e.getX();
                        list.add(curPointX);
                        m_list.put((int) curPointX,e.getY());
                        break;
                    case MotionEvent.ACTION_UP:

                        if (m_list.size()!=0)
                        {
                            $:{
                                // SparseArray keeps keys in ascending order, so these are the
                                // smallest and largest x touched, not the first and last in time.
                                int last = m_list.keyAt(m_list.size()-1);
                                int start = m_list.keyAt(0);
                                // a mostly horizontal swipe closes the popup
                                if (last-start>20)
                                {
                                    // Example: x spans 100 to 300 with y 400 and 450 there; the
                                    // span 200 is over 20 and |50| is under 150, so the popup
                                    // closes.
                                    int y=(int) (m_list.get(last)-m_list.get(start));
                                    if (Math.abs(y)<150)
                                        dismiss();
                                }
                            }
                            // Reset so the next drag starts with no points.
                            m_list=new SparseArray<>();
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Starts the series request for this brand instead of storing the id.
     */
    public void setBrand_id(int brand_id) {
        addCarmodel(brand_id);
    }

    public void setModel(String model) {
        if (tv != null) {
            tv.setText(model);
        }
    }

    /**
     * Sends session and account ids from DataUtil (index 1 and 0) with the brand id; the progress
     * bar shows until either callback hides it.
     */
    private void addCarmodel(int brand_id) {
        pg.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", DataUtil.getInstace().getID(context, 1));
        map.put("account_id", DataUtil.getInstace().getID(context, 0));
        map.put("brand_id", String.valueOf(brand_id));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
             @Override
             public void onMySuccess(String result) {
                 LogUtil.d("model_listv2", "model_listv2 result " + result);
                 BaseEntity<List<CarModel>> entity = null;
                 pg.setVisibility(View.GONE);
                 try {
                     entity = ParserCustomer.parserKhCarmodel(result);
                 } catch (Exception e) {
                     e.printStackTrace();
                     CommomUtil.showToast(context, "解析车型库错误", 999L);
                 }
                 // A parse failure has already shown a toast, so the list keeps what it showed
                 // before.
                 if (entity == null) {
                     return;
                 }
                 int code = entity.getCode();
                 if (code == 200) {
                     List<CarModel> list = entity.getData();
                     // A new adapter per response replaces the previous brand's series.
                     adapter = new CarMolderAdapter(context, list, R.layout.car_model_item);
                     rv.setAdapter(adapter);
                     adapter.setOnItemClickListener(new OnItemClickListener<CarModel>() {
                         @Override
                         public void onItemClick(CarModel item, int position) {
                             toActivity(item);
                         }
                     });
                 } else {
                     CommomUtil.showToast(context, entity.getMessage());
                 }
             }

             @Override
             public void onMyError (VolleyError error){
                 LogUtil.d("model_listv2", "model_listv2 error " + error);
                 // On a network error only the progress bar is hidden; the RecyclerView keeps
                 // whatever it was showing.
                 pg.setVisibility(View.GONE);
             }
         };
        VolleyRequest.stringRequestPost(context, App.Urlmodel_listv2, "model_listv2", vif, map, 1);
    }

    private void toActivity(CarModel item) {
        // With no_style 1 the series is the final answer: the result goes to whoever started the
        // activity, and both popup and activity close.
        if (no_style == 1) {
            Intent intent = new Intent();
            intent.putExtra("carsName", item.getName());
            intent.putExtra("carsid", item.getId());
            context.setResult(context.RESULT_OK, intent);
            dismiss();
            context.finish();
        } else {
            Intent intent = new Intent(context, ActivityCarStyleChoice.class);
            intent.putExtra("carsid", item.getId());
            intent.putExtra("carsName", item.getName());
            intent.putExtra("carsid", item.getId());
            intent.putExtra("is_carport", is_carport);
            // The popup stays open; the chosen style returns to
            // ActivityCarsChoice.onActivityResult under this code.
            context.startActivityForResult(intent, 123);
        }
    }

}

/*
 * Shows one car's details and a list of the same customer's other cars. Details arrive as
 * CarDetail events on the RxBus subscription set up in addData. Each event fills the text fields
 * and stores car_id and customer_id, then 300 ms later requests the customer's car list over
 * Volley and drops the displayed car from it. Pull-down refresh posts a car_info_refresh action to
 * the bus, and the refresh is ended only by the next CarDetail. Tapping a listed car opens
 * ActivityOtherCarInfo, and an OK result from it reloads the list.
 */
package com.mivano.qifengcrm.sa.ui.car.detail_fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.Car;
import com.mivano.qifengcrm.sa.entity.CarDetail;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sa.ui.adapter.CarListAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityOtherCarInfo;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.MListView;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class FragmentCarInfo extends Fragment {

    @Bind(R.id.lv_add_car)
    public MListView lv_add_car;
    @Bind(R.id.scro)
    public ScrollView scro;
    @Bind(R.id.iv_color)
    public ImageView iv_color;
    @Bind({R.id.tv_car_style, R.id.tv_car_no, R.id.tv_vin, R.id.tv_engine_no, R.id.tv_car_color,
            R.id.tv_buy_car_date, R.id.tv_plate_date, R.id.tv_owner_name, R.id.tv_owner_type, R.id.tv_car_model})
    public List<TextView> tvs;

    @Bind({R.id.tv_add_1, R.id.tv_add_2, R.id.tv_add_3, R.id.tv_add_4, R.id.tv_add_5, R.id.tv_add_6})
    public List<TextView> tv_s;

    private View view;

    private Handler handler;

    private PullToRefreshLayout pull;

    /**
     * onActivityResult matches this request code to decide whether to reload the car list.
     */
    private final int BACK_CODE=566;

    private CarListAdapter adapter;

    CarDetail car_detail = null;
    /**
     * Id of the car currently displayed. The list loader uses it to exclude that car from the
     * customer's cars.
     */
    private int car_id = 0;
    int customer_id = 0;
    /**
     * Paging offset sent as start. Nothing in this class changes it and pull-up is disabled, so
     * every request asks from 0.
     */
    private int start = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_aftersale_car_info, container, false);
        // Binding must come before addData and event, because both use the bound fields.
        ButterKnife.bind(this, view);
        handler = new Handler();
        addData();
        event();
        lv_add_car.setFocusable(false);
        scro.smoothScrollTo(0, 0);
        return view;
    }

    private void event() {
        // The pull layout has no bound field, so it is looked up here. The addData subscriber
        // later calls refreshFinish on it.
        pull = (PullToRefreshLayout) view.findViewById(R.id.pull);
        pull.setOnPullListener(new MyPullListener());
        pull.setPullDownEnable(true);
        pull.setPullUpEnable(false);
        //ListView点击事件
        lv_add_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Ignores clicks until a list has loaded and has entries.
                if (adapter!=null&&adapter.getCount()>0){
                    Car car= (Car) adapter.getItem(position);
                    Intent intent=new Intent(getActivity(), ActivityOtherCarInfo.class);
                    intent.putExtra("item_id",car.getId());
                    startActivityForResult(intent,BACK_CODE);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only an OK result for BACK_CODE reloads the list, using the customer_id stored from the
        // last CarDetail.
        if (resultCode==Activity.RESULT_OK && requestCode==BACK_CODE){
            addCustomer_car_list(customer_id);
        }

    }




    private void addData() {
        // Drops any earlier subscription first, so that a recreated view does not gain a second
        // subscriber that updates the fields twice.
        if (subscribe != null && !subscribe.isUnsubscribed()) subscribe.unsubscribe();
        subscribe = RxBus.getInstance().toObserverable(CarDetail.class).subscribe(new Action1<CarDetail>() {
            @Override
            public void call(CarDetail detail) {
                // An is_ok of 1 only ends the refresh with code 1 and leaves the fields and list
                // as they are. Any other value fills them and ends the refresh with code 0.
                if (detail.getIs_ok() == 1) {
                    pull.refreshFinish(1);
                    return;
                } else {
                    car_detail = detail;
                    // Indices follow the @Bind order. For example, index 5 is tv_buy_car_date and
                    // index 9 is tv_car_model, while index 8 (owner type) is set further down.
                    tvs.get(0).setText(detail.getBuy_car_style());
                    tvs.get(1).setText(detail.getCar_no());
                    tvs.get(2).setText(detail.getVin());
                    tvs.get(3).setText(detail.getEngine_no());
                    tvs.get(4).setText(detail.getBuy_car_color());
                    tvs.get(5).setText(CommomUtil.getTime(detail.getBuy_car_date()));
                    tvs.get(6).setText(CommomUtil.getTime(detail.getPlate_date()));
                    tvs.get(7).setText(detail.getOwner_name());
                    tvs.get(9).setText(detail.getBuy_car_model());

                    tv_s.get(0).setText(detail.getOwner_phone());
                    long mileage = detail.getMileage();
                    // A mileage of 0 clears the field.
                    tv_s.get(1).setText(mileage != 0 ? String.valueOf(mileage) : "");
                    tv_s.get(2).setText(CommomUtil.getTime(detail.getNext_insurance_date()));
                    tv_s.get(3).setText(detail.getInsurance_company());
                    tv_s.get(4).setText(CommomUtil.getTime(detail.getLast_maintain_date()));

                    tv_s.get(5).setText(detail.getSa_real_name());

                    // An empty colour value hides the swatch. Otherwise Color.parseColor reads the
                    // string, so a value like "#FF0000" shows a red swatch.
                    String value = detail.getBuy_car_color_value();
                    car_id = detail.getId();
                    if (!TextUtils.isEmpty(value)) {
                        iv_color.setVisibility(View.VISIBLE);
                        iv_color.setBackgroundColor(Color.parseColor(value));
                    } else {
                        iv_color.setVisibility(View.GONE);
                    }
                    int owner_type = detail.getOwner_type();
                    // Owner type 0 shows 公户 in tvs.get(8), which is tv_owner_type. Any other
                    // value, such as 1, shows 私户.
                    if (owner_type == 0) {
                        tvs.get(8).setText("公户");
                    } else {
                        tvs.get(8).setText("私户");
                    }
                    customer_id = detail.getCustomer_id();
                    // The list request runs 300 ms later on this fragment's Handler and reads
                    // customer_id as it stands at that moment.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addCustomer_car_list(customer_id);
                        }
                    }, 300L);
                    pull.refreshFinish(0);
                }
            }
        });
    }

    /**
     * Holds the RxBus subscription made in addData. It is released in onDestroy, not when the view
     * is destroyed.
     */
    Subscription subscribe;

    @Override
    public void onDestroy() {
        if (subscribe != null && !subscribe.isUnsubscribed()) subscribe.unsubscribe();
        super.onDestroy();
    }

    /**
     * Posts the stored account and session ids, start and the customer id. The parameter shadows
     * the field of the same name.
     */
    private void addCustomer_car_list(final int customer_id) {
        String url = App.Url_sacar_customer_car_list;
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        map.put("customer_id", String.valueOf(customer_id));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("sacar_customer_car_list", "sacar_customer_car_list  result ->" + result);
                BaseEntity<List<Car>> entity = null;
                try {
                    // A parse exception leaves entity null and shows a toast, so the list is not
                    // changed.
                    entity = ParserCustomer.parserCars(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错");
                }
                if (entity != null) {
                    // Any code other than 200 shows the server's message and keeps the current
                    // adapter.
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(getActivity(), entity.getMessage());
                    } else {
                        List<Car> data = entity.getData();


                        if (data!= null) {
                            // Removes entries whose id equals car_id, leaving the customer's other
                            // cars. For example, ids [5, 8, 9] with car_id 8 become [5, 9].
                            for (int i=0;i<data.size();i++){
                                if (data.get(i).getId()==car_id){
                                    data.remove(data.get(i));
                                }
                            }

                            // Each successful load replaces the adapter. The item click listener
                            // reads cars from this field.
                            adapter = new CarListAdapter(getActivity(), data);
                            lv_add_car.setAdapter(adapter);
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("sacar_customer_car_list", "sacar_customer_car_list error ->" + error);
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), url, "sacar_customer_car_list", vif, map, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the fragment, the list is redrawn only if the view is bound and a list has
        // already loaded.
        if (lv_add_car!=null&&adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    class MyPullListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Without network the refresh ends at once with code 1 and no action is posted.
            if (!CommomUtil.isNetworkAvailable(getActivity())) {
                pull.refreshFinish(1);
                return;
            }
            // A local Handler posts the car_info_refresh action 10 ms later. The spinner stays
            // until a CarDetail reaches the subscriber in addData.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxBus.getInstance().post(new MAction("car_info_refresh"));
                }
            }, 10L);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        }
    }
}

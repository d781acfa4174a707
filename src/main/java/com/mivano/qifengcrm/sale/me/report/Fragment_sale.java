/*
 * Shows each sales stage's share of the total count as a ring pie chart above a list of the
 * stages, inside a pull-to-refresh layout. On creation, addDataDB draws the PieChartStage rows
 * cached in the database from App.dbsalsel, or requests them when none are cached. addData posts
 * the stored account and session ids, replaces the cached rows with the reply and redraws. Both
 * paths turn each stage count into a percentage of the total for getPieData, and showChart renders
 * it with the total in the center; onDestroy closes the database.
 */
package com.mivano.qifengcrm.sale.me.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.CellAdapter;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.PieChartStage;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_sale extends Fragment {
	
	private PieChart pieChart;
	private ListView listView;
	private PullToRefreshLayout pull;
	private View view;
	/**
	 * Opened in onCreateView and closed in onDestroy; when it is null, nothing is cached or loaded
	 * from it.
	 */
	private DataBase db = null;
	private CellAdapter adapter;
	/**
	 * names and values are parallel lists: index i of each describes the same stage and pie entry.
	 */
	private List<String> names;
	private List<Float> values;
	/**
	 * Set when addDataDB found no cached rows and already started addData, so onCreateView skips
	 * its own call.
	 */
	private boolean is_add = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sell, container,false);
		pieChart = (PieChart) view.findViewById(R.id.pieChart2);
		db = App.dbsalsel(getActivity());
		// initView must run first, because addDataDB sets the adapter on the listView that
		// initView looks up.
		initView();
		addDataDB();
		// When is_need_refresh reports true for sale_level, a fetch follows even after cached rows
		// were drawn; addData stamps that key through setRefreshTime.
		if (CommomUtil.is_need_refresh(getActivity(), "sale_level",1)){
			if (!is_add){
				addData();
			}
		}
		return view;
	}
	
	/**
	 * 加载数据库的数据
	 */
	private void addDataDB() {
		// With a null database neither a cached chart nor the fallback fetch happens, so only the
		// is_need_refresh check can start a request.
		if (db!=null){
			QueryBuilder qb = new QueryBuilder(PieChartStage.class);
			ArrayList<PieChartStage> list = db.query(qb);
			// An empty table, such as one left by a reply with no stages, triggers a fetch
			// instead.
			if (list.size()!=0){
				adapter = new CellAdapter(list, getActivity());
				listView.setAdapter(adapter);
				names = new ArrayList<String>();
				values = new ArrayList<Float>();
				int total = 0;
				for (int i = 0; i < list.size(); i++) {
					names.add(list.get(i).getName());
					total += list.get(i).getNum();
				}
				for (int i = 0; i < list.size(); i++) {
					// Each slice is its count as a percent of the total. A count of 1 out of a
					// total of 3 gives 1*1000/3/10 = 33.3, and a total of 0 makes every slice 0
					// instead of dividing by zero.
					float num1 = total == 0 ? 0f : (list.get(i).getNum())*1000/total/10f;
					// setScale with HALF_UP keeps one decimal place before converting back to
					// float.
					float value1 = new BigDecimal(num1).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					values.add(value1);
				}
				PieData pieData = getPieData(names, 2, 100f, values);//数据
				showChart(pieChart, pieData,total); //显示
			}else{
				is_add = true;
				addData();
			}
		}
	}

	/**
	 * 初始化listview布局
	 */
	private void initView() {
		listView = (ListView) view.findViewById(R.id.cell_lv);
		pull = (PullToRefreshLayout) view.findViewById(R.id.refresh_cell);
		pull.setOnPullListener(new MyPullListener());
		pull.setPullUpEnable(false);
		// Lets the pull layout start a pull-down only when a touch begins with the list scrolled
		// to its top. That means the first visible row is position 0 and its top is not above the
		// list padding; otherwise the list scrolls. Returning false also leaves the event to the
		// list.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						pull.requestDisallowInterceptTouchEvent(true);
						// Lifting the finger re-enables pull-down for the next gesture.
						pull.setPullDownEnable(true);
						break;
					case MotionEvent.ACTION_DOWN:
						pull.requestDisallowInterceptTouchEvent(false);
						pull.setPullDownEnable(false);
						if (listView.getFirstVisiblePosition() == 0
								&& listView.getChildAt(0) != null
								&& listView.getChildAt(0).getTop() >= listView.getPaddingTop()) {
							pull.requestDisallowInterceptTouchEvent(true);
							pull.setPullDownEnable(true);
						}
						break;
				}
				return false;
			}
		});
	}
	
	/**
	 * 显示饼状图
	 */
	private void showChart(PieChart pieChart,PieData pieData,int total) {
		pieChart.setHoleRadius(40f); //环形的半径
		pieChart.setTransparentCircleRadius(45f); //环形半透明区域的半径，包含环形的半径
		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(-90); //设置起始位置 90转12点方向
		pieChart.setRotationEnabled(true);
		// The center text shows the raw total of all stage counts, not a percentage.
		pieChart.setCenterText(total+"");
		pieChart.setCenterTextSize(19);
		pieData.setValueTextSize(16);
		pieChart.setData(pieData);
		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);  //设置显示位置
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		// The legend is turned off; the list adapter shows the stage names instead.
		mLegend.setEnabled(false);
		pieChart.animateXY(1000,1000);
	}
	/** 饼状图数据 */
	private PieData getPieData(List<String> lists,int count ,float range ,List<Float> num) {
		// Slice labels follow the names in order, and entry i takes x index i, so slice i, its
		// label and its list row describe the same stage.
		ArrayList<String> xValues = new ArrayList<String>(); //xVals用来表示每个饼块上的内容 
		for (int i = 0; i < lists.size(); i++) {
			xValues.add(lists.get(i));
		}
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for (int i = 0; i < num.size(); i++) {
			float quarterly1 = num.get(i);
			yValues.add(new Entry(quarterly1, i));
		}
		//y轴的集合
		PieDataSet pieDataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
		pieDataSet.setSliceSpace(0f); //设置个饼状图之间的距离
		pieDataSet.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Slices under 10 percent get no label, so 8.5 shows nothing while 33.3 shows
				// 33.3%.
				if (value>=10){
					return value+"%";
				}else{
					return "";
				}
			}
		});
		// 饼图颜色
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.rgb(255,138,128));
		colors.add(Color.rgb(255,213,79));
		colors.add(Color.rgb(3,169,245));
		colors.add(Color.rgb(59,221,180));
		colors.add(Color.rgb(251,144,74));
		colors.add(Color.rgb(255,179,89));
		// Six colors are given; with more stages, the data set reuses them in order.
		pieDataSet.setColors(colors); 
		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData; 
	}

	/**
	 * Fetches the stage counts from App.UrlCustomer_stage with account_id and session_id, each "0"
	 * when not stored, and redraws in the callback.
	 */
	private void addData() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		Map<String,String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener){
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Customer_stage", "Customer_stage result->>"+result);
				BaseEntity<List<PieChartStage>> entity = null;
				try {
					entity = ParseUser.parserStager(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错",888L);
				}
				// A parse failure or a non-200 code ends the refresh as failed.
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				if (entity!=null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						List<PieChartStage> data = entity.getData();
						List<PieChartStage> list = data;
						if (db!=null){
							try {
								// Clearing the table before saving keeps only the latest reply's
								// stages in the cache, so addDataDB later shows exactly this set.
								db.deleteAll(PieChartStage.class);
								db.save(list);
							} catch (Exception e) {

							}
						}
						adapter = new CellAdapter(data, getActivity());
						listView.setAdapter(adapter);
						names = new ArrayList<String>();
						values = new ArrayList<Float>();
						int total = 0;
						for (int i = 0; i < list.size(); i++) {
							names.add(list.get(i).getName());
							total += list.get(i).getNum();
						}
						for (int i = 0; i < list.size(); i++) {
							float num1 = total == 0 ? 0f : (list.get(i).getNum()) * 1000 / total / 10f;
							float value1 = new BigDecimal(num1).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
							values.add(value1);
						}
						PieData pieData = getPieData(names, 2, 100f, values);//数据
						showChart(pieChart, pieData, total); //显示
						// Only a code-200 reply reaches this refresh-time stamp.
						CommomUtil.setRefreshTime(getActivity(), "sale_level");
					} else {
						try {
							CommomUtil.showToast(getActivity(), msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Customer_stage", "Customer_stage error->>"+error);
				pull.refreshFinish(1);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlCustomer_stage, "Customer_stagePost", vif, map);

	}
	class MyPullListener implements PullToRefreshLayout.OnPullListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Without a network the refresh fails at once; otherwise addData ends it from its
			// callback.
			if (! CommomUtil.isNetworkAvailable(getActivity())){
				pull.refreshFinish(1);
			}else{
				addData();
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			
		}
		
	}

	@Override
	public void onDestroy() {
		// Closing here pairs with the App.dbsalsel call in onCreateView; a failure to close is
		// only logged.
		super.onDestroy();
		try {
			if (db!=null){
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

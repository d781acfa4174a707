/*
 * Shows planned versus finished call-task counts as a two-bar chart with an analysis line, inside
 * a pull-to-refresh layout. On creation, addDB draws the counts and text cached in the sp_db
 * preferences, or requests them when no plan count is cached. getData posts the session and
 * account ids from the loading preferences, draws the reply through init and writes it back to
 * sp_db. A pull-down calls getData again, and each reply or error ends the refresh through
 * refreshFinish.
 */
package com.mivano.qifengcrm.sale.me.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserPerson;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.CallTask;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Fragment_phone extends Fragment {

	private View view;
	private TextView tv_phone_rw;
	private PullToRefreshLayout pull;
	private SharedPreferences sp;
	private SharedPreferences sp_db;
	private BarChart barChart;
	private BarData data;
	private BarDataSet dataSet;
	private int i_p_num; //计划数量
	private int i_f_num; //完成数量
	/**
	 * Set by addDB when it has already started a request, so that onCreateView does not send a
	 * second one when is_need_refresh also asks for a refresh.
	 */
	private boolean is_add = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_phone, container,false);
		tv_phone_rw = (TextView) view.findViewById(R.id.tv_phone_rw);
		pull = (PullToRefreshLayout) view.findViewById(R.id.refresh_phone);
		// The loading preferences supply the session and account ids for requests, while sp_db
		// holds the last counts and analysis text that addDB draws.
		sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		sp_db = getActivity().getSharedPreferences("sp_db", Context.MODE_PRIVATE);
		barChart = (BarChart) view.findViewById(R.id.chart3);
		pull.setOnPullListener(new MyPullListener());
		// Only pull-down is used, so onLoadMore stays empty.
		pull.setPullUpEnable(false);
		addDB();
		// When is_need_refresh reports true for the phone key, a fetch runs even if cached values
		// were just drawn; setRefreshTime in getData stamps that same key.
		if (CommomUtil.is_need_refresh(getActivity(), "phone",1)){
			if (!is_add){
				getData();
			}
		}
		return view;
	}
	
	private void addDB() {
		// These locals shadow the fields. A cached plan count of 0 counts as no cache, so a saved
		// pair with zero planned tasks is fetched again on every creation.
		int i_p_num = sp_db.getInt("i_p_num", 0);
		if (i_p_num == 0){
			is_add = true;
			getData();
		}else{
			int i_f_num = sp_db.getInt("i_f_num", 0);
			String str = sp_db.getString("tv_phone", "");
			init(barChart,i_p_num,i_f_num);
			tv_phone_rw.setText(str);
		}
	}

	/**
	 * Rebuilds the whole chart from the two counts on each call. The right axis is hidden and the
	 * left axis starts at zero. Entry index 0 is the planned bar and index 1 the finished bar,
	 * matching the two labels and the two colors in order.
	 */
	private void init(BarChart barChart,int i_p_num,int i_f_num) {
		barChart.setDescription("");
		XAxis xAxis = barChart.getXAxis();
		YAxis yAxis = barChart.getAxisRight();
		yAxis.setAxisLineWidth(30);
		yAxis.setEnabled(false);
		yAxis.setDrawGridLines(false);
		yAxis.setDrawAxisLine(false);
		yAxis.setSpaceBottom(10);
		YAxis yyAxis = barChart.getAxisLeft();
		yyAxis.setAxisLineWidth(0);
		yyAxis.setStartAtZero(true);
		yyAxis.setSpaceBottom(10);
		yyAxis.setDrawAxisLine(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(false);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		ArrayList<String> xValues = new ArrayList<>();
		xValues.add("计划任务");
		xValues.add("完成任务");

		ArrayList<BarEntry> yValues = new ArrayList<>();
		yValues.add(new BarEntry(i_p_num,0));
		yValues.add(new BarEntry(i_f_num,1));
		dataSet = new BarDataSet(yValues,"");
		// A 75 percent bar space leaves narrow bars in their two slots.
		dataSet.setBarSpacePercent(75f);
		dataSet.setColors(ColorTemplate.createColors(new int[]{Color.rgb(255,213,79),Color.rgb(3,169,245)}));
		dataSet.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Counts arrive as floats, so truncating to int prints 7.0 as 7.
				int values = (int)value;
				return values+"";
			}
		});
		barChart.getLegend().setEnabled(false);
		data = new BarData(xValues,dataSet);
		barChart.setData(data);
		barChart.animateXY(1000,1000);
	}

	/**
	 * Posts session_id and account_id, each "0" when not stored, to App.urlCall_task. The callback
	 * runs later, after onCreateView or onRefresh has returned.
	 */
	private void getData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("account_id", sp.getString("account_id", "0"));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String response) {
				LogUtil.d("Call_task", "Call_task response"+response);
				BaseEntity<CallTask> entity = null;
				try {
					entity = ParserPerson.parserCallTask(response);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错",888L);
				}
				// A parse failure leaves entity null. A null entity or a non-200 code finishes the
				// refresh as failed (1), and only code 200 finishes it as success (0).
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				if (entity!=null){
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200){
						CallTask callTask = entity.getData();
						String p_num = callTask.getPlan_num(); //计划数量
						callTask.getFinish_ratio(); //完成率
						String f_num = callTask.getFinish_num(); //完成数量
						String text = callTask.getText(); //分析
						i_p_num = Integer.parseInt(p_num);
						i_f_num = Integer.parseInt(f_num);
						barChart.invalidate(); //清空重画
						barChart.setDragEnabled(false);//设置不能拖动
						barChart.setScaleEnabled(false);//设置不能缩放
						barChart.getLegend().setEnabled(false);//不显示图例
						init(barChart,i_p_num,i_f_num);
						tv_phone_rw.setText("分析： "+text);
						// The stored text includes the analysis prefix, so addDB can restore it
						// exactly as shown; commit writes synchronously.
						sp_db.edit().putInt("i_p_num", i_p_num).putInt("i_f_num", i_f_num).putString("tv_phone", tv_phone_rw.getText().toString()).commit();
						CommomUtil.setRefreshTime(getActivity(), "phone");
					}else{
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
				LogUtil.d("Call_task", "Call_task response"+error);
				pull.refreshFinish(1);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.urlCall_task, "Call_taskPost", vif, map);
	}
	
	class MyPullListener implements PullToRefreshLayout.OnPullListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Without a network the refresh ends as failed at once and no request is sent.
			if (!CommomUtil.isNetworkAvailable(getActivity())) {
				pull.refreshFinish(1);
			} else {
				// The list reports finished when the response or the error arrives.
				Handler handler = new Handler();
				// getData runs 10 ms later on the thread that created the Handler.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getData();
					}
				}, 10);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			
		}	
	}	
	
}

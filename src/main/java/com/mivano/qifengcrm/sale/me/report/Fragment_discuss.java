/*
 * Shows a grouped bar chart that compares the store average, the user's own figure and the store
 * maximum for this month and for today, with an analysis text under it. When the view is created,
 * the chart is first drawn from values cached in the "sp_db" preferences, and then a POST is sent
 * to the server. A reply with code 200 rebuilds the chart through init and getDataSet, shows the
 * text and overwrites the cache. Pulling down repeats the request when a network is available, and
 * each reply or error ends the pull indicator.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserPerson;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.ClientData;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 
 * @description 钻取分析之讨论
 */
public class Fragment_discuss extends Fragment{

	private BarChart barChart;
	private TextView tv_talk;
	private View view;
	private PullToRefreshLayout pull;
	private SharedPreferences sp;
	private RequestQueue queue;//访问网络
	private LinearLayout ll_discuss;
	/**
	 * Cache of the last successful reply: six float keys, plus "result_f", which holds the
	 * analysis text exactly as it was displayed.
	 */
	private SharedPreferences sp_db;

	//将所有的统计数据转化成浮点型
	private float f_m_aver = 0;
	/**
	 * Month (m) and today (t) values from the last successful reply; addDB reads the cache into
	 * locals of the same names, so only getData assigns these fields.
	 */
	private float f_m_mine = 0;
	private float f_m_max = 0;
	private float f_t_aver = 0;
	private float f_t_mine = 0;
	private float f_t_max = 0;
	//条形图的集合
	private BarData data;
	private BarDataSet dataSet;
	private ProgressDialog progressDialog;//加载提示窗

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_discuss, container, false);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// "loading" supplies the account and session ids posted with each request, while "sp_db"
		// holds the chart cache that addDB reads and getData writes.
		sp = getActivity().getSharedPreferences("loading",Context.MODE_PRIVATE);
		sp_db = getActivity().getSharedPreferences("sp_db",Context.MODE_PRIVATE);

		//初始化数据
		ll_discuss = (LinearLayout) view.findViewById(R.id.ll_discuss);
		tv_talk = (TextView) view.findViewById(R.id.tv_take_new);
		barChart = (BarChart) view.findViewById(R.id.chart2);
		pull = (PullToRefreshLayout) view.findViewById(R.id.refresh_discuss);

		//设置上拉关闭
		pull.setPullUpEnable(false);
		// Pull-up is disabled, so only onRefresh of this listener is reached in practice.
		pull.setOnPullListener(new MyPullListener());

		//刷新图表
		barChart.invalidate();

		//关闭图表可移动和缩放
		barChart.setDragEnabled(false);
		barChart.setScaleEnabled(false);
		//关闭图例
		Legend legend = barChart.getLegend();
		legend.setEnabled(false);

		//读取数据库数据
		addDB();
		//获得请求服务器的数据
		getData();
		
		return view;
	}
	/**
	 * Draws the cached figures right away so the screen is not blank while the request runs; on a
	 * first run every key is missing, so all six bars are 0 and the text is empty.
	 */
	private void addDB(){
		//获取数据库的数据比对
		float f_m_aver = this.sp_db.getFloat("f_m_aver", 0);
		float f_m_mine = this.sp_db.getFloat("f_m_mine", 0);
		float f_m_max = this.sp_db.getFloat("f_m_max", 0);

		float f_t_aver = this.sp_db.getFloat("f_t_aver", 0);
		float f_t_mine = this.sp_db.getFloat("f_t_mine", 0);
		float f_t_max = this.sp_db.getFloat("f_t_max", 0);

		// The stored text already carries the "分析：" prefix that getData adds, so it is shown as
		// is, without adding the prefix again.
		String result_f = this.sp_db.getString("result_f", "");

		//初始化柱状图
		init(barChart, f_m_aver, f_t_aver, f_m_mine, f_t_mine, f_m_max, f_t_max);

		//设置数据
		barChart.setData(data);
		//刷新图表
		barChart.invalidate();
		//展示动画
		barChart. animateXY(1000, 1000);
		//设置讨论文档
		tv_talk.setText(result_f);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(queue != null){
			queue.cancelAll("Take_newPost");
		}
	}
	/** 
	 * 初始化柱状图图表参数 
	 * @param barChart 当前图表
	 */
	private void init(BarChart barChart, float f_m_aver, float f_t_aver, float f_m_mine, float f_t_mine, float f_m_max, float f_t_max){
		//设置表中无内容描述，否则默认在右下角有描述默认项，不设置不影响使用
		barChart.setDescription("");

		// Configures both axes, labels x index 0 as 本月 and index 1 as 今日, and stores the built
		// chart data in the data field; callers must call setData(data) afterwards, as addDB and
		// getData do.
		XAxis xAxis = barChart.getXAxis();//获取X轴

		YAxis yAxis = barChart.getAxisRight();//右边的y轴
		yAxis.setEnabled(false);//不开启右边的y轴
		yAxis.setDrawGridLines(false);//不画表格内部的线条
		yAxis.setDrawAxisLine(false);//不画Y轴线
		yAxis.setStartAtZero(true);//值从0开始
		xAxis.setDrawAxisLine(true);//画X轴线
		xAxis.setDrawGridLines(false);//不画表格内部的线条

		//左边的y轴
		YAxis yyAxis = barChart. getAxisLeft();
		yyAxis. setAxisLineWidth( 0f); //不绘制左侧坐标轴线条 
		yyAxis.setStartAtZero(true);//从0开始

		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //x轴位置
		ArrayList<String> xvals = new ArrayList<String>();//x轴值
		xvals.add("本月");
		xvals.add("今日");

		// Arguments pass average, mine and maximum for each period, matching the three data sets
		// that getDataSet builds.
		data = new BarData(xvals, getDataSet(f_m_aver, f_t_aver, f_m_mine, f_t_mine, f_m_max, f_t_max));
	}
	/** 
	 * 设置表格数据 
	 */
	private ArrayList<IBarDataSet> getDataSet(float f_m_aver, float f_t_aver, float f_m_mine, float f_t_mine, float f_m_max, float f_t_max) {
		//y轴值
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		// Each data set holds one entry per x index, 0 for the month value and 1 for today's, so
		// the three sets draw three side-by-side bars under each label.
		BarEntry y1 = new BarEntry(f_m_aver,0);
		BarEntry y11 = new BarEntry(f_t_aver,1);
		yVals1.add(y1);
		yVals1.add(y11);
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		BarEntry y2 = new BarEntry(f_m_mine,0);
		BarEntry y21 = new BarEntry(f_t_mine,1);
		yVals2.add(y2);
		yVals2.add(y21);
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
		BarEntry y3 = new BarEntry(f_m_max,0);
		BarEntry y31 = new BarEntry(f_t_max,1);
		yVals3.add(y3);
		yVals3.add(y31);

		//表格的第一部分
		BarDataSet barDataSet1 = new BarDataSet(yVals1, "店平均");
		// The sets are added as average, mine, maximum, which fixes the order of the bars within
		// each group.
		barDataSet1.setColor(Color.parseColor("#FF8A80"));
		//设置显示值的形式
		barDataSet1.setValueFormatter(new ValueFormatter() {
			// Only the label text is rounded, to one decimal half up: 3.46 becomes "3.5" and 2
			// becomes "2.0", while the bar height uses the unrounded value.
			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				//设置四舍五入
				float f = (float) new BigDecimal(value).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
				return f+"";
			}
		});

		//表格的第二部分
		BarDataSet barDataSet2 = new BarDataSet(yVals2, "我");
		barDataSet2.setColor(Color.parseColor("#03A9F5"));
		//设置显示值的形式
		barDataSet2.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				//设置四舍五入
				float f = (float) new BigDecimal(value).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
				return f+"";
			}
		});
		//表格的第三部分
		BarDataSet barDataSet3 = new BarDataSet(yVals3, "店最高");
		barDataSet3.setColor(Color.parseColor("#FFD54F"));
		//设置显示值的形式
		barDataSet3.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				//设置四舍五入
				float f = (float) new BigDecimal(value).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
				return f+"";
			}
		});
		//所有的数据集
		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(barDataSet1);
		dataSets.add(barDataSet2);
		dataSets.add(barDataSet3);
		return dataSets;
	}
	/** 
	 * 下拉、上拉响应事件
	 */
	class MyPullListener implements PullToRefreshLayout.OnPullListener{

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {//下拉刷新
			//服务器获取数据
			//1.解析数据
			//2.刷新图表数据

			//是否有网络
			if(!CommomUtil.isNetworkAvailable(getActivity())){
				pull.refreshFinish(1);//失败刷新
			}else{
				//模拟刷新图标
				Handler handler = new Handler();
				// The request is only sent here; the refresh ends when its response or error arrives.
				handler.postDelayed(new Runnable() {
					public void run() {
						//重新刷新图表
						getData();
					}
				}, 10);

			}

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			//上拉加载
		}

	}
	/**
	 * 获得从服务器请求的json数据
	 */
	private void getData(){

		// Both ids fall back to "0" when the login preferences lack them; they travel in the POST
		// map below.
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");

		Map<String,String> map = new HashMap<String,String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String response) {
				LogUtil.d("Take_new", "Take_new response" + response);
				//解析数据
				BaseEntity<ClientData> entity = null;
				try {
					// A parse failure leaves entity null, which shows a toast and ends the refresh
					// as failed.
					entity = ParserPerson.parserClinet(response);
				} catch (Exception e1) {
					e1.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错",888);
				}
				// Ends the pull indicator with 0 only for a parsed reply whose code is 200 and
				// with 1 otherwise, before any view is updated; this also runs on the first load,
				// when no pull is in progress.
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				if(entity != null){
					int code = entity.getCode();
					String msg = entity.getMessage();

					if(code == 200){
						//获取服务器传来的数据
						ClientData cdata = entity.getData();
						// The six figures arrive as strings; the month_* values feed the m_
						// fields, the today_* values feed the t_ fields, and text becomes the
						// analysis line.
						String m_aver = cdata.getMonth_average();
						String m_mine = cdata.getMonth_mine();
						String m_max = cdata.getMonth_max();
						String t_aver = cdata.getToday_average();
						String t_mine = cdata.getToday_mine();
						String t_max = cdata.getToday_max();
						String text = cdata.getText();

						//将所有的数据转化成浮点型
						f_m_aver = Float.parseFloat(m_aver);
						f_m_mine = Float.parseFloat(m_mine);
						f_m_max = Float.parseFloat(m_max);
						f_t_aver = Float.parseFloat(t_aver);
						f_t_mine = Float.parseFloat(t_mine);
						f_t_max = Float.parseFloat(t_max);

						//初始化柱状图
						init(barChart, f_m_aver, f_t_aver, f_m_mine, f_t_mine, f_m_max, f_t_max);

						//设置数据
						barChart.setData(data);
						//刷新图表
						barChart.invalidate();
						//展示动画
						barChart. animateXY(1000, 1000);
						//设置讨论文档
						tv_talk.setText("分析：" + text);

						// Caches the new values and the displayed text, prefix included, with
						// commit, so the next onCreateView draws them through addDB before its own
						// reply arrives.
						sp_db.edit().putFloat("f_m_aver", f_m_aver).putFloat("f_m_mine", f_m_mine)
						.putFloat("f_m_max", f_m_max).putFloat("f_t_aver", f_t_aver)
						.putFloat("f_t_mine", f_t_mine).putFloat("f_t_max", f_t_max)
						.putString("result_f", tv_talk.getText().toString()).commit();
					}else{
						// Any other code leaves the chart and the cache as they were and only
						// shows the server's message.
						CommomUtil.showToast(getActivity(), msg);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				// Errors are logged and end a refresh as failed, so the chart keeps showing the
				// cached or previous values.
				LogUtil.d("Take_new", "Take_new error" + error);
				pull.refreshFinish(1);
			}
		};

		// The callbacks above run when the reply or error comes back; "Take_newPost" is the tag
		// that onDestroy passes to cancelAll.
		VolleyRequest.stringRequestPost(getActivity(), App.urlTalk_new, "Take_newPost", vif, map);
	}
}

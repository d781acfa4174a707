/*
 * Shows how customers split across grades as a donut pie chart, with a list below it and the total
 * count in the centre. Stored PieChartStage rows from the ORM database are drawn first, then a
 * POST fetches fresh rows. A non-empty reply with code 200 replaces the list, the chart and the
 * stored rows. Both paths turn the counts into percentages the same way before getPieData and
 * showChart draw them. Pull-down refresh repeats the request, and a touch listener stops the pull
 * from starting while the list is scrolled away from its top.
 */
package com.mivano.qifengcrm.sale.me.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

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
import com.mivano.qifengcrm.adapter.IntentionAdapter;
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

/** 
 * @description 钻取分析之客户等级
 */
public class Fragment_level extends Fragment{

	private PieChart mChart;
	private View view;
	private ListView listView;
	private IntentionAdapter adapter;
	//接受数据用到的集合
	private List<PieChartStage> list;
	/**
	 * names and values are parallel lists: entry i of each describes the same grade, and values
	 * holds percentages rather than counts.
	 */
	private List<String> names;
	private List<Float> values;

	private PullToRefreshLayout pull;

	/**
	 * Obtained in onCreateView and closed in onDestroy; addDataDB and the reply callback both use
	 * it.
	 */
	DataBase db = null;//orm数据库

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_level, container, false);
		//初始化数据
		mChart = (PieChart) view.findViewById(R.id.pieChart1);
		db = App.dbInstance(getActivity());
		// Must run before addDataDB and addDate, since those use listView and pull, which it
		// binds.
		initView();//初始化视图下拉更新
		addDataDB();//给表格添加数据
		addDate();
		return view;
	}
	/** 
	 * 初始化视图和用户交互
	 */
	private void initView(){
		listView = (ListView) view.findViewById(R.id.intention_lv);
		pull = (PullToRefreshLayout) view.findViewById(R.id.refresh_level);

		pull.setOnPullListener(new MyPullListener());
		pull.setPullUpEnable(false);//关闭上拉

		//listView和pullToRefreshLayout的冲突
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// On touch down, pull-down is turned off unless the list shows its first row and
				// that row is not scrolled past the top padding, so a downward drag scrolls the
				// list instead of starting a refresh.
				case MotionEvent.ACTION_DOWN:
					pull.requestDisallowInterceptTouchEvent(false);
					pull.setPullDownEnable(false);
					if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0) != null && listView.getChildAt(0).getTop() >= listView.getPaddingTop()) {//通过listView控制pullToRefreshLayout
						pull.requestDisallowInterceptTouchEvent(true);
						pull.setPullDownEnable(true);
					}
					break;
				// Lifting the finger turns pull-down back on for the next gesture.
				case MotionEvent.ACTION_UP:
					pull.requestDisallowInterceptTouchEvent(true);
					pull.setPullDownEnable(true);
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ListView, so normal scrolling and item
				// clicks still work.
				return false;
			}
		});

	}   
	/** 
	 * 给表格添加数据
	 */
	private void addDataDB(){
		// With no stored rows, the list, names and values are all empty and the centre text is
		// "0".
		if(db != null){
			//从数据库拿到数据
			QueryBuilder qb = new QueryBuilder(PieChartStage.class);
			//数据库拿数据
			ArrayList<PieChartStage> list = db.query(qb);

			adapter = new IntentionAdapter(list, getActivity());
			listView.setAdapter(adapter);

			//由于添加到图表的类型是集合，和原来的list不一致，所以重新构建集合，并添加数据
			names = new ArrayList<String>();
			values = new ArrayList<Float>();
			int total = 0;
			for(int i=0;i< list.size();i++){
				names.add(list.get(i).getName());//客户的名称:按评级高低
				//计算所有的数值之和
				total += list.get(i).getNum();
			}
			//然后根据客户的等级求出比例
			for(int i=0;i< list.size();i++){
				//每一个所占的百分比
				float a = total == 0 ? 0f : list.get(i).getNum() * 1000/total;//当前的数值除以总的
				// Percentage to one decimal: a count of 1 out of a total of 3 gives about 333,
				// then about 33.3 after dividing by ten and rounding half up; a total of 0 gives 0
				// for every grade instead of dividing by zero.
				float f1 = a/10;
				//设置四舍五入
				float f = new BigDecimal(f1).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
				values.add(f);
			}
			PieData pieData = getPieData(names, 2, 100, values);
			// The centre shows the raw count total, while the slices carry percentages.
			showChart(mChart, pieData, total);
		}

	}
	/**
	 * 将数据添加到表格中
	 * @param pieChart
	 * @param pieData
	 */
	private void showChart(PieChart pieChart, PieData pieData , int sum) {
		//设置中空的半径
		pieChart.setHoleRadius(40f);
		// The translucent ring at 45 sits just outside the hole of radius 40, both measured in
		// percent of the pie's radius.
		pieChart.setTransparentCircleRadius(45f);
		//设置其他描述
		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);//中空
		// -90 degrees puts the start of the first slice at the top of the circle.
		pieChart.setRotationAngle(-90);//起始位置
		pieChart.setRotationEnabled(true);//可旋转
		pieChart.setCenterText(""+sum);//中间标注
		pieChart.setCenterTextSize(19f);
		pieData.setValueTextSize(16f);//值大标注
		pieChart.setData(pieData);
		//关闭图例
		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		mLegend.setEnabled(false);
		//开始动画
		pieChart.animateXY(1000, 1000);
	}

	/**
	 * 打开给图表设置数据的数据
	 * @return
	 */
	private PieData getPieData(List<String> names,int count,float range,List<Float> nums) {

		ArrayList<String> xValues = new ArrayList<String>();  //xVals用来表示每个饼块上的内容

		// Labels and entries share index i, so names.get(i) names the slice built from
		// nums.get(i); the two lists must have the same length.
		for ( int i = 0; i < names.size(); i++)
			xValues.add(names.get(i)) ;  //饼块上显示文字

		ArrayList<Entry> yValues = new ArrayList<Entry>(); //yVals用来表示封装每个饼块的实际数据

		// 数值越大，饼块的面积就越大
		for ( int i = 0; i < nums.size(); i++) {
			float quarterly = nums.get(i);//每个饼块的比例（名称和数值是一 一对应的）
			yValues.add( new Entry(quarterly, i));
		}

		// 饼图数据集
		PieDataSet pieDataSet = new PieDataSet(yValues , "Quarterly Revenue 2014" );

		pieDataSet.setSliceSpace( 0f);    //饼块之间的间距
		//将饼块设置成百分比
		pieDataSet.setValueFormatter( new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Slices under 2 percent get no label so that tiny slices do not crowd their text:
				// 1.5 shows nothing, while 33.3 shows "33.3%".
				if(value < 2){
					return "";
				}else{
					return value + "%";
				}
			}
		});
		// 饼块上的百分比和图例中的颜色相同  
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// 饼图颜色  
		colors.add(Color.rgb(255, 138, 128)); 
		colors.add(Color.rgb(255, 213, 79)); 
		colors.add(Color.rgb(3, 169, 245)); 
		colors.add(Color.rgb(59, 221, 180)); 
		colors.add(Color.rgb(251, 144, 74)); 
		colors.add(Color.rgb(255, 179, 89)); 

		// Six colours; when there are more grades, the data set reuses them in order, starting
		// from the first.
		pieDataSet.setColors(colors);  // 设置饼块颜色

		PieData pieData = new PieData(xValues, pieDataSet);

		return pieData;
	}
	private void addDate(){
		// The same login preferences the other report screens read; "0" is sent when an id is
		// missing.
		final SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");

		Map<String,String> map = new HashMap<String,String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Customer_grade", "Customer_grade result->>" + result);
				// Drops a reply that arrives after the fragment has lost its activity, since the
				// code below needs it for toasts and the adapter; the pull indicator is not
				// finished in that case.
				if(getActivity() == null){
					return;
				}
				BaseEntity<List<PieChartStage>> entity = null;
				try {
					entity = ParseUser.parserStager(result);
				} catch (Exception e1) {
					e1.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错", 888);
				}
				// Ends the pull with 0 only for a parsed reply with code 200, and with 1 after a
				// parse failure or any other code.
				pull.refreshFinish(entity != null && entity.getCode() == 200 ? 0 : 1);
				if(entity != null){
					int code = entity.getCode();
					String msg = entity.getMessage();

					if(code == 200){
						List<PieChartStage> data = entity.getData();

						// An empty reply keeps the rows already shown and stored, and only shows a
						// toast.
						if(data.size() == 0){
							Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
						}else{
							// The list field is assigned only here; addDataDB works on its own
							// local list from the query.
							list = data;
							//重新添加数据
							adapter = new IntentionAdapter(list, getActivity());
							listView.setAdapter(adapter);

							//由于添加到图表的类型是集合，和原来的list不一致，所以重新构建集合，并添加数据
							names = new ArrayList<String>();
							values = new ArrayList<Float>();
							int total = 0;
							for(int i=0;i< list.size();i++){
								names.add(list.get(i).getName());//客户的名称:按评级高低
								//计算所有的数值之和
								total += list.get(i).getNum();
							}
							//然后根据客户的等级求出比例
							for(int i=0;i< list.size();i++){
								//每一个所占的百分比
								float a = total == 0 ? 0f : list.get(i).getNum() * 1000/total;//当前的数值除以总的
								float f1 = a/10;
								//设置四舍五入
								float f = new BigDecimal(f1).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
								values.add(f);
							}
							PieData pieData = getPieData(names, 2, 100, values);
							showChart(mChart, pieData, total);

							//更新数据库的数据
							try {
								// Stored rows are cleared before the new ones are saved, so the
								// next start shows exactly this reply; an exception here is only
								// printed and leaves the screen already updated.
								db.deleteAll(PieChartStage.class);
								db.save(list);//把数据保存到数据库中
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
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
				LogUtil.d("Customer_grade", "Customer_grade error->>" + error);
				pull.refreshFinish(1);
			}
		};
		// Tagged "Customer_gradePost"; the callbacks above handle the reply or the error.
		VolleyRequest.stringRequestPost(getActivity(), App.UrlCustomer_grade, "Customer_gradePost", vif, map);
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
				handler.postDelayed(new Runnable() {
					public void run() {
						//重新刷新图表
						// The indicator is finished when the response or the error arrives.
						addDate();
					}
				}, 10);

			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			//上拉加载
		}
	}
	@Override
	public void onDestroy() {//关闭数据库
		super.onDestroy();
		try {
			if(db != null){
				// Closes the ORM handle obtained in onCreateView; any exception from closing is
				// printed and ignored.
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

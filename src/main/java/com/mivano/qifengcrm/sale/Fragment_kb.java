/*
 * Shows a sales dashboard of today's and this month's counts, with a ring chart of orders against
 * the monthly plan. onCreateView binds the views and posts a message. The handler then attaches
 * the pull-to-refresh listener, fills the views from cached Board rows (addDB) and requests fresh
 * figures (addData). A successful reply with data updates the same views and the chart, and
 * replaces the cache. Tapping a tile or the chart opens a detail or report screen, and pull-down
 * repeats the request.
 */
package com.mivano.qifengcrm.sale;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.sale.broad.ActivityAddNewCustomer;
import com.mivano.qifengcrm.sale.broad.ActivityAddNewTalk;
import com.mivano.qifengcrm.sale.broad.ActivityCallTask;
import com.mivano.qifengcrm.sale.broad.ActivityCar_undelivery;
import com.mivano.qifengcrm.sale.broad.ActivityFollowClue;
import com.mivano.qifengcrm.sale.broad.ActivityNewClue;
import com.mivano.qifengcrm.sale.broad.ActivityOrderCarMonth;
import com.mivano.qifengcrm.sale.broad.ActivityOrderCarToady;
import com.mivano.qifengcrm.sale.broad.ActivitySaloonCar;
import com.mivano.qifengcrm.sale.broad.ActivitySaloonCarDay;
import com.mivano.qifengcrm.sale.broad.ActivityTry_driver_month;
import com.mivano.qifengcrm.sale.broad.ActivityTry_driver_today;
import com.mivano.qifengcrm.sale.broad.ActivityVisit_month;
import com.mivano.qifengcrm.sale.broad.ActivityVisit_today;
import com.mivano.qifengcrm.sale.clue.ActivityTaskClue;
import com.mivano.qifengcrm.sale.me.report.ActivityReport;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Board;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 看板页面
 */
public class Fragment_kb extends Fragment implements OnChartValueSelectedListener {

	// 控件
	private LocalBroadcastManager lbm;// 广播
	/**
	 * Counter text views. Each one can be written from a cached Board row in addDB and again from
	 * the server reply in addData, with the same getter, so both paths must stay in step.
	 */
	private TextView tv_finish_ratio, tv_try_num_month, tv_plan_num,
			tv_order_car_num_today, tv_visit_num_month, tv_visit_new_num_today, tv_saloon_car,
			tv_add_customer, tv_add_new_talk, tv_follow_clue, tv_order_car, tv_today_call_task,
			tv_before_call_task, tv_add_new_clue, tv_try_today_num, tv_order_num,
			tv_undelivery_num_today, tv_clue_poor, tv_customer_poor;
	private View view;
	private LinearLayout ll_status_kb;// 顶部
	private PieChart mChart;// 饼图

	/**
	 * Clickable tiles bound in initView. listener switches on layout ids, so some field names
	 * differ from their ids: ll_totay_call_task uses ll_today_call_task, ll_add_customer uses
	 * ll_add_new_customer and ll_order_car uses ll_oreder_car.
	 */
	private LinearLayout ll_person_paln,
			ll_month_dry_driver, ll_un_car_today, ll_totay_call_task, ll_before_call_task,
			ll_order_month_num, ll_today_order, ll_add_customer,
			ll_follow_clue, ll_try_driver_today, ll_add_new_talk, ll_add_new_clue,
			ll_clue_poor, ll_customer_poor, ll_order_car, ll_saloon_car,
			ll_visit_today, ll_visit_month;

	// 数据
	private List<Float> values;
	/**
	 * Opened in onCreateView and closed in onDestroy. It holds the Board cache, where a type 0 row
	 * carries today's counts and a type 1 row carries the month's.
	 */
	private DataBase db = null;
	private BarDataSet dataSet;
	private BarData data;
	/**
	 * Rebuilt on each successful reply that has data, then saved to db as the whole new cache.
	 */
	private List<Board> list;
	private List<Board> today;
	private Map<String, Board> maps;
	/**
	 * Only what == 1 is handled. The steps run in this order: event attaches the pull listener,
	 * addDB paints cached numbers at once, and addData then fetches fresh numbers that overwrite
	 * them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				event();
				addDB();
				addData();
			}
		}
	};
	private boolean is_add = false;
	private boolean ontouch = false;
	private PullToRefreshLayout pull;
	private List<Board> month;
	/**
	 * One shared click handler. It dispatches on the clicked view's id, and most cases start a
	 * detail activity.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 输入分析报告
			case R.id.ll_person_paln:
				Intent intent1 = new Intent(getActivity(), ActivityReport.class);
				startActivity(intent1);
				break;
			// 当月干试乘次数
			case R.id.ll_month_dry_driver:
				Intent intent11 = new Intent(getActivity(), ActivityTry_driver_month.class);
				getActivity().startActivity(intent11);
				break;
			// 未交付
			case R.id.ll_un_car_today:
				Intent intent2 = new Intent(getActivity(), ActivitySaloonCarDay.class);
				getActivity().startActivity(intent2);
				break;
			// 今日呼叫任务数
			case R.id.ll_today_call_task:
				Intent intent3 = new Intent(getActivity(), ActivityCallTask.class);
				// The "isToday" extra lets one activity serve both call-task tiles: true here for
				// today's tasks, false in the next case for expired ones.
				intent3.putExtra("isToday", true);
				getActivity().startActivity(intent3);
				break;
			// 过期呼叫任务数
			case R.id.ll_before_call_task:
				Intent intent4 = new Intent(getActivity(), ActivityCallTask.class);
				intent4.putExtra("isToday", false);
				getActivity().startActivity(intent4);
				break;
			// 订单数（月）
			case R.id.ll_order_month_num:
				Intent intent5 = new Intent(getActivity(), ActivityOrderCarMonth.class);
				getActivity().startActivity(intent5);
				break;
			// 今日订单数
			case R.id.ll_today_order:
				Intent intent6 = new Intent(getActivity(), ActivityOrderCarToady.class);
				getActivity().startActivity(intent6);
				break;
			// 新增客户数
			case R.id.ll_add_new_customer:
				Intent intent15 = new Intent(getActivity(), ActivityAddNewCustomer.class);
				getActivity().startActivity(intent15);
				break;
			// 跟进线索
			case R.id.ll_follow_clue:
				Intent intent16 = new Intent(getActivity(), ActivityFollowClue.class);
				getActivity().startActivity(intent16);
				break;
			// 今日干试乘次数
			case R.id.ll_try_driver_today:
				Intent intent7 = new Intent(getActivity(), ActivityTry_driver_today.class);
				getActivity().startActivity(intent7);
				break;
			// 新增谈单数
			case R.id.ll_add_new_talk:
				Intent intent17 = new Intent(getActivity(), ActivityAddNewTalk.class);
				getActivity().startActivity(intent17);
				break;
			// 新增线索
			case R.id.ll_add_new_clue:
				Intent intent18 = new Intent(getActivity(), ActivityNewClue.class);
				getActivity().startActivity(intent18);
				break;

			// 客户池（本月）
			case R.id.ll_customer_poor:
				// The customer pool opens no activity. It sends a local broadcast with this action
				// through lbm, for whatever receiver is registered for it.
				Intent intent9 = new Intent();
				intent9.setAction("com.mivano.to_customer");
				lbm.sendBroadcast(intent9);
				break;
			// 线索池（本月）
			case R.id.ll_clue_poor:
				Intent intent8 = new Intent(getActivity(), ActivityTaskClue.class);
				getActivity().startActivity(intent8);
				break;

			// 交付车辆数（月）
			case R.id.ll_oreder_car:
				Intent intent10 = new Intent(getActivity(), ActivitySaloonCar.class);
				getActivity().startActivity(intent10);
				break;
			// 未交付
			case R.id.ll_saloon_car:
				Intent intent12 = new Intent(getActivity(), ActivityCar_undelivery.class);
				getActivity().startActivity(intent12);
				break;
			// 今日到店数
			case R.id.ll_visit_today:
				Intent intent13 = new Intent(getActivity(), ActivityVisit_today.class);
				getActivity().startActivity(intent13);
				break;
			// 当月到店数
			case R.id.ll_visit_month:
				Intent intent14 = new Intent(getActivity(), ActivityVisit_month.class);
				getActivity().startActivity(intent14);
				break;
			}
		}
	};
	/**
	 * True while a pull-to-refresh request is in flight. addData reads it to skip the progress
	 * dialog, and both response callbacks reset it to false.
	 */
	private boolean is_refrensh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_kb, container, false);
		db = App.dbInstance(getActivity());
		lbm = LocalBroadcastManager.getInstance(getActivity());
		ll_status_kb = (LinearLayout) view.findViewById(R.id.ll_status_kb);
		CustomUtil.addView(ll_status_kb, getActivity());

		// initView must run before the message is sent, because the handler's work writes to the
		// views and to pull, which initView looks up.
		initView();
		// Sending a message instead of calling the methods directly defers event, addDB and
		// addData to a later pass of the handler's loop, after this method has returned the view.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		return view;
	}

	/**
	 * 查询数据库
	 */
	private void addDB() {

		QueryBuilder qb = new QueryBuilder(Board.class);

		// Reads every cached Board row. addData saves at most one today row and one month row.
		ArrayList<Board> list = db.query(qb);
		// An empty cache starts a fetch here. The counters keep their layout defaults, and the
		// chart shows its no-data text, until a reply arrives.
		if (list.size() == 0) {
			is_add = true;
			addData();
		} else {

			for (int i = 0; i < list.size(); i++) {
				Board board = list.get(i);
				int type = board.getType();
				// A type 0 row is today's snapshot as tagged by addData. Any other type is handled
				// as the month row.
				if (type == 0) {
					int call_num = board.getCall_num();
					int call_task_num = board.getCall_task_num();
					// For example, call_num 3 and call_task_num 8 show "3/8".
					String calls = call_num + "/" + call_task_num;
					tv_today_call_task.setText(calls);
					tv_before_call_task.setText(String.valueOf(board.getExpired_call_task_num()));
					tv_add_new_clue.setText(String.valueOf(board.getClue_new_num()));
					tv_follow_clue.setText(String.valueOf(board.getFollow_clue_num()));
					tv_add_customer.setText(String.valueOf(board.getCustomer_new_num()));
					tv_add_new_talk.setText(String.valueOf(board.getTalk_new_num()));

					tv_try_today_num.setText(String.valueOf(board.getCustomer_try_num()));
					tv_visit_new_num_today.setText(String.valueOf(board.getVisit_new_num()));
					tv_order_car_num_today.setText(String.valueOf(board.getOrder_car_num()));
					tv_undelivery_num_today.setText(String.valueOf(board.getDelivery_num()));
				} else {

					// Pool figures read new/total; for example, 5 new clues out of 40 show "5/40".
					String clue_poor = board.getClue_new_num() + "/" + board.getClue_num();
					String customer_poor = board.getCustomer_new_num() + "/" + board.getCustomer_num();
					tv_clue_poor.setText(clue_poor);
					tv_customer_poor.setText(customer_poor);

					tv_order_car.setText(String.valueOf(board.getDelivery_num()));
					tv_saloon_car.setText(String.valueOf(board.getUndelivery_num()));

					tv_plan_num.setText(String.valueOf(board.getPlan_num()));
					tv_finish_ratio.setText(String.valueOf(board.getFinish_ratio()) + "%");
					tv_try_num_month.setText(String.valueOf(board.getCustomer_try_num()));
					tv_visit_num_month.setText(String.valueOf(board.getVisit_new_num()));
					tv_order_num.setText(String.valueOf(board.getOrder_num()));

					values = new ArrayList<Float>();

					// The first slice (yellow) is orders and the second (red) is what remains of
					// the plan. Traced: 3 orders against 10 planned give [3, 7]; 12 against 10
					// give [12, 0], a full yellow ring; 0 and 0 give [0, 1], so the chart still
					// draws a full red ring.
					float order_num = board.getOrder_num();
					float plans_num = board.getPlan_num();
					if (order_num == 0 && plans_num == 0) {
						values.add(0f);
						values.add(1f);
					} else {
						if (order_num >= plans_num) {
							values.add(order_num);
							values.add(0f);
						} else {

							values.add(order_num);
							values.add(plans_num - order_num);
						}
					}
					// The same slice logic appears in the month branch of addData, so change both
					// together.
					PieData pieData = getPieData(2, 100, values);
					showChart(mChart, pieData, 0, String.valueOf(board.getFinish_ratio()) + "%");

				}
			}

		}
	}

	/**
	 * 事件
	 */
	private void event() {
		// Only pull-down is enabled, which matches the empty onLoadMore.
		pull.setOnPullListener(new MyPullListener());
		pull.setPullDownEnable(true);
		pull.setPullUpEnable(false);
	}

	class MyPullListener implements PullToRefreshLayout.OnPullListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			boolean netWorkConnected = CommomUtil.isNetworkAvailable(getActivity());
			// When offline, the refresh ends with code 1 at once and no request is made, so the
			// cached numbers stay on screen.
			if (!netWorkConnected) {
				pull.refreshFinish(1);
				return;
			}
			// Set before addData runs so that it skips the progress dialog while the pull layout
			// is already refreshing.
			is_refrensh = true;
			Handler handler = new Handler();
			// The fetch runs from a 10 ms delayed post rather than inside onRefresh itself.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					addData();
				}
			}, 10);

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// Looks up every view used by addDB and addData, attaches the shared listener to each
		// tile, and routes chart selections to this fragment.
		tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);

		pull = (PullToRefreshLayout) view.findViewById(R.id.refresh_kb);
		ll_person_paln = (LinearLayout) view.findViewById(R.id.ll_person_paln);
		ll_month_dry_driver = (LinearLayout) view.findViewById(R.id.ll_month_dry_driver);
		ll_un_car_today = (LinearLayout) view.findViewById(R.id.ll_un_car_today);
		ll_totay_call_task = (LinearLayout) view.findViewById(R.id.ll_today_call_task);
		ll_before_call_task = (LinearLayout) view.findViewById(R.id.ll_before_call_task);
		ll_order_month_num = (LinearLayout) view.findViewById(R.id.ll_order_month_num);
		ll_today_order = (LinearLayout) view.findViewById(R.id.ll_today_order);
		ll_follow_clue = (LinearLayout) view.findViewById(R.id.ll_follow_clue);
		ll_add_new_clue = (LinearLayout) view.findViewById(R.id.ll_add_new_clue);

		tv_finish_ratio = (TextView) view.findViewById(R.id.tv_finish_ratio);
		tv_try_num_month = (TextView) view.findViewById(R.id.tv_try_num_month);
		tv_visit_num_month = (TextView) view.findViewById(R.id.tv_visit_num_month);
		ll_add_customer = (LinearLayout) view.findViewById(R.id.ll_add_new_customer);
		ll_add_new_talk = (LinearLayout) view.findViewById(R.id.ll_add_new_talk);
		tv_undelivery_num_today = (TextView) view.findViewById(R.id.tv_undelivery_num_today);
		ll_clue_poor = (LinearLayout) view.findViewById(R.id.ll_clue_poor);
		tv_plan_num = (TextView) view.findViewById(R.id.tv_plan_num);
		ll_customer_poor = (LinearLayout) view.findViewById(R.id.ll_customer_poor);
		ll_visit_month = (LinearLayout) view.findViewById(R.id.ll_visit_month);

		ll_order_car = (LinearLayout) view.findViewById(R.id.ll_oreder_car);
		ll_saloon_car = (LinearLayout) view.findViewById(R.id.ll_saloon_car);
		ll_visit_today = (LinearLayout) view.findViewById(R.id.ll_visit_today);
		tv_today_call_task = (TextView) view.findViewById(R.id.tv_today_call_task);
		tv_before_call_task = (TextView) view.findViewById(R.id.tv_before_call_task);
		tv_add_new_clue = (TextView) view.findViewById(R.id.tv_add_new_clue);
		tv_follow_clue = (TextView) view.findViewById(R.id.tv_follow_clue);
		tv_add_customer = (TextView) view.findViewById(R.id.tv_add_new_customer);
		tv_add_new_talk = (TextView) view.findViewById(R.id.tv_add_new_talk);
		tv_visit_new_num_today = (TextView) view.findViewById(R.id.tv_visit_new_num_today);
		tv_clue_poor = (TextView) view.findViewById(R.id.tv_clue_poor);
		tv_customer_poor = (TextView) view.findViewById(R.id.tv_customer_poor);
		tv_order_car = (TextView) view.findViewById(R.id.tv_oreder_car);
		tv_saloon_car = (TextView) view.findViewById(R.id.tv_saloon_car);
		tv_order_car_num_today = (TextView) view.findViewById(R.id.tv_order_car_num_today);
		mChart = (PieChart) view.findViewById(R.id.pc_board);
		// Shown by the chart until showChart gives it data, for example while the cache is empty
		// and the first reply is pending.
		mChart.setNoDataText("暂无图表数据");
		tv_try_today_num = (TextView) view.findViewById(R.id.tv_try_today_num);
		ll_try_driver_today = (LinearLayout) view.findViewById(R.id.ll_try_driver_today);
		ll_try_driver_today.setOnClickListener(listener);
		ll_totay_call_task.setOnClickListener(listener);
		ll_before_call_task.setOnClickListener(listener);
		ll_add_new_clue.setOnClickListener(listener);
		ll_follow_clue.setOnClickListener(listener);
		ll_add_customer.setOnClickListener(listener);
		ll_add_new_talk.setOnClickListener(listener);
		ll_clue_poor.setOnClickListener(listener);
		ll_customer_poor.setOnClickListener(listener);
		ll_order_car.setOnClickListener(listener);
		ll_person_paln.setOnClickListener(listener);
		ll_un_car_today.setOnClickListener(listener);
		ll_saloon_car.setOnClickListener(listener);
		ll_month_dry_driver.setOnClickListener(listener);
		ll_visit_today.setOnClickListener(listener);
		ll_visit_month.setOnClickListener(listener);
		ll_order_month_num.setOnClickListener(listener);
		ll_today_order.setOnClickListener(listener);
		mChart.setOnChartValueSelectedListener(this);

	}

	/**
	 * Styles a ring chart with finsh, the finish ratio text, drawn in the hole as center text,
	 * then loads pieData and animates it.
	 */
	private void showChart(PieChart pieChart, PieData pieData, int sum, String finsh) {
		pieChart.setHoleRadius(70f);
		pieChart.setTransparentCircleRadius(40f);
		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		// -90 degrees starts the first slice, the orders, at the top of the ring.
		pieChart.setRotationAngle(-90);
		pieChart.setRotationEnabled(true);
		pieChart.setCenterText(finsh);
		pieChart.setCenterTextSize(19);// 设置中间文字的大小
		pieChart.setCenterTextColor(getResources().getColor(R.color.blue));// 中间文字的颜色

		pieData.setValueTextSize(16);// 设置饼状图里面字体大小

		pieChart.setData(pieData);// 为图表设置对应的数据
		// The legend is configured but then disabled, so its position and spacing have no visible
		// effect while it stays off.
		Legend mLegend = pieChart.getLegend();// 设置比例图示
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		mLegend.setEnabled(false);
		// Runs each time data is set, so every reload replays the one-second animation.
		pieChart.animateXY(1000, 1000);

	}

	/**
	 * 
	 * @param count
	 *            分成几部分
	 * @param range
	 *            数值范围
	 */
	private PieData getPieData(int count, float range, List<Float> nums) {

		// One empty label per slice. Both callers pass 2 together with two values, so the labels
		// and entries line up.
		ArrayList<String> xValues = new ArrayList<String>(); // xVals用来表示每个饼块上的内容
		for (int i = 0; i < count; i++) {
			xValues.add("");// 饼块上不显示文字
		}

		ArrayList<Entry> yValues = new ArrayList<Entry>(); // yVals用来表示封装每个饼块的实际数据

		// 饼图数据
		for (int i = 0; i < nums.size(); i++) {
			float quarterly = nums.get(i);
			// The x index i ties each value to the label at the same position and to the color in
			// the same order.
			yValues.add(new Entry(quarterly, i));
		}
		// 饼图数据集
		PieDataSet pieDataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");

		pieDataSet.setSliceSpace(0f); // 设置个饼状图之间的距离
		// Returning an empty string hides the numbers on the slices, leaving only the center text
		// to show the ratio.
		pieDataSet.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex,
					ViewPortHandler viewPortHandler) {
				return "";// 不显示数值
			}
		});

		// 饼图颜色
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Colors are applied in slice order: yellow for orders, red for the remainder of the plan.
		colors.add(Color.rgb(0xFF, 0xD5, 0x4F)); // yellow
		colors.add(Color.rgb(0xFF, 0x8A, 0x80)); // red
		pieDataSet.setColors(colors);
		// A zero shift keeps a tapped slice from popping out, because a tap only opens the report.
		pieDataSet.setSelectionShift(0f);
		// 最终数据
		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}

	/**
	 * 获取数据并刷新页面方法
	 */

	private void addData() {
		// The dialog is shown only for loads that are not pull refreshes.
		if (!is_refrensh) {
			showDialog();
		}
		// Credentials come from the "loading" preferences. Missing keys default to "0" and are
		// still sent.
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Activity.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");

		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);

		// Callbacks for the POST below. Both of them end the refresh and clear is_refrensh before
		// doing anything else.
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BoardIndex", "BoardIndex  result->" + result);
				closeDialog();
				is_refrensh = false;
				// The refresh ends with 0 once a reply arrives. A parse error calls it again with
				// 1, and a request error or no network also passes 1.
				pull.refreshFinish(0);
				// entity stays null if parsing throws, so the rest is skipped and the views and
				// cache keep their previous values.
				BaseEntity<Map<String, Board>> entity = null;
				try {
					entity = ParseUser.parseBorad(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错", 888);
					pull.refreshFinish(1);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					// Only code 200 touches the views or the cache. Any other code shows the
					// server's message as a toast.
					if (code == 200) {
						Map<String, Board> data = entity.getData();
						if (data != null) {
							list = new ArrayList<Board>();
							Iterator<Map.Entry<String, Board>> it = data.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry<String, Board> entry = it.next();
								// The view updates here mirror the type 0 branch of addDB. Tagging
								// the row type 0 lets addDB tell today's row from the month's.
								if (entry.getKey().equals("today")) {
									Board board = entry.getValue();
									int cal = board.getCall_num();
									int call_task = board.getCall_task_num();
									tv_today_call_task.setText(cal + "/" + call_task);
									tv_before_call_task.setText(String.valueOf(board.getExpired_call_task_num()));
									tv_add_new_clue.setText(String.valueOf(board.getClue_new_num()));
									tv_follow_clue.setText(String.valueOf(board.getFollow_clue_num()));
									tv_add_customer.setText(String.valueOf(board.getCustomer_new_num()));
									tv_add_new_talk.setText(String.valueOf(board.getTalk_new_num()));
									tv_try_today_num.setText(String.valueOf(board.getCustomer_try_num()));
									tv_visit_new_num_today.setText(String.valueOf(board.getVisit_new_num()));
									tv_order_car_num_today.setText(String.valueOf(board.getOrder_car_num()));
									tv_undelivery_num_today.setText(String.valueOf(board.getDelivery_num()));

									board.setType(0);
									list.add(board);
								}
								// The month entry feeds the pool, delivery, plan and ratio views
								// and the chart, and is tagged type 1 for addDB. Keys other than
								// "today" and "month" are ignored.
								if (entry.getKey().equals("month")) {
									Board board = entry.getValue();
									int plan = board.getPlan_num();
									tv_clue_poor.setText(board.getClue_new_num() + "/" + board.getClue_num());
									tv_customer_poor.setText(board.getCustomer_new_num() + "/"
											+ board.getCustomer_num());
									tv_order_car.setText(String.valueOf(board.getDelivery_num()));
									tv_saloon_car.setText(String.valueOf(board.getUndelivery_num()));
									tv_plan_num.setText(String.valueOf(plan));
									tv_finish_ratio.setText(String.valueOf(board.getFinish_ratio()) + "%");
									tv_try_num_month.setText(String.valueOf(board.getCustomer_try_num()));
									tv_visit_num_month.setText(String.valueOf(board.getVisit_new_num()));
									tv_order_num.setText(String.valueOf(board.getOrder_num()));

									values = new ArrayList<Float>();

									float order_num = board.getOrder_num();
									float plans_num = board.getPlan_num();
									if (order_num == 0 && plans_num == 0) {
										values.add(0f);
										values.add(1f);

									} else {
										if (order_num >= plans_num) {
											values.add(order_num);
											values.add(0f);

										} else {
											values.add(order_num);
											values.add(plans_num - order_num);

										}
									}

									PieData pieData = getPieData(2, 100, values);
									showChart(mChart, pieData, 0, String.valueOf(board.getFinish_ratio()) + "%");
									board.setType(1);
									list.add(board);
								}

							}
							// The whole table is cleared before saving, so the cache holds only
							// this reply's rows. If neither key was present, the saved list is
							// empty and the cache ends up empty.
							db.deleteAll(Board.class);
							db.save(list);
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
					}

				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BoardIndex", "BoardIndex  error->" + error);
				pull.refreshFinish(1);
				is_refrensh = false;
				try {
					closeDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlBoardIndex, "BoardIndex", vif, map);

	}

	private float getFloatOne(float num) {
		BigDecimal b = new BigDecimal(num);
		float value1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		return value1;
	}

	/**
	 * Created lazily by showDialog and then reused for later loads.
	 */
	private ProgressDialog dialog = null;

	/**
	 * A tap on any slice opens the report, the same screen the plan tile opens.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

		Intent intent = new Intent(getActivity(), ActivityReport.class);
		startActivity(intent);
	}

	/**
	 * When the chart reports that nothing is selected, the report opens as well.
	 */
	@Override
	public void onNothingSelected() {

		Intent intent = new Intent(getActivity(), ActivityReport.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Closes the database handle opened in onCreateView. Any exception from close is printed
		// and not rethrown.
		super.onDestroy();
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dialog on first use, then shows the same instance each time.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(getActivity(), R.style.dialog_style);
		}
		dialog.show();
	}

	/**
	 * Exceptions from dismiss are printed and not propagated, so the response callbacks go on to
	 * update the views.
	 */
	private void closeDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

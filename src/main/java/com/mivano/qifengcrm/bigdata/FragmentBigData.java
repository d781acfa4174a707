/*
 * Shows a monthly ranking list, either by store (total sales) or by car model (model count),
 * loaded from the server through Volley. onCreateView binds the views, wires the click and
 * pull-to-refresh listeners, and loads the store ranking for the current month. The month arrows
 * change the sum_month offset, and the two tab buttons set choice. Every path ends in selectData,
 * which picks addData or addCarData from choice. Each loader posts the session, the account and
 * the first day of the shown month, then its callback hides the loading layout, clears is_refrash
 * and replaces the list adapter.
 */
package com.mivano.qifengcrm.bigdata;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserBigData;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBigData extends Fragment implements XListView.IXListViewListener{

	private View view;
	/**
	 * Rebuilt on every successful response.
	 */
	private BigDataAdapter adapter;

	private TextView tv_left,tv_right;																								//排行榜类型选择的两个按钮的文字部分
	private LinearLayout v_left,v_right;																							//排行榜类型选择的两个按钮的背景部分
	private XListView listView;																										//排行的列表
	private LinearLayout pg;																											//加载中布局动画
	private LinearLayout ll_big_data_left,ll_big_data_right;																//排行榜类型选择按钮
	private ImageView iv_right;																										//选择时间向右按钮
	private LinearLayout ll_left,ll_right;																							//选择月份的按钮
	private TextView tv_date;																											//显示的月份
	private TextView tv_big_data_change;																							//列表的标题
	private TextView tv_sale_num,tv_big_note;																						//总计项

	private ColorStateList colors,colors_nom;
	/**
	 * Offset from the current month: 0 is this month and -1 the month before. The right arrow
	 * clamps it so it never goes above 0.
	 */
	private int sum_month = 0;																										//选中的月份
	/**
	 * Counts right-arrow arrivals at the current month since the last left click. A value above 1
	 * means the user is already on this month, so the click only shows a toast.
	 */
	private int not_more_month = 0;																									//月份选择不能大于当前的月份
	/**
	 * Read by selectData, so month changes and refreshes reload the same tab.
	 */
	private int choice = 0;																											//当前排行类型 0门店 1车型

	@Override
	public View onCreateView(LayoutInflater infalter,ViewGroup container,Bundle savedInstanceState){
		view = infalter.inflate(R.layout.fragment_big_data, container,false);

		initView();
		event();
		// Starts at 1 because the fragment opens on the current month, so the first right click
		// pushes it to 2 and is refused.
		not_more_month++;
		selectChoice(0);
		selectData();
		return view;
	}

   private void initView(){

	   pg = (LinearLayout)view.findViewById(R.id.pg_big_sale);

	   tv_big_note= (TextView) view.findViewById(R.id.tv_big_note);
	   tv_sale_num= (TextView) view.findViewById(R.id.tv_sale_num);

	   iv_right = (ImageView)view.findViewById(R.id.iv_right);

	   ll_left = (LinearLayout)view.findViewById(R.id.ll_date_left);
		ll_right = (LinearLayout)view.findViewById(R.id.ll_date_right);

	   tv_big_data_change = (TextView)view.findViewById(R.id.tv_big_data_change);
		listView = (XListView)view.findViewById(R.id.lv_big_data);

		tv_left = (TextView)view.findViewById(R.id.tv_big_data_left);
		tv_right = (TextView)view.findViewById(R.id.tv_big_data_right);

		v_left = (LinearLayout)view.findViewById(R.id.ll_big_data_left_bomttom);
		v_right = (LinearLayout)view.findViewById(R.id.ll_big_data_right_bomttom);

		ll_big_data_left = (LinearLayout)view.findViewById(R.id.ll_big_data_left);
		ll_big_data_right = (LinearLayout)view.findViewById(R.id.ll_big_data_right);

		tv_date = (TextView)view.findViewById(R.id.tv_report_date);
	}


	private void event(){
		tv_date = (TextView)view.findViewById(R.id.tv_report_date);
		sum_month = 0;
		// The label text is also what isThisMonth compares and what both requests send as the
		// date.
		tv_date.setText(CommomUtil.showDateMonth(0));

		ll_big_data_left.setOnClickListener(listener);
		ll_big_data_right.setOnClickListener(listener);

		ll_left.setOnClickListener(listener);
		ll_right.setOnClickListener(listener);

		listView.setPullLoadEnable(false);											//禁止加载更多
		listView.setPullRefreshEnable(true);										//允许下拉刷新
		listView.setXListViewListener(this);
	}

	/**
	 * 基础信息初始化
	 * 默认显示门店总销量排行榜
	 * 左边显示总销量
	 * 右边显示总车型
	 * @param i 用来操控显示哪一项内容
	 */
	private void selectChoice(int i){

		// Both tabs are cleared first, so only the chosen one ends up red with its underline
		// shown. An i other than 0 or 1 leaves both gray.
		resetChoice();
		colors = getResources().getColorStateList(R.color.red_text);
		switch(i){
		case 0:
			tv_big_note.setText("总销量");
			tv_left.setTextColor(colors);
			v_left.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_big_note.setText("车型总数");
			tv_right.setTextColor(colors);
			v_right.setVisibility(View.VISIBLE);
			break;
		}
	}

	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			switch(v.getId()){
			// Leaving the current month resets not_more_month to 0, so coming back with the right
			// arrow is allowed once and reloads.
			case R.id.ll_date_left:
				//点击向左按钮

				not_more_month = 0;
				sum_month--;
				if(sum_month<=0){
					tv_date.setText(CommomUtil.showDateMonth(sum_month));
				}
				// The dim arrow is shown only when the label equals this month.
				if(isThisMonth()){
					iv_right.setImageResource(R.drawable.date_right_soft);
				}else{
					iv_right.setImageResource(R.drawable.date_right);
				}
				selectData();
				break;
			case R.id.ll_date_right:
				//点击向右按钮
				sum_month++;
				// Trace after one left click from this month: sum_month goes from -1 to 0 and
				// not_more_month from 0 to 1, so the current month loads. One more click gives 1,
				// clamped to 0, with not_more_month at 2, which only shows the toast.
				if(sum_month>=0){
					sum_month = 0;
					not_more_month++;
					if(not_more_month<=1){
						iv_right.setImageResource(R.drawable.date_right_soft);
						tv_date.setText(CommomUtil.showDateMonth(sum_month));
						selectData();
					}else{
						CommomUtil.showToast(getActivity(), "再点就得穿越到未来了", 888);
					}
				}else if(sum_month<0){
					iv_right.setImageResource(R.drawable.date_right);
					tv_date.setText(CommomUtil.showDateMonth(sum_month));
					selectData();
				}
				break;
			case R.id.ll_big_data_left:
				//点击切换销量排行按钮
				choice = 0;
				// Switching tabs loads the month that is currently shown, not the current month.
				addData();
				break;
			case R.id.ll_big_data_right:
				//点击切换车型排名按钮
				choice = 1;
				addCarData();
				break;
			}
		}
	};

	/**
	 * 重置门店切换按钮的颜色
	 */
	private void resetChoice(){
		colors_nom = getResources().getColorStateList(R.color.gray_text);
		tv_left.setTextColor(colors_nom);
		tv_right.setTextColor(colors_nom);

		v_left.setVisibility(View.INVISIBLE);
		v_right.setVisibility(View.INVISIBLE);
	}

	 /**
    * 判断是否选中的时间是不是本月
    * 如果是不能再向右观察
    */
   @SuppressLint("SimpleDateFormat")
   private boolean isThisMonth(){

	   // This matches only if CommomUtil.showDateMonth writes the label in this same pattern.
	   SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
	   String this_moth = sf.format(System.currentTimeMillis());
	   if(tv_date.getText().toString().equals(this_moth)){
		   return true;
	   }
	   return false;
   }

   /*****************列表加载及网络请求********************/

	/**
	 * 加载门店销量排行列表
	 */
	private boolean is_refrash = false;
	/**
	 * When onRefresh has set is_refrash, the full loading layout stays hidden for this load.
	 */
	private void addData(){
		tv_big_data_change.setText("门店");
		selectChoice(0);
		if(is_refrash){
			pg.setVisibility(View.GONE);
		}else{
			pg.setVisibility(View.VISIBLE);
		}
		SharedPreferences sp=getActivity().getSharedPreferences("loading", getActivity().MODE_PRIVATE);
		// Missing values fall back to "0" and are still sent.
		String session_id=sp.getString("session_id", "0");//登录成功后的session_id
		String account_id =sp.getString("account_id", "0");
		Map<String,String> map=new HashMap<String,String>();
		map.put("session_id",session_id);
		map.put("account_id",account_id);
		// The month label plus -01 gives the first day of the shown month.
		map.put("date", tv_date.getText().toString()+"-01");

		// Each response replaces the adapter. If requests overlap, whichever finishes last decides
		// what the list shows.
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener){

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigdataTop_store", "BigdataTop_store  result ->"+result);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				// Cleared on every outcome, so the next load that is not a refresh shows the
				// loading layout again.
				is_refrash = false;
				BaseEntity<BigTop_store> entity = null;
				try {
					// If parsing throws, entity stays null and the earlier list is left as it was.
					entity = ParserBigData.parserBigTopStroe(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错", 888);
				}
				if(entity!=null){
					int code = entity.getCode();
					String msg = entity.getMessage();
					if(code == 200){
						BigTop_store big = entity.getData();

						// The store tab shows order_car, while the car tab shows count from the
						// same response type.
						tv_sale_num.setText(String.valueOf(big.getOrder_car()));		//总销量
						List<Top_Store> items = big.getItems();							//门店列表
						/*******区分两个列表的显示风格********/
						if(items.size() == 0){
							CommomUtil.showToast(getActivity(), "暂无数据", 888);
						}
						// The adapter is set even for an empty list, which clears the rows of the
						// earlier month or tab. Mode 0 marks this as the store list.
						adapter = new BigDataAdapter(getActivity(),items,0);
						listView.setAdapter(adapter);
					}else{
						CommomUtil.showToast(getActivity(), msg, 888);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigdataTop_store", "BigdataTop_store  error ->"+error);
				pg.setVisibility(View.GONE);
				// Errors show no toast. The old list stays, and only the loading and refresh
				// states are closed.
				CommomUtil.onLoad(listView);
				is_refrash = false;
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),App.UrlBigdataTop_store,"BigdataTop_store", vif, map, 1);
	}

	/**
	 * 加载车型排行列表
	 */
	private void addCarData(){
		// Same flow as addData, but for the model ranking, with its own URL and request tag.
		tv_big_data_change.setText("车型");
		selectChoice(1);
		if(is_refrash){
			pg.setVisibility(View.GONE);
		}else{
			pg.setVisibility(View.VISIBLE);
		}
		SharedPreferences sp=getActivity().getSharedPreferences("loading", getActivity().MODE_PRIVATE);
		String session_id=sp.getString("session_id", "0");//登录成功后的session_id
		String account_id =sp.getString("account_id", "0");
		Map<String,String> map=new HashMap<String,String>();
		map.put("session_id",session_id);
		map.put("account_id",account_id);
		map.put("date", tv_date.getText().toString()+"-01");

		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener){

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("BigdataTop_car", "BigdataTop_car  result ->"+result);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				is_refrash = false;
				BaseEntity<BigTop_store> entity = null;
				try {
					// Parsed with the same parser and BigTop_store type as the store list.
					entity = ParserBigData.parserBigTopStroe(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析出错", 888);
				}
				if(entity!=null){
					int code = entity.getCode();
					String msg = entity.getMessage();
					if(code == 200){
						BigTop_store big = entity.getData();
						tv_sale_num.setText(String.valueOf(big.getCount()));			//车型总数
						List<Top_Store> items = big.getItems();							//车型列表
						/*******区分两个列表的显示风格********/
						if(items.size() == 0){
							CommomUtil.showToast(getActivity(), "暂无数据", 888);
						}
						// Mode 1 marks this as the model list.
						adapter = new BigDataAdapter(getActivity(),items,1);
						listView.setAdapter(adapter);
					}else{
						CommomUtil.showToast(getActivity(), msg, 888);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("BigdataTop_car", "BigdataTop_car  error ->"+error);
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				is_refrash = false;
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),App.UrlBigdataTop_car,"BigdataTop_car", vif, map, 1);
	}

	@Override
	public void onRefresh() {
		// Set before selectData so the loader skips the loading layout. Each callback clears it.
		is_refrash = true;
		selectData();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Every reload goes through here, so it always hits the tab chosen by choice and the month
	 * shown in tv_date.
	 */
	private void selectData(){
		if(choice==0){
			addData();
		}else{
			addCarData();
		}
	}
}

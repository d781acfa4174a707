/*
 * Renders a timeline of follow-up records as list rows. Each row shows the record's time, type and
 * author. A date header appears only when the day differs from the row above. Below that comes a
 * vertical stack of labelled detail lines, one for each field that is set, and then an optional
 * five-column image grid. getView and addView share the field num: getView clears it, addView
 * raises it to 1 when it appends a line, and getView then uses it to show or hide the divider
 * view. Tapping an image opens a pager activity that gets the row's path list and the tapped
 * index.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.image.ViewPagerActivity;
import com.mivano.qifengcrm.sa.entity.FollowTalk;
import com.mivano.qifengcrm.sa.view.DoubleRedDotView;
import com.mivano.qifengcrm.util.CommomUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class FollowInAdapter extends BaseAdapter {

	public List<FollowTalk> list;

	private Context context;
	SimpleDateFormat format;
	SimpleDateFormat format2;
	SimpleDateFormat format3;
	/**
	 * Pixel sizes with fallback values, kept if the resource lookup in the constructor throws; num
	 * is a 0/1 flag written by addView and read back in getView.
	 */
	int widh=8,_15=15,_40=40,num=0;
	/**
	 * Replaced on every addImg call, so it only refers to the grid adapter of the row bound most
	 * recently.
	 */
	private AddRecordAdapter gv_adapter;

	public FollowInAdapter(Context context, List<FollowTalk> list) {
		this.context = context;
		this.list = list;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format2 = new SimpleDateFormat("yyyy-MM-dd");
		format3 = new SimpleDateFormat("HH:mm");
		
		// If any lookup fails, the sizes read before the failure are kept and the rest keep their
		// defaults (8, 15 and 40 pixels).
		try {
			widh=context.getResources().getDimensionPixelOffset(R.dimen._2);
			_15=context.getResources().getDimensionPixelOffset(R.dimen._15);
			_40=context.getResources().getDimensionPixelOffset(R.dimen._40);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Set from ll_top of the freshly inflated row; it is non-null below only because the
		// inflate block always runs.
		LinearLayout.LayoutParams params=null;
		// a fresh row is inflated every time, since the detail lines are appended to it below
		if (true) {
			ViewHolder vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_follow_in, parent, false);
			vh.view_top=convertView.findViewById(R.id.view_top);
			vh.ll = (LinearLayout) convertView.findViewById(R.id.ll_add_view);
			vh.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
			vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			vh.view=convertView.findViewById(R.id.view);
			vh.dd_view=(DoubleRedDotView) convertView.findViewById(R.id.dd_view);
			vh.tv_add=(TextView) convertView.findViewById(R.id.tv_add);
			vh.tv_create_real_name = (TextView) convertView.findViewById(R.id.tv_create_real_name);
			vh.ll_top=(LinearLayout)convertView.findViewById(R.id.ll_top);
			vh.item_gv = (GridView) convertView.findViewById(R.id.item_gv);
			vh.item_gv.setNumColumns(5);
			params=(LinearLayout.LayoutParams)vh.ll_top.getLayoutParams();
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();

		FollowTalk item = list.get(position);
		num=0;
		// The first row has no earlier entry, so the connector line above it is hidden but still
		// takes up space.
		if(position==0){
			vh.view_top.setVisibility(View.INVISIBLE);
		}else{
			vh.view_top.setVisibility(View.VISIBLE);
		}
		// Times are stored in seconds. The long literal makes the product a long, so a value such
		// as 1700000000 becomes 1700000000000 ms instead of wrapping as an int would.
		vh.tv_add_time.setText(format3.format(item.getAdd_time() * 1000l));
		vh.tv_type.setText(CommomUtil.getType(item.getType_id()));
		vh.tv_create_real_name.setText(item.getCreate_real_name());
		
		// Only the row directly above is compared, using day-only strings. If both rows format to
		// the same day, the header text is cleared, the red dot is removed and the top strip
		// shrinks to _15. Otherwise the date shows with height _40, so the first row of each run
		// of same-day records carries the header.
		String add_time=format2.format(item.getAdd_time() * 1000l);
		if(position>0){
			String last_time=format2.format(list.get(position-1).getAdd_time() * 1000l);
			if(last_time.equals(add_time)){
				vh.tv_add.setText("");
				vh.dd_view.setVisibility(View.GONE);
				params.height=_15;
			}else{
				vh.tv_add.setText(add_time);
				vh.dd_view.setVisibility(View.VISIBLE);
				params.height=_40;
			}
			
		}else{
			vh.tv_add.setText(add_time);
			vh.dd_view.setVisibility(View.VISIBLE);
			params.height=_40;
		}
		vh.ll_top.setLayoutParams(params);

		// Detail lines are appended in this fixed order. Each one is added only if its value is
		// present, so a record with no set fields gets no detail lines.
		String content = item.getContent();
		if (!TextUtils.isEmpty(content)) {
			addView(vh.ll, content);
		}

		// A zero timestamp means the field is unset, and no line is added.
		long next_call_time = item.getNext_call_time();
		if (next_call_time != 0) {
			addView(vh.ll, "下次跟进：  " + format.format(next_call_time * 1000l));
		}

		String next_call_note = item.getNext_call_note();
		if (!TextUtils.isEmpty(next_call_note)) {
			addView(vh.ll, "跟进说明：  " + next_call_note);
		}

		long next_visit_time = item.getNext_visit_time();
		if (next_visit_time != 0) {
			addView(vh.ll, "下次到店：  " + format.format(next_visit_time * 1000l));
			int next_visit_type = item.getNext_visit_type();
			// Type 0 adds no line; any other value is turned into a label by getVist_type.
			if (next_visit_type != 0)
				addView(vh.ll, "预约类型：  " + getVist_type(next_visit_type));
		}

		String maintain_amount = item.getMaintain_amount();
		// Amounts of "0" or "0.00" are treated as absent. A string such as "0.0" does not match
		// either and would still be shown.
		if (!TextUtils.isEmpty(maintain_amount)&&!maintain_amount.equals("0")&&!maintain_amount.equals("0.00")) {
			addView(vh.ll, "保养金额：  " + maintain_amount);
		}

		long maintain_time = item.getMaintain_time();
		if (maintain_time != 0) {
			addView(vh.ll, "保养时间：  " + format.format(maintain_time * 1000l));
		}

		String maintain_mileage = item.getMaintain_mileage();
		if (!TextUtils.isEmpty(maintain_mileage)&&!maintain_mileage.equals("0")&&!maintain_mileage.equals("0.00")) {
			addView(vh.ll, "保养里程：  " + maintain_mileage);
		}

		String maintain_note = item.getMaintain_note();
		if (!TextUtils.isEmpty(maintain_note)) {
			addView(vh.ll, "保养说明：  " + maintain_note);
		}

		String repair_amount = item.getRepair_amount();
		if (!TextUtils.isEmpty(repair_amount)&&!repair_amount.equals("0")&&!repair_amount.equals("0.00")) {
			addView(vh.ll, "维修金额：  " + repair_amount);
		}

		long repair_time = item.getRepair_time();
		if (repair_time != 0) {
			addView(vh.ll, "维修时间：  " + format.format(repair_time * 1000l));
		}

		String repair_note = item.getRepair_note();
		if (!TextUtils.isEmpty(repair_note)) {
			addView(vh.ll, "维修说明：  " + repair_note);
		}

		String rescue_position = item.getRescue_position();
		if (!TextUtils.isEmpty(rescue_position)) {
			addView(vh.ll, "救援位置：  " + rescue_position);
		}

		String rescue_amount = item.getRescue_amount();
		if (!TextUtils.isEmpty(rescue_amount)&&!rescue_amount.equals("0")&&!rescue_amount.equals("0.00")) {
			addView(vh.ll, "救援金额：  " + rescue_amount);
		}

		long rescue_time = item.getRescue_time();
		if (rescue_time != 0) {
			addView(vh.ll, "救援时间：  " + format.format(rescue_time * 1000l));
		}

		String rescue_note = item.getRescue_note();
		if (!TextUtils.isEmpty(rescue_note)) {
			addView(vh.ll, "救援说明：  " + rescue_note);
		}

		String insurance_company = item.getInsurance_company();
		if (!TextUtils.isEmpty(insurance_company)) {
			addView(vh.ll, "保险公司：  " + insurance_company);
		}

		String insurance_amount = item.getInsurance_amount();
		if (!TextUtils.isEmpty(insurance_amount)&&!insurance_amount.equals("0")&&!insurance_amount.equals("0.00")) {
			addView(vh.ll, "实付保费：  " + insurance_amount);
		}

		long next_insurance_date = item.getNext_insurance_date();
		if (next_insurance_date != 0) {
			// Unlike the other timestamps, the insurance due date is shown with the day-only
			// format.
			addView(vh.ll, "保险到期：  " + format2.format(next_insurance_date*1000L ));
		}

		String ommercial_insurance = item.getCommercial_insurance();
		if (!TextUtils.isEmpty(ommercial_insurance)&&!ommercial_insurance.equals("0")&&!ommercial_insurance.equals("0.00")) {
			addView(vh.ll, "商业保费：  " + ommercial_insurance);
		}

		String compulsory_insurance = item.getCompulsory_insurance();
		if (!TextUtils.isEmpty(compulsory_insurance)&&!compulsory_insurance.equals("0")&&!compulsory_insurance.equals("0.00")) {
			addView(vh.ll, "交强险保费： " + compulsory_insurance);
		}

		String vehicle_tax = item.getVehicle_tax();
		if (!TextUtils.isEmpty(vehicle_tax)&&!vehicle_tax.equals("0")&&!vehicle_tax.equals("0.00")) {
			addView(vh.ll, "车船税：     " + vehicle_tax);
		}

		String discount_insurance = item.getDiscount_insurance();
		if (!TextUtils.isEmpty(discount_insurance)&&!discount_insurance.equals("0")&&!discount_insurance.equals("0.00")) {
			addView(vh.ll, "优惠抵扣：  " + discount_insurance);
		}

		String insurance_note = item.getInsurance_note();
		if (!TextUtils.isEmpty(insurance_note)) {
			addView(vh.ll, "保险说明：  " + insurance_note);
		}

		long failure_time = item.getFailure_time();
		if (failure_time != 0) {
			addView(vh.ll, "流失时间：  " + format.format(failure_time * 1000l));
		}

		String failure_note = item.getFailure_note();
		if (!TextUtils.isEmpty(failure_note)) {
			addView(vh.ll, "流失说明：  " + failure_note);
		}

		int has_notice = item.getHas_notice();
		// Both reminder lines depend on has_notice being exactly 1; any other value skips them
		// even if the time or content is set.
		if (has_notice == 1) {
			long notice_time = item.getNotice_time();
			if (notice_time != 0) {
				addView(vh.ll, "提醒时间：  " + format.format(notice_time * 1000l));
			}

			String notice_content = item.getNotice_content();
			if (!TextUtils.isEmpty(notice_content)) {
				addView(vh.ll, "提醒内容：  " + notice_content);
			}
		}
		
		int has_image = item.getHas_image();
		if(has_image==1){
			vh.item_gv.setVisibility(View.VISIBLE);
			addImg(vh,item.getImage_urls());
			// Clearing num here keeps the divider hidden whenever images are shown, even if detail
			// lines were added above.
			num=0;
		}else{
			vh.item_gv.setVisibility(View.GONE);
		}
		// The divider shows only when at least one detail line was added and the row has no
		// images.
		if(num==0){
			vh.view.setVisibility(View.GONE);
		}else{
			vh.view.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private void addImg(ViewHolder vh,
			String image_urls) {
		// Each segment between semicolons becomes one path. For example, "a.jpg;b.jpg" gives two
		// grid cells, and String.split drops trailing empty segments.
		String[] img_array=image_urls.split(";");
		// The list from Arrays.asList is serializable, which is what allows the cast when it is
		// put into the Bundle below.
		final List<String> img_paths=Arrays.asList(img_array);
		 gv_adapter=new AddRecordAdapter(context, img_paths, 2);
		vh.item_gv.setAdapter(gv_adapter);
		vh.item_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (img_paths != null) {

					Intent intent = new Intent(context, ViewPagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (Serializable) img_paths);
					intent.putExtras(bundle);
					// The index of the tapped grid cell is passed along so the pager can open on
					// that image.
					intent.putExtra("position", position);
					// Context is cast to Activity to override the transition, so this adapter must
					// be built with an Activity context.
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				} 

			}
		});
	}

	/**
	 * Builds one 15sp line with widh padding above and below, and appends it to ll. Each call also
	 * sets ll to match-parent width, wrap-content height and vertical orientation, and sets num to
	 * 1.
	 */
	private void addView(LinearLayout ll, String text) {
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(llp);
		ll.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams vlp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(vlp);
		tv.setText(text);
		tv.setPadding(0, widh, 0, widh);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setTextColor(context.getResources().getColor(R.color.text_soft2));
		ll.addView(tv);
		if(num==0){
			num++;
		}
	}

	/**
	 * Holds the views found in one freshly inflated row. It is set as the row's tag and read back
	 * in getView.
	 */
	static class ViewHolder {
		private LinearLayout ll, ll_top;
		private TextView tv_add_time, tv_create_real_name, tv_type;
		private TextView tv_add;
		private View view,view_top;
		private GridView item_gv;
		private DoubleRedDotView dd_view;
	}

	/**
	 * Maps visit types 1 to 4 to fixed labels. Any other value, including negatives, falls through
	 * to the default label.
	 */
	private String getVist_type(int type) {
		String typrName;
		switch (type) {
		case 1:
			typrName = "保养";
			break;
		case 2:
			typrName = "维修";
			break;
		case 3:
			typrName = "保险";
			break;
		case 4:
			typrName = "检查";
			break;
		default:
			typrName = "其他";
			break;
		}
		return typrName;
	}

}

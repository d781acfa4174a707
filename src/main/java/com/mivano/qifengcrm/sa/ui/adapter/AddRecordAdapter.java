/*
 * Backs an image grid whose cells show entries from a shared list of strings, drawn one of three
 * ways chosen by is_index at construction. getView inflates item_grid_img once per recycled cell,
 * caches its views in ViewHodel, then branches on is_index: 0 goes through sendImg with upload
 * progress and delete buttons, 1 shows images without delete buttons, and 2 loads every entry with
 * a placeholder. upData and deletDate store one progress value and one target row, then redraw the
 * grid so only that row picks up the value. A delete tap posts a delete_img action with the row
 * index on RxBus and leaves the list itself unchanged.
 */
package com.mivano.qifengcrm.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sa.view.CustomView;
import com.mivano.qifengcrm.util.RxBus;

import java.util.List;

/**
 * 图片网格的adapter，is_index 决定显示方式
 */
public class AddRecordAdapter extends BaseAdapter {
	/**
	 * Public and shared with the caller. In modes 0 and 1 the last entry may be the literal "add",
	 * which is drawn as the add-picture tile instead of being loaded as an image.
	 */
	public List<String> list;
	private Context context;
	/**
	 * Progress value applied only to the row stored in postion. In mode 0 the value 404 calls
	 * setSendFaol(true) on that row instead of setting progress.
	 */
	private int pro = 0;
	private int postion = 0;
	private int is_index = 0;
	public AddRecordAdapter(Context context, List<String> list,int is_index) {
		this.context = context;
		this.list = list;
		this.is_index=is_index;
	}

	/**
	 * Example: upData(40, 2) redraws the grid and row 2 gets setProgress(40), while upData(404, 2)
	 * calls setSendFaol(true) on row 2 instead.
	 */
	public void upData(int pro, int positon) {
		this.pro = pro;
		this.postion = positon;
		System.out.println("pro  " + pro + "positon " + positon);
		notifyDataSetChanged();
	}

	/**
	 * Resets progress to 0 for the given row and redraws. It does not remove anything from list.
	 */
	public void deletDate(int positon) {
		this.pro = 0;
		this.postion = positon;
		System.out.println("pro  " + pro + "positon " + positon);
		notifyDataSetChanged();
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
		if (convertView == null) {
			ViewHodel vh = new ViewHodel();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grid_img, parent, false);
			vh.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			vh.cv_pg = (CustomView) convertView
					.findViewById(R.id.cv_pg);
			convertView.setTag(vh);
		}
		ViewHodel vh = (ViewHodel) convertView.getTag();
        if (is_index==0){
			sendImg(position, vh);
		}else if (is_index==1){
			vh.iv_delete.setVisibility(View.GONE);
			// True only for rows before the last when the list has at least two entries. With
			// three entries, rows 0 and 1 pass and row 2 falls through to the last-entry check
			// below.
			if ((list.size() - 2 >= 0) && (position < (list.size() - 1))) {  //判断是否存在是否是有效图片
				Glide.with(context).load(list.get(position)).into(vh.cv_pg);
				vh.cv_pg.setScaleType(ScaleType.CENTER_CROP);
				vh.cv_pg.setProgress(100);
			}  //判断是否有图片
			if (position == (list.size() - 1)) {
				if (list.get(list.size() - 1).equals("add")) {
					vh.cv_pg.setImageResource(R.drawable.add_picture);
					vh.cv_pg.setScaleType(ScaleType.CENTER_INSIDE);
					vh.cv_pg.setProgress(100);
				} else {
					Glide.with(context).load(list.get(position)).into(vh.cv_pg);
					vh.cv_pg.setScaleType(ScaleType.CENTER_CROP);
					vh.cv_pg.setProgress(100);
				}
			}  //判断是否是最后一张图
		}else if (is_index==2){
			vh.iv_delete.setVisibility(View.GONE);
			Glide.with(context).load(list.get(position)).placeholder(R.drawable.choicetype).into(vh.cv_pg);
			vh.cv_pg.setScaleType(ScaleType.CENTER_CROP);
			vh.cv_pg.setProgress(100);
		}

		/**
		 * 删除图片
		 */
		vh.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RxBus.getInstance().post(
						new MAction("delete_img", position));
			}
		});
		return convertView;
	}

	private void sendImg(int position, ViewHodel vh) {
		if ((list.size() - 2 >= 0) && (position < (list.size() - 1))) {  //判断是否存在是否是有效图片
			Glide.with(context).load(list.get(position)).into(vh.cv_pg);
			vh.cv_pg.setScaleType(ScaleType.CENTER_CROP);
			// Only the row named by the last upData or deletDate call receives pro. Other rows are
			// not given a progress value here.
			if (postion == (position)) {
				if (pro == 404) {
					vh.cv_pg.setSendFaol(true);
				} else {
					vh.cv_pg.setProgress(pro);
				}
			}
		}  //判断是否有图片
		if (position == (list.size() - 1)) {
			if (list.get(list.size() - 1).equals("add")) {
				vh.cv_pg.setImageResource(R.drawable.add_picture);
				vh.cv_pg.setScaleType(ScaleType.CENTER_INSIDE);
				vh.cv_pg.setProgress(100);
			} else {
				Glide.with(context).load(list.get(position)).into(vh.cv_pg);
				vh.cv_pg.setScaleType(ScaleType.CENTER_CROP);
				if (postion == (position)) {
					if (pro == 404) {
						vh.cv_pg.setSendFaol(true);
					} else {
						vh.cv_pg.setProgress(pro);
					}
				}
			}
		}  //判断是否是最后一张图

		//判断是否是最后一张图片并是 “添加” 控制“删除” 按钮
		if (position == list.size() - 1 && list.get(list.size() - 1).equals("add")) {
			vh.iv_delete.setVisibility(View.GONE);
		} else {
			vh.iv_delete.setVisibility(View.VISIBLE);
		}
	}


	class ViewHodel {
		CustomView cv_pg;
		ImageView iv_delete;
	}
}

package com.mivano.qifengcrm.chat.grally;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.util.CommomUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of one album (extra "imagelist"), to pick several. "完成" puts the picks into Bimp.drr
 * and returns RESULT_OK. A follow-up record holds at most 5 pictures, so with "is_sa" the picks
 * are limited to 5 minus "choice_size", the pictures it already has; a chat takes up to 9 at a
 * time.
 */
public class ImageGridActivity extends BaseCompantActivity {
	private List<String> imageList;
	private List<String> selected = new ArrayList<String>();
	private int max;
	private GridAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		imageList = (List<String>) getIntent().getSerializableExtra(TestPicActivity.EXTRA_IMAGE_LIST);
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		if (getIntent().getBooleanExtra("is_sa", false)) {
			max = 5 - getIntent().getIntExtra("choice_size", 0);
		} else {
			max = 9;
		}
		showBar();
		GridView gv = (GridView) findViewById(R.id.gv_image_grid);
		adapter = new GridAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imageList.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= max) {
					CommomUtil.showToast(ImageGridActivity.this, "最多选择" + max + "张图片");
					return;
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
				showBar();
			}
		});
	}

	private void showBar() {
		initActionBar("选择图片", R.drawable.btn_back, "完成(" + selected.size() + "/" + max + ")", listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_right:
				if (selected.size() == 0) {
					CommomUtil.showToast(ImageGridActivity.this, "请选择图片");
					break;
				}
				Bimp.drr = new ArrayList<String>(selected);
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageGridActivity.this).inflate(
						R.layout.item_image_grid, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_grid_img);
			TextView tv_check = (TextView) convertView.findViewById(R.id.tv_grid_check);
			String path = imageList.get(position);
			Glide.with(ImageGridActivity.this).load(new File(path)).centerCrop().into(iv);
			tv_check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}

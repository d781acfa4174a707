/*
 * Lists the device's image albums in a grid and hands the chosen album on to ImageGridActivity.
 * onCreate must initialise the shared AlbumHelper before initData reads the bucket list, and
 * initData must run before initView, because the adapter is built from dataList. A tap forwards
 * that album's image list, plus the "is_sa" and "choice_size" extras copied from this activity's
 * own intent, under request code 21. When that child returns RESULT_OK, this activity also returns
 * RESULT_OK and closes, so both screens close together and the caller gets a single result.
 */
package com.mivano.qifengcrm.chat.grally;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;

import java.io.Serializable;
import java.util.List;

public class TestPicActivity extends BaseActivity {

	GridView gridView;//GridView	
	ImageBucketAdapter adapter;// 相册展示的数据适配器
	AlbumHelper helper;
	List<ImageBucket> dataList;
	/**
	 * Static, so it outlives this instance; it is decoded again on each successful initData.
	 */
	public static Bitmap bimap;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private TextView tv_bucket_dismiss;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		//状态栏的颜色
		CustomUtil.FlymeSetStatusBarLightMode(getWindow(),false);
		CustomUtil.MIUISetStatusBarLightMode(getWindow(),false);

		// The helper comes from a static getter and is initialised with the application context,
		// not the activity, before any bucket list is requested.
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		initData();
		initView();
	}

	/**
	 * 
	 * @Title: initData
	 * @Description: 得到相册数据
	 */
	private void initData() {
		// Both the bucket query and the bitmap decode are inside the try, so a failure in either
		// shows the permission toast and finishes the activity.
		try {
			dataList = helper.getImagesBucketList(false);
			bimap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_addpic_unfocused);
		} catch (Exception e) {
			//如果系统未开启相册权限会有异常
			CommomUtil.showToast(getApplicationContext(), "存储权限被关闭，请手动开启");
			finish();
		}
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(TestPicActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(TestPicActivity.this,ImageGridActivity.class);
				// The cast needs the list's runtime type to implement Serializable, otherwise it
				// throws ClassCastException before the activity starts.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				// Both values are passed through unchanged; when the caller did not supply them,
				// they default to false and 0.
				intent.putExtra("is_sa", getIntent().getBooleanExtra("is_sa",false));
				intent.putExtra("choice_size",getIntent().getIntExtra("choice_size", 0));
				// Request code 21 is the one matched in onActivityResult.
				startActivityForResult(intent, 21);
			}

		});
		tv_bucket_dismiss = (TextView) findViewById(R.id.tv_bucket_dismiss);
		tv_bucket_dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TestPicActivity.this.finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel, leaves this screen open so another album can be
		// picked.
		if (resultCode==RESULT_OK&&requestCode==21) {
			setResult(RESULT_OK);
			finish();
		}
	}


}

package com.mivano.qifengcrm.chat.grally;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivano.qifengcrm.R;

import java.io.File;
import java.util.List;

/**
 * Album cells of TestPicActivity: the newest picture, the album name and its picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> dataList) {
		this.act = act;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.item_image_bucket, parent, false);
			vh = new ViewHolder();
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_bucket_cover);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
			vh.tv_count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		vh.tv_name.setText(bucket.bucketName);
		vh.tv_count.setText(String.valueOf(bucket.imageList.size()));
		// AlbumHelper lists only albums holding at least one picture.
		Glide.with(act).load(new File(bucket.imageList.get(0))).centerCrop().into(vh.iv);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView tv_name;
		TextView tv_count;
	}
}

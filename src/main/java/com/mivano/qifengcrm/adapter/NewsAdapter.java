package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.News;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NewsAdapter extends BaseAdapter{

	private List<News> list;
	private Context context;
	public NewsAdapter(Context context,List<News> list) {
		this.list = list;
		this.context = context;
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			ViewHolder vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_news, null);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_event);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.iv_isFrist = (ImageView) convertView.findViewById(R.id.iv_isFrist);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		News news = list.get(position);
		// Date only, in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// getAdd_time is in seconds. The long literal makes the product a long, e.g. 1500000000 s
		// becomes 1500000000000 ms, which is beyond int range.
		String times = format.format(news.getAdd_time()*1000l);
		vh.tv_time.setText(times);
		vh.tv_title.setText(news.getTitle());
		vh.tv_title.setTextColor(R.color.black);
		vh.tv_time.setTextColor(R.color.black);
		int is_read = news.getIs_read();
		// Only is_read == 1 hides the marker. Every other value, 0 included, shows it. Visibility
		// is set on every pass because rows are recycled.
		if(is_read == 0){
			vh.iv_isFrist.setVisibility(View.VISIBLE);
			vh.iv_isFrist.setImageResource(R.drawable.new_frist);
		}else if(is_read == 1){
			vh.iv_isFrist.setVisibility(View.INVISIBLE);
		}else{
			vh.iv_isFrist.setVisibility(View.VISIBLE);
			vh.iv_isFrist.setImageResource(R.drawable.new_frist);
		}	
		return convertView;
	}
	class ViewHolder{
		TextView tv_title,tv_time;
		ImageView iv_isFrist;
	}
}

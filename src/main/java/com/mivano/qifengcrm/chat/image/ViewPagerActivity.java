package com.mivano.qifengcrm.chat.image;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures, one per page: extra "list" holds local paths or URLs, "position" the page
 * to open on. A tap closes the screen.
 */
public class ViewPagerActivity extends BaseActivity {
    private List<String> list = new ArrayList<String>();
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        // Any List will do (FollowInAdapter sends Arrays.asList). The "add" tile of a picture grid
        // is no picture and always comes last.
        List<?> extra = (List<?>) getIntent().getSerializableExtra("list");
        if (extra != null) {
            for (Object o : extra) {
                if (o != null && !"add".equals(o)) {
                    list.add(o.toString());
                }
            }
        }
        tv_index = (TextView) findViewById(R.id.tv_img_index);
        ViewPager vp = (ViewPager) findViewById(R.id.vp_img);
        vp.setAdapter(new ImgAdapter());
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        vp.setCurrentItem(position);
        showIndex(vp.getCurrentItem());
    }

    private void showIndex(int position) {
        tv_index.setText(list.size() == 0 ? "" : (position + 1) + "/" + list.size());
    }

    class ImgAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(ViewPagerActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide takes a URL or a file path alike.
            Glide.with(ViewPagerActivity.this).load(list.get(position)).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

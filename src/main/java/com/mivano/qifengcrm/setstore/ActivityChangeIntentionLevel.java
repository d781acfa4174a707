/*
 * Screen for changing an intention level with a single toggle row: tapping ll_change_level flips
 * selected between 0 and 1 and swaps the icon between sug_press and sug_normal. The left
 * action-bar button closes the screen, and the choice is held only in the selected field.
 */
package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;

/**
 * 修改意向等级页面
 */
public class ActivityChangeIntentionLevel extends BaseActivity {

    private LinearLayout ll_change_level;
    private ImageView iv_change_level;

    // 选中状态，0表示未选中，1表示选中
    private int selected = 0;


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 点击标题左侧图标的响应
                case R.id.ll_left:
                    ActivityChangeIntentionLevel.this.finish();
                    break;
                case R.id.ll_change_level:
                    // Only the values 0 and 1 occur, because each tap moves between them.
                    if (selected == 0) {
                        // 选中
                        selected = 1;
                        iv_change_level.setBackgroundResource(R.drawable.sug_press);
                    } else if (selected == 1) {
                        // 未选中
                        selected = 0;
                        iv_change_level.setBackgroundResource(R.drawable.sug_normal);
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_intention_level);
        initActionBar("修改意向等级", R.drawable.btn_back, 1, listener);
        initView();
        event();
    }

    private void initView() {
        ll_change_level = (LinearLayout) findViewById(R.id.ll_change_level);
        iv_change_level = (ImageView) findViewById(R.id.iv_change_level);
    }

    private void event() {
        // The same listener serves the action bar and this row, dispatching on the view id.
        ll_change_level.setOnClickListener(listener);
    }


}

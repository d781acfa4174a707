/*
 * Reads the rescue coordinates from the launching intent, shows them, and starts a background
 * reverse-geocode that may pre-fill the address box. A single click listener serves the action
 * bar's back and confirm buttons and the open-map row. Confirm returns the trimmed address only
 * when it is non-empty. The geocoder thread reaches the UI only through handler, which posts its
 * result back to the main thread.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrescue;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.List;
import java.util.Locale;

/**
 * 救援位置. Shows the rescue point given as extras lng / lat, hands it to the device's map app on
 * request, and returns the confirmed address as extra "position" with RESULT_OK. No map SDK is on
 * the class path, so the address is looked up with the platform Geocoder where one is present and
 * can always be typed in.
 */
public class ActivitySearchMap extends BaseCompantActivity {
    /**
     * Both come from the intent extras and stay 0 when an extra is missing; lookUpAddress treats
     * 0,0 as no location.
     */
    private double lng;
    private double lat;
    private EditText ed_position;
    /**
     * Created with the activity on the main thread, so runnables posted from the geocoder thread
     * run on the UI thread, where ed_position may be touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_map);
        initActionBar("救援位置", R.drawable.btn_back, "确定", listener);
        lng = getIntent().getDoubleExtra("lng", 0);
        lat = getIntent().getDoubleExtra("lat", 0);
        TextView tv_lnglat = (TextView) findViewById(R.id.tv_map_lnglat);
        tv_lnglat.setText("经度 " + lng + "    纬度 " + lat);
        ed_position = (EditText) findViewById(R.id.ed_map_position);
        findViewById(R.id.ll_map_open).setOnClickListener(listener);
        // Runs after ed_position is found, because the posted result writes into it.
        lookUpAddress();
    }

    /**
     * Fills the address box with the Geocoder's answer, unless the user typed something first.
     */
    private void lookUpAddress() {
        // Skips the lookup when the device has no geocoder backend or no coordinates were passed,
        // which leaves the box for typing.
        if (!Geocoder.isPresent() || (lng == 0 && lat == 0)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // getFromLocation may wait on a network lookup, which is why it runs on a
                    // worker thread; Locale.CHINA asks for Chinese address text, and 1 keeps only
                    // the best match.
                    List<Address> list = new Geocoder(ActivitySearchMap.this, Locale.CHINA)
                            .getFromLocation(lat, lng, 1);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    final Address address = list.get(0);
                    final StringBuilder sb = new StringBuilder();
                    // Address lines are joined with no separator; getMaxAddressLineIndex is -1
                    // when there are none, which gives an empty string.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        sb.append(address.getAddressLine(i));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ed_position.getText().length() == 0) {
                                ed_position.setText(sb.toString());
                                ed_position.setSelection(ed_position.getText().length());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any geocoder failure, such as an IOException when the service cannot be
                    // reached, is only logged, and the box stays as it was.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Field initializers run before onCreate, so listener is already set when initActionBar and
     * the map row take it.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    // Trimmed first, so input of only spaces counts as empty and is refused with a
                    // toast.
                    String position = ed_position.getText().toString().trim();
                    if (TextUtils.isEmpty(position)) {
                        CommomUtil.showToast(ActivitySearchMap.this, "请填写救援位置");
                        break;
                    }
                    Intent data = new Intent();
                    data.putExtra("position", position);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case R.id.ll_map_open:
                    // The geo URI puts latitude first; the q part repeats the point so the map app
                    // marks it rather than only centring on it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
                    // Without a matching app startActivity would throw ActivityNotFoundException,
                    // so the toast is shown instead.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        CommomUtil.showToast(ActivitySearchMap.this, "未找到地图应用");
                    }
                    break;
            }
        }
    };
}

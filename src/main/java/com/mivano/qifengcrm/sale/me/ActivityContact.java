/*
 * Shows colleagues grouped by department in an expandable list and lets the user call one after a
 * confirmation dialog. onCreate posts one runnable that calls init, getDbData, an optional
 * putContect, and then event, so the prefs, views and database exist before anything reads them.
 * getDbData builds the groups from rows stored in the Contact table. When that table is empty, it
 * sets is_add and asks the server instead, so the later refresh-time check in onCreate does not
 * send a second request. putContect replaces the table and the adapter with the server's data, and
 * a pull-to-refresh (is_refresh) also deletes the cached contact image folder first. The "is_chat"
 * intent extra decides whether a child click dials the number or just closes the screen.
 */
package com.mivano.qifengcrm.sale.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.MyExpandableListViewAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParseUser;
import com.mivano.qifengcrm.util.CleanMessageUtil;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Contact;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.refresh.XExpandableListView;
import com.mivano.qifengcrm.view.refresh.XExpandableListView.IXListViewListener;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系同事
 */
public class ActivityContact extends BaseActivity {
    /**
     * Opened in init through App.dbInstance; getDbData reads the Contact table from it and
     * putContect rewrites that table.
     */
    public DataBase db = null;

    private XExpandableListView expandableListView;// 可展开的类别列表
    private MyExpandableListViewAdapter adapter;// 适配器
    private SharedPreferences sp;
    /**
     * child.get(i) holds the contacts of group.get(i). Both lists are always rebuilt together, so
     * onChildClick's group and child positions index the same data the adapter shows.
     */
    private List<List<Contact>> child;// 联系人内容
    private List<String> group;// 类别
    /**
     * Scratch list reassigned once per department while child is being built; after a build it
     * only points at the last group's list.
     */
    private List<Contact> ContectData;// 联系人
    /**
     * Flat list of every contact from the last server response, saved whole to the database.
     */
    private List<Contact> list;// 联系人

    private Handler mHandler;
    private LinearLayout pg;
    /**
     * Read in init from the "is_chat" intent extra; any value other than 0 makes a child click
     * finish the activity.
     */
    private int is_chat = 0;// 0是拨打电话，1返回

    /**
     * Set by getDbData when the table was empty and it already started a request, so onCreate does
     * not start another.
     */
    private boolean is_add = false;// 是否已经添加了
    /**
     * Set only by pull-to-refresh. Every response path clears it again: error, parse failure,
     * non-200 code and success.
     */
    private boolean is_refresh = false;// 是否刷新
    private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
        @SuppressLint("NewApi")
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // In call mode, the contact is looked up by group and child position in child, the
            // same lists the adapter was built from.
            if (is_chat == 0) {
                final String mobile = child.get(groupPosition).get(childPosition).getMobile();
                child.get(groupPosition).get(childPosition).getId();
                // Compares against the user's own number, stored under "mobile" in the "loading"
                // prefs with "0" as the fallback, so the user cannot call themselves. Returning
                // false leaves the click unhandled.
                if (mobile != null && mobile.equals(sp.getString("mobile", "0"))) {
                    CommomUtil.showToast(ActivityContact.this, "不能联系自己哦", 888L);
                    return false;
                }
                final String name = child.get(groupPosition).get(childPosition).getreal_name();
                // A null or empty mobile also stops here, because TextUtils.isEmpty treats both as
                // empty.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(getApplicationContext(), "没有获取到该联系人手机号码", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    final CustomDialog customDialog = new CustomDialog(ActivityContact.this, R.style.dialog_style);
                    customDialog.setContentView(R.layout.custom_dialog);
                    customDialog.setTitle("是否联系该同事");
                    customDialog.setMsg(name + ":" + mobile);
                    customDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
                    customDialog.show();

                    // The buttons are reached through the CustomDialog class rather than the
                    // instance, so the listeners are set after show on each click and capture this
                    // contact's mobile and this dialog.
                    CustomDialog.bt_qr.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + mobile);
                            intent.setData(data);
                            // The call starts, and the dialog closes, only when CALL_PHONE is
                            // granted; otherwise the tap changes nothing.
                            if (ActivityCompat.checkSelfPermission(ActivityContact.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ) {
                                startActivity(intent);
                                if (customDialog!=null) {
                                    customDialog.dismiss();
                                }
                            }
                        }
                    });
                    CustomDialog.bt_qx.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (customDialog!=null) {
                                customDialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // Any non-zero is_chat makes a child click simply close this screen.
                finish();
            }
            // The click is reported as handled both after opening the dialog and after finishing.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_contect);
        initActionBar("联系同事", R.drawable.btn_back, -1, listener);
        // Setup is posted to a Handler made on the main thread, so it runs after onCreate returns,
        // still on the UI thread.
        mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                init();
                getDbData();
                // A server request is made only when CommomUtil.is_need_refresh says the "contact"
                // data is due and getDbData has not already requested it.
                if (CommomUtil.is_need_refresh(ActivityContact.this,"contact",1)) {
                    if (is_add == false) {
                        putContect();
                    }
                }
                event();
            }
        });
    }

    private void init() {
        // The "loading" prefs supply account_id, session_id and mobile to the rest of this class.
        sp = getSharedPreferences("loading", MODE_PRIVATE);
        expandableListView = (XExpandableListView) findViewById(R.id.expendlist);
        pg = (LinearLayout) findViewById(R.id.pg_bar_contact);
        db = App.dbInstance(this);
        is_chat = getIntent().getIntExtra("is_chat", 0);
    }

    /**
     * Department names become groups in the order they first appear. For stored rows Sales, HR,
     * Sales, group is [Sales, HR] and child is [[row1, row3], [row2]].
     */
    private void getDbData() {
        @SuppressWarnings("unchecked")
        QueryBuilder qb = new QueryBuilder(Contact.class);
        ArrayList<Contact> contects = (ArrayList<Contact>) db.query(qb);
        if (contects.size() > 0) {
            group = new ArrayList<String>();
            for (int i = 0; i < contects.size(); i++) {
                Contact contect = contects.get(i);
                String dp_name = contect.getDepartment_name();
                if (group.contains(dp_name) == false) {
                    group.add(dp_name);
                }
            }
            child = new ArrayList<List<Contact>>();
            for (int i = 0; i < group.size(); i++) {
                String dp_name = group.get(i);
                ContectData = new ArrayList<Contact>();
                for (int j = 0; j < contects.size(); j++) {
                    // Each group is filled by scanning every row, so n rows in g departments take
                    // n×g comparisons.
                    if (contects.get(j).getDepartment_name().equals(dp_name)) {
                        ContectData.add(contects.get(j));
                    }
                }
                child.add(ContectData);
            }
            // The progress bar is hidden only when cached rows exist; an empty table leaves it
            // visible until putContect's response arrives.
            pg.setVisibility(View.GONE);
            adapter = new MyExpandableListViewAdapter(this, group, child, db);
            expandableListView.setAdapter(adapter);
            // Every department starts expanded, both here and after a server load.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        } else {
            is_add = true;
            putContect();
        }
    }

    private void event() {
        expandableListView.setOnChildClickListener(childListener);// 联系人条目单击
        expandableListView.setGroupIndicator(null);
        // Loading more is switched on in the list, but the load-more handler below does nothing.
        expandableListView.setPullLoadEnable(true);// 加载更多可用
        expandableListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // The refresh request is sent 300 ms after the pull, and is_refresh is set just
                // before it so the response knows to clear cached images.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        is_refresh = true;
                        putContect();
                    }
                }, 300);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void onLond() {
        expandableListView.stopRefresh();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        expandableListView.setRefreshTime(sdf.format(System.currentTimeMillis()));
    }

    //请求联系人列表
    private void putContect() {
        // Missing credentials are sent as "0".
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        Map<String, String> map = new HashMap<String, String>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Contect", "Contect Response" + result);
                // The header is closed before parsing, so it stops even when the body cannot be
                // parsed.
                onLond();
                BaseEntity<Map<String, List<Contact>>> entity = null;
                try {
                    // A parse exception leaves entity null, which the branch below handles like an
                    // empty response.
                    entity = ParseUser.parseContects(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(ActivityContact.this, "解析出错");
                }
                if (entity == null) {
                    pg.setVisibility(View.GONE);
                    is_refresh = false;
                } else {
                    int code = entity.getCode();
                    pg.setVisibility(View.GONE);
                    if (code == 200) {
                        Map<String, List<Contact>> data = entity.getData();
                        list = new ArrayList<Contact>();
                        group = new ArrayList<String>();
                        child = new ArrayList<List<Contact>>();
                        ContectData = new ArrayList<Contact>();

                        // Groups follow the iteration order of the map returned by
                        // ParseUser.parseContects, and each map value becomes a group's child list
                        // as is.
                        for (Map.Entry<String, List<Contact>> entry : data.entrySet()) {
                            String name = entry.getKey();
                            group.add(name);
                            ContectData = entry.getValue();
                            child.add(ContectData);
                            for (int i = 0; i < ContectData.size(); i++) {
                                list.add(ContectData.get(i));
                            }
                        }
                        if (is_refresh) {               //下拉才能释放图片数据
                            // Cached contact images are deleted only on a pull-to-refresh, not on
                            // the first or refresh-time load, and CustomUtil.creadMkd is called
                            // afterwards.
                            CleanMessageUtil.getInstace().deleteDir(new File(Environment.getExternalStorageDirectory() + "/qicrm/img/contact"));
                            CustomUtil.creadMkd();
                        }

                        // The whole table is emptied before the new list is saved, so it holds
                        // exactly the latest server response.
                        db.deleteAll(Contact.class);
                        db.save(list);
                        is_refresh = false;
                        adapter = new MyExpandableListViewAdapter(ActivityContact.this, group, child, db);
                        expandableListView.setAdapter(adapter);
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                        }
                        // Stores a refresh time under the same "contact" key that onCreate passes
                        // to is_need_refresh.
                        CommomUtil.setRefreshTime(ActivityContact.this,"contact");
                    } else {
                        is_refresh = false;
                        CommomUtil.showToast(ActivityContact.this, entity.getMessage());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("Contect", "Contect error" + error);
                pg.setVisibility(View.GONE);
                is_refresh = false;
                onLond();
            }
        };
        // The request goes to App.urllianxitongshi with the tag "ContectPost" and the account and
        // session parameters.
        VolleyRequest.stringRequestPost(this, App.urllianxitongshi, "ContectPost", vif, map);
    }

    /**
     * Action bar handler: only the left back button (ll_left) is handled, and it closes the
     * screen.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}

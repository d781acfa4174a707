/*
 * Lets the user pick one reason from a list and stores the picked id under "fail_id" in the
 * "fail_reason" preferences. The constructor opens those preferences and the local database.
 * onCreate first fills the list from the stored Invalid_list rows, then posts the login ids to the
 * server. A successful response replaces the adapter, rewrites the table and installs a click
 * handler bound to the new list. A parse failure only toasts and leaves the stored list on screen.
 * Missing data, a non-200 code or a network error toasts and dismisses the dialog. The buttons get
 * no click listeners here and are reached through the static fields.
 */
package com.mivano.qifengcrm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.InvalidAdapter;
import com.mivano.qifengcrm.parse.ParserTask;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Invalid_list;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：自定义无效原因对话框
 */

public class InvalidDialog extends Dialog {
    private InvalidAdapter adapter;
    /**
     * Every pick is written with commit, so the chosen id stays in the "fail_reason" file after
     * the dialog closes.
     */
    private SharedPreferences sp_id;
    public Context context;
    public ListView lv;
    /**
     * These buttons are static and are assigned in onCreate and let go in onStop. The item click
     * handlers reach bt_qr through the class, so it is the button of the most recently created
     * dialog that gets restyled.
     */
    public static Button bt_qr;
    public static Button bt_qx;
    private DataBase db = null;//数据库

    public InvalidDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        sp_id = context.getSharedPreferences("fail_reason", Context.MODE_PRIVATE);
        // Opened in the constructor so that addDB can query as soon as onCreate runs.
        db = App.dbInstance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invalid_dialog);
        lv = (ListView) findViewById(R.id.lv_reson);
        bt_qx = (Button) findViewById(R.id.bt_invalid_qx);
        bt_qr = (Button) findViewById(R.id.bt_invalid_qd);
        // The stored reasons are shown first and then replaced when the server response arrives;
        // the request runs on each onCreate.
        addDB();//加载数据库数据
        adddDialogData();
    }

    /**
     * 加载数据库数据
     */
    private void addDB() {
        QueryBuilder qb = new QueryBuilder(Invalid_list.class);
        setListViewHeightBasedOnChildren(lv);
        // Declared final so the click handler can capture it; the handler changes flags on this
        // same list the adapter shows, so notifyDataSetChanged redraws the choice.
        final ArrayList<Invalid_list> list = db.query(qb);
        adapter = new InvalidAdapter(list, context);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The confirm button is restyled on every item click, before the count check.
                InvalidDialog.bt_qr.setBackgroundResource(R.drawable.dialog_selector2);
                // Single choice: every flag is cleared, then the clicked row is set; clicking
                // position 2 of 4 leaves flags [0,0,1,0] and stores list.get(2).getId().
                if(adapter!=null && adapter.getCount()!=0){
                    for(int i=0 ;i<list.size();i++){
                        //将所有的item设为未选中
                        list.get(i).setIs_choice(0);
                    }
                    sp_id.edit().putInt("fail_id", list.get(position).getId()).commit();
                    list.get(position).setIs_choice(1);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.9); // 宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onStop() {
        super.onStop();
        bt_qr = null;
        bt_qx = null;
    }

    /**
     * 从服务器获取最新无效原因，刷新列表并更新数据库
     */
    private void adddDialogData() {
        // Missing keys fall back to "0" and are still sent; PushDialog's timeout branch clears
        // this whole file.
        SharedPreferences sp = context.getSharedPreferences("loading", Context.MODE_PRIVATE);
        String account_id = sp.getString("account_id", "0");//账户id
        String session_id = sp.getString("session_id", "0");//登录id
        Map<String, String> map = new HashMap<>();
        map.put("account_id", account_id);
        map.put("session_id", session_id);
        //通过VolleyInterface监听等方法，将最后结果传递给回调方法
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("ClueFail_reason_list", "ClueFail_reason_list result->" + result);
                BaseEntity<List<Invalid_list>> entity = null;
                // If parsing throws, entity stays null, so the block below is skipped and the
                // stored list remains.
                try {
                    entity = ParserTask.parserInvalid_list(result);
                } catch (Exception e) {
                    CommomUtil.showToast(context, "获取最新无效原因失败");
                }
                if (entity != null) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        final List<Invalid_list> invalid_lists = entity.getData();
                        // Null data toasts and dismisses; an empty but non-null list takes the
                        // else branch and leaves an empty list and an empty table.
                        if (invalid_lists == null) {
                            Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            // Every flag is reset so no row looks picked, whatever the server
                            // sent.
                            for (int i = 0; i < invalid_lists.size(); i++) {
                                invalid_lists.get(i).setIs_choice(0);
                            }
                            adapter = new InvalidAdapter(invalid_lists, context);
                            lv.setAdapter(adapter);
                            // Deleting first makes the table hold exactly this response instead of
                            // adding to older rows; the next addDB reads it.
                            db.deleteAll(Invalid_list.class);
                            db.save(invalid_lists);
                            // Replaces the addDB handler, which captured the old list; without it,
                            // clicks would change flags in a list the new adapter no longer shows.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    InvalidDialog.bt_qr.setBackgroundResource(R.drawable.dialog_selector2);
                                    if(adapter!=null && adapter.getCount()!=0){
                                        for(int i=0 ;i<invalid_lists.size();i++){
                                            //将所有的item设为未选中
                                            invalid_lists.get(i).setIs_choice(0);
                                        }
                                        sp_id.edit().putInt("fail_id", invalid_lists.get(position).getId()).commit();
                                        invalid_lists.get(position).setIs_choice(1);
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            });
                        }

                    } else {
                        // Any code other than 200 shows the server's message and closes the
                        // dialog.
                        CommomUtil.showToast(context, msg);
                        dismiss();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("ClueFail_reason_list", "ClueFail_reason_list error->" + error);
                // Network errors close the dialog as well, even though the stored list is on
                // screen.
                Toast.makeText(context, "连接错误，请检查网络是否连接", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        };
        VolleyRequest.stringRequestPost(context, App.UrlClueFail_reason_list, "fail_reason_listPost", vif, map);
    }

    /**
     * 根据子项计算ListView高度（不计最后一项）
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // Only the first count-1 rows are measured, each with a 0 spec, which is MeasureSpec
        // UNSPECIFIED; e.g. 4 rows of 100 px and a 2 px divider give 300 + 2*3 = 306 px.
        for (int i = 0; i < listAdapter.getCount() - 1; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}

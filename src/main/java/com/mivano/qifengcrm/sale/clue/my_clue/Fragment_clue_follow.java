/*
 * Shows the follow-up records of one clue as a paged list with pull-to-refresh and load-more, and
 * lets a long press edit or delete a record. onCreateView reads the clue id from the hosting
 * activity's intent, wires the list, requests the first page and registers a local broadcast
 * receiver. Each page is a POST carrying the offset in start; a successful reply replaces or
 * extends list and moves start to the list size, and a reply is dropped if start or list changed
 * since it was sent. Refresh resets start and list; it is triggered by pull-down, by a successful
 * edit returning request code 11, and by the "com.mivano.add_clue_refresh" broadcast. Deleting
 * removes the record captured when the request was sent and resyncs start.
 */
package com.mivano.qifengcrm.sale.clue.my_clue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.ClueFollowAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.parse.ParserTask;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_clue_follow  extends Fragment implements XListView.IXListViewListener{
    private XListView lv;
    private List<Clue> list;
    private ClueFollowAdapter adapter;

    /**
     * Offset sent as "start" in each page request; after each applied page it equals the number of
     * loaded records, and refresh resets it to 0.
     */
    private int start=0;
    /**
     * Stays 0 when the intent carries neither a Clue nor a "clue_id" extra.
     */
    private int clue_id=0;

    private View view;

    //判断是否刷新
    private boolean is_refresh=false;

    //选择类型
    private ChoiceDialog choiceDialog=null;
    //删除dialog
    private CustomDialog deleteDialog=null;
    //消息队列
    private Handler handler;
    //本地广播
    private LocalBroadcastManager lbm;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: lv must exist before event() wires it, clue_id must be read before
        // addData() sends it, and lbm must be set before regeistBCR() uses it.
        view=inflater.inflate(R.layout.activity_clue_follow_list,container,false);
        lbm=LocalBroadcastManager.getInstance(getActivity());
        handler=new Handler();
        initView();
        initData();
        event();
        addData();
        //注册接收器
        regeistBCR();

        return view;
    }
    private void initView(){
        lv=(XListView)view.findViewById(R.id.lv_follow_list);
    }
    private void initData(){
        //获取跟进自己的id值
        Clue clue=(Clue) getActivity().getIntent().getSerializableExtra("miyi.clue");
        // A serialized Clue under "miyi.clue" takes precedence over the plain int extra.
        if (clue!=null){
            clue_id=clue.getId();
        }else {
            clue_id=getActivity().getIntent().getIntExtra("clue_id",0);
        }
    }
    private void event(){
        //设置可以加载数据
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.mFooterView.moreView.setBackgroundColor(Color.parseColor("#F2F2F2"));

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indexes, so position 0 is ignored and
                // position-1 is the adapter index; the event is always consumed by returning true.
                if (adapter!=null&&adapter.getCount()!=0&&position>=1){
                    Clue clue=(Clue) adapter.getItem(position-1);
                    String content=clue.getContent();
                    int type_id=clue.getType_id();
                    int talk_id=clue.getId();

                    //判断跟进时间是否超过24小时
                    boolean is_long_time=false;
                    // add_time is in seconds, so it is scaled to milliseconds with a long factor;
                    // e.g. a record added 25 hours ago gives 90,000,000 ms, which exceeds
                    // 86,400,000, so editing is refused.
                    if ((System.currentTimeMillis()-clue.getAdd_time()*1000L)>24*60*60*1000L){
                        is_long_time=true;
                    }

                    // The record id is passed twice: as the id used for deletion and as the
                    // talk_id used for editing.
                    showChoiceDialog(clue.getId(),position-1,content,type_id,talk_id,is_long_time);
                }

                return true;
            }
        });

    }
    private void addData(){
        // Session credentials come from the "loading" preferences, defaulting to "0" when absent.
        SharedPreferences sp=getActivity().getSharedPreferences("loading", Activity.MODE_PRIVATE);
        Map<String,String> map=new HashMap<>();
        map.put("account_id",sp.getString("account_id","0"));
        map.put("session_id",sp.getString("session_id","0"));
        map.put("start",String.valueOf(start));
        // Snapshots used to recognise a reply that arrives after a refresh or another page has
        // changed the state.
        final int reqStart = start;
        final List<Clue> reqList = list;
        map.put("clue_id",String.valueOf(clue_id));

        VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("Clue_list","Clue_list  result->"+result);
                // The loading indicator and the refresh guard are cleared before the staleness
                // check, so even a discarded reply ends the spinner and re-allows refresh.
                CommomUtil.onLoad(lv);
                is_refresh=false;
                // E.g. a load-more sent with start 8 that returns after a refresh has replaced
                // list would otherwise append old records to the new list.
                if (reqStart != start || reqList != list) return;// 过期的请求结果
                BaseEntity<List<Clue>> entity=null;
                try {
                    entity= ParserTask.parserClue(result);
                }catch (Exception e){
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(),"解析出错",888L);
                }
                if (entity==null){
                    return;
                }

                int code=entity.getCode();
                String msg=entity.getMessage();

                if (code==200){
                    List<Clue> data=entity.getData();
                    // An empty first page still installs an empty adapter so earlier rows
                    // disappear, and the footer says there are no records.
                    if (data.size()==0&&start==0){
                        //没有数据
                        list=entity.getData();
                        adapter=new ClueFollowAdapter(getActivity(),list);
                        lv.setAdapter(adapter);
                        lv.mFooterView.mHintView.setText("无跟踪记录");
                    }else if (data.size()==0&&start!=0){
                        //没有更多数据了
                        lv.mFooterView.mHintView.setText("已无更多数据");
                    }else {
                        // A page of 1 to 7 records is taken as the last page, so the footer shows
                        // that no more data exists.
                        if (data.size()>0&&data.size()<8){
                            //没有更多数据了
                            lv.mFooterView.mHintView.setText("已无更多数据");
                        }
                        // The first page replaces list and the adapter; later pages append to the
                        // existing list.
                        if (start==0){
                            list=entity.getData();
                            adapter=new ClueFollowAdapter(getActivity(),list);
                            lv.setAdapter(adapter);
                        }else {
                            list.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                        // E.g. a first page of 8 records sets start to 8; a following page of 5
                        // makes it 13 and marks the end.
                        start=list.size();
                    }

                }else {
                    // Any non-200 code shows the server message and closes the hosting activity;
                    // an exception while finishing is caught and printed.
                    CommomUtil.showToast(getActivity(),msg);
                    try {
                        getActivity().finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // start and list are left unchanged, so the next pull retries the same offset.
                LogUtil.d("Clue_list","Clue_list  error->"+error);
                CommomUtil.onLoad(lv);
                is_refresh=false;
            }


        };

        VolleyRequest.stringRequestPost(getActivity(),App.UrlClueClue_list,"Clue_list",vif,map);
    }
    @Override
    public void onRefresh() {
        // While a refresh is in flight further refresh calls are ignored; the new empty list also
        // makes any earlier in-flight reply stale.
        if(!is_refresh){//没有刷新
            is_refresh=true;
            start=0;
            list=new ArrayList<>();
            addData();
        }
    }
    @Override
    public void onLoadMore() {
        // Uses the current start with no in-flight guard.
        addData();
    }


    /**
     *跟进删除请求web
     */
    private void clueTalk_remove(int talk_id,final int position) {
        // position is the list index captured at long-press time. The record is captured when the
        // request is sent, because the list may shift before the reply arrives.
        final Clue deletedItem = (Clue) adapter.getItem(position);
        SharedPreferences sp = getActivity().getSharedPreferences("loading", Activity.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("talk_id", String.valueOf(talk_id));

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("talk_remove", "talk_remove  result->" + result);
                BaseEntity entity = null;

                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    // A parse failure leaves entity null, so nothing is removed from the list.
                    CommomUtil.showToast(getActivity(), "删除失败，解析错误");
                }
                if (null != entity) {
                    int code = entity.getCode();
                    String msg = entity.getMessage();
                    if (code == 200) {
                        CommomUtil.showToast(getActivity(), "删除成功");
                        // Removing the captured object rather than an index keeps a shifted list
                        // from losing a different record; start is then lowered so the next
                        // load-more offset matches the shortened list.
                        list.remove(deletedItem);
                        start=list.size();
                        adapter.notifyDataSetChanged();
                    } else {
                        CommomUtil.showToast(getActivity(), msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error is only logged; the list is not touched.
                LogUtil.d("talk_remove", "talk_remove  error->" + error);
            }


        };

        VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlCluetalk_remove, "talk_remove", vif, map,1);
    }


    /**
     * 跟进长按弹框
     */
    private void showChoiceDialog(final int  id, final int position, final String content, final int type_id, final int talk_id, final boolean is_long_time){
        // The dialog is built lazily, and cancellDialog() nulls it, so it is rebuilt after each
        // dismissal; the click listeners are reattached on every show so they capture the pressed
        // record.
        if (null == choiceDialog) {
            choiceDialog = new ChoiceDialog(getActivity(), R.style.dialog_style);
            choiceDialog.setContent1("删除");
            choiceDialog.setContent2("取消");
        }
        choiceDialog.setCancelable(false);

        choiceDialog.show();
        // Reveals the extra first option and labels it as the edit action.
        choiceDialog.ll_add.setVisibility(View.VISIBLE);
        choiceDialog.tv_frist.setText("修改");

        choiceDialog.ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is refused for records older than 24 hours; the dialog stays open.
                if(is_long_time){
                    CommomUtil.showToast(getActivity(),"距添加时间已经超过24小时,不可修改");
                }else{
                    Intent intent=new Intent(getActivity(),ActivityClueFollowAdd.class);
                    intent.putExtra("content",content);
                    intent.putExtra("type_id",type_id);
                    intent.putExtra("is_change",1);
                    intent.putExtra("talk_id",talk_id);
                    // Request code 11 is what onActivityResult checks before refreshing;
                    // is_change=1 and talk_id tell the edit screen which record is being changed.
                    startActivityForResult(intent,11);
                    cancellDialog();
                }
            }
        });
        choiceDialog.ll_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice dialog closes before the confirmation dialog opens.
                cancellDialog();
                showDeletDg(id,position);
            }
        });

        choiceDialog.ll_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancellDialog();
            }
        });
    }
    private void showDeletDg(final int id, final int position){
        // The confirmation dialog is reused, but its confirm listener is replaced on each show so
        // it deletes the most recently chosen record.
        if (deleteDialog==null){
            deleteDialog=new CustomDialog(getActivity(),R.style.dialog_style);
            deleteDialog.setTitle("提示");
            deleteDialog.setMsg("亲，是否删除该记录");
        }
        deleteDialog.show();
        deleteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent before the dialog closes; the list changes only when
                // the server answers 200.
                clueTalk_remove(id,position);
                closeDg();
            }
        });
    }
    /**
     * 取消删除对话框
     */
    private void closeDg(){
        if (deleteDialog!=null){
            deleteDialog.dismiss();
        }
    }

    /**
     * 取消跟进对话框
     */
    private void cancellDialog(){
        if (null != choiceDialog) {
            choiceDialog.dismiss();
            choiceDialog = null;
        }
    }

    /**
     * 回传结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen started with code 11 reloads the list from
        // the first page.
        if (Activity.RESULT_OK == resultCode && 11 == requestCode) { //跟新
            onRefresh();
        }
    }

    /**
     * 接收器
     */
    ClueRefreshReceiver bcr;
    /**
     * Unregisters any previous receiver first so a repeated onCreateView does not register two and
     * refresh twice per broadcast.
     */
    private void regeistBCR(){
        if (bcr!=null){
            lbm.unregisterReceiver(bcr);
        }
        bcr=new ClueRefreshReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.mivano.add_clue_refresh");
        lbm.registerReceiver(bcr,filter);
    }
    class ClueRefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits this action; the check repeats it before refreshing.
            if (intent.getAction().equals("com.mivano.add_clue_refresh")){
                onRefresh();
            }
        }
    }
    /**
     * 释放接收器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so broadcasts no longer refresh a destroyed fragment, and
        // dismisses the delete confirmation if it was created.
        if (bcr!=null){
            lbm.unregisterReceiver(bcr);
        }
        closeDg();

    }
}

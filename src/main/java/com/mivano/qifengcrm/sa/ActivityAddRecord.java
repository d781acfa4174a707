/*
 * Screen that builds one follow-up record for a car and posts it as form fields through
 * VolleyRequest. The record has text content, optional dated sub-records entered in a
 * RecodeDialog, optional insurance data returned by ActivityConfirm, and up to five images. Picked
 * or captured images are compressed on background threads into m_selectImgs, and UpLoadImgUtil
 * uploads them one at a time. Each upload reports back through RxBus as an MAction, and a status
 * of 100 or 404 starts the upload of the next queued path. Setup runs in a posted Runnable after
 * onCreate, and initView has to come first. Submitting is refused while the queue still holds
 * paths.
 */
package com.mivano.qifengcrm.sa;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.NewTalkTypeAdapter;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.chat.grally.Bimp;
import com.mivano.qifengcrm.chat.grally.TestPicActivity;
import com.mivano.qifengcrm.chat.image.ViewPagerActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.CarDetail;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sa.ui.adapter.AddRecordAdapter;
import com.mivano.qifengcrm.sa.ui.car.FragmentLost;
import com.mivano.qifengcrm.sa.ui.index.wxinsurance.ActivityConfirm;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.UpLoadImgUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 新建跟进记录
 */

public class ActivityAddRecord extends BaseCompantActivity {

    /**
     * Public, because ActivityAddRecord$$ViewBinder assigns it directly.
     */
    @Bind(R.id.ed_content)
    public EditText ed_content;
    private ImageView iv_talk_type;
    /**
     * The three request codes send each onActivityResult call to the picker, camera or insurance
     * branch.
     */
    private final int IMAGE_REQUEST_CODE = 0;
    private final int CAMERA_REQUEST_CODE = 1;
    private final int ADD_INSUACR_RECODE = 2;
    /**
     * Compressed paths whose upload has been started. upLoads adds to it on a worker thread, hence
     * the synchronized list. getImage_urls turns its entries into the image_urls field.
     */
    private List<String> uplodeImgs = Collections.synchronizedList(new ArrayList<String>());
    private AddRecordAdapter adapter;
    private GridView gv;
    /**
     * Compressed paths waiting for upload. Compression threads put into it, and the head is taken
     * when the previous upload ends. While it is not empty, the submit button only shows a wait
     * message.
     */
    private LinkedBlockingQueue<String> m_selectImgs = new LinkedBlockingQueue<>();
    private PopupWindow pop_pic;
    /**
     * Number of images added by the picker or the camera, lowered by one on each delete. upLoads
     * compares it with the queue size to compute the index of the image being uploaded.
     */
    private int max;
    /**
     * Read from the intent in initView. A non-zero value adds the task_id and is_visit_task fields
     * to the request.
     */
    private int task_id = 0;
    private ListView lv_pop_from;
    private NewTalkTypeAdapter talkTypeAdapter;
    private PopupWindow popupWindow;
    private TextView tv_talk_type, tv_car_no, tv_car_model;
    Subscription subscribe;
    /**
     * Last status received from an upload event. 100 and 404 start the next upload, and any other
     * value only refreshes that grid item.
     */
    int pro = 0;
    private LinearLayout ll_talk_type, ll_from_dismiss, ll_next_in, ll_in_stroe, ll_by_done, ll_lose, ll_wx_done, ll_sos;
    private int car_id = 0;
    /**
     * Set before pushData runs and reset on every validation or network failure, so a second tap
     * on the save button does nothing while a request is in flight.
     */
    private boolean is_push = false;
    private ImageView iv_notice;
    private TextView tv_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //解决键盘遮挡底层布局问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_add_record);
        //绑定actionbar
        initActionBar("新建跟进记录", R.drawable.btn_back, 1, listener);
        ButterKnife.bind(this);
        // The posted Runnable runs on the main looper after onCreate returns. Its order matters:
        // initView finds the views and reads type_id that event() uses, and both popups must exist
        // before their rows can be clicked.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                UpLoadImgUtil.getInstance().getNewSign(ActivityAddRecord.this);
                onResult();
                initPopups();
                initPopu();
                event();
            }
        });

    }

    private void onResult() {
        // The subscription is kept so that onDestroy can end it. Actions with any other name are
        // ignored.
        subscribe = RxBus.getInstance().toObserverable(MAction.class).subscribe(new Action1<MAction>() {
            @Override
            public void call(MAction action) {
                if (action.getAction().equals("uploadImg"))
                    setPro(action);

                if (action.getAction().equals("delete_img")) {
                    deletImg(action);
                }
            }
        });
    }

    /**
     * The action's type carries the upload status and its index carries the grid position. For
     * example, type 100 at index 2 starts the next queued path and then marks grid item 2 with
     * status 100.
     */
    private void setPro(MAction action) {
        pro = action.getType();
        final int index = action.getIndex();
        if (pro == 100) {
            upNext();
        } else if (pro == 404) {
            upNext();
        }
        adapter.upData(pro, index);
    }
    //上传下一张图片
    private void upNext() {
        try {
            if (!m_selectImgs.isEmpty())
                upLoads(m_selectImgs.take());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    //删除图片
    private void deletImg(MAction action) {
        final int position = action.getType();
        if (!list_pic.get(position).equals("add")) {
            String original_path = list_pic.get(position);
            // path_map is keyed by the path shown in the grid, so url is the compressed local
            // path. For a picked image that is the compressed copy; for a camera image the key and
            // value are the same path.
            String url = path_map.get(original_path);
            list_pic.remove(original_path);
            max--;
            //如果出现没有上传完毕就删除的话就会出现角标越界的问题
            if (uplodeImgs.size() > position) {
                System.out.println("positon " + position);
                System.out.println("uplodeImgs " + uplodeImgs.get(position) + " \n  url " + url);
                // Removing by value rather than by position drops the right entry even when upload
                // order differs from grid order.
                uplodeImgs.remove(url);
            }
            try {
                //如果正在上传图片则停止上传,并继续下一张
                if (UpLoadImgUtil.getInstance().cancell(url)) {
                    adapter.deletDate(position);
                    if (!m_selectImgs.isEmpty()) {
                        upLoads(m_selectImgs.take());
                        pro = 0;
                    }
                } else {
                    if (!m_selectImgs.contains(url)) {
                        if (UpLoadImgUtil.getInstance().indexof > 0)
                            UpLoadImgUtil.getInstance().indexof--;
                        // Position 0 has no earlier item, so the first item itself is marked with
                        // 100.
                        if (position != 0) {
                            adapter.upData(100, position - 1);
                        } else {
                            adapter.upData(100, 0);
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (m_selectImgs.contains(url))
                m_selectImgs.remove(url);

            // A full list of five images has no placeholder, so one is added back once an image is
            // gone.
            if (!list_pic.get(list_pic.size() - 1).equals("add"))
                list_pic.add("add");

            // When only the placeholder is left, a new adapter replaces the old one, so no
            // per-item upload state carries over.
            if (list_pic.size() == 1) {
                adapter = new AddRecordAdapter(this, list_pic, 0);
                gv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Times go out as epoch seconds, and unset sub-records as 0, "0" or "". The insurance fields
     * are checked and added only when is_back is 1, meaning ActivityConfirm has returned a detail.
     * A failed check resets is_push and returns before the progress dialog is shown or any request
     * is sent.
     */
    private void pushData() {
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("car_id", String.valueOf(car_id));
        map.put("type_id", String.valueOf(type_id));
        map.put("content", ed_content.getText().toString());
        map.put("next_call_time", String.valueOf(next_call_time));
        map.put("next_call_note", next_call_note);
        map.put("next_visit_time", String.valueOf(next_visit_time));
        map.put("next_visit_type", String.valueOf(next_visit_type));
        map.put("failure_time", String.valueOf(failure_time));
        map.put("failure_note", failure_note);
        map.put("maintain_time", String.valueOf(maintain_time));
        map.put("maintain_note", maintain_note);
        map.put("maintain_amount", maintain_amount);
        map.put("maintain_mileage", maintain_mileage);
        map.put("repair_amount", repair_amount);
        map.put("repair_note", repair_note);
        map.put("repair_time", String.valueOf(repair_time));
        map.put("rescue_note", rescue_note);
        map.put("rescue_amount", rescue_amount);
        map.put("rescue_time", String.valueOf(rescue_time));
        map.put("rescue_position", rescue_position);
        map.put("notice_time", String.valueOf(notice_time));
        map.put("notice_content", notice_content);
        if (is_back == 1) {
            // Any value of 10 or less, including the default 0, counts as no date chosen.
            if (next_insurance_date <= 10) {
                is_push = false;
                CommomUtil.showToast(ActivityAddRecord.this, "请选择保险到期日");
                return;
            }

            if (TextUtils.isEmpty(insurance_company)) {
                is_push = false;
                CommomUtil.showToast(ActivityAddRecord.this, "请选择保险公司");
                return;
            }

            // Any text that parses to zero, such as "0" or "0.0", is rejected.
            if (Double.parseDouble(insurance_amount) == 0) {
                is_push = false;
                CommomUtil.showToast(ActivityAddRecord.this, "实付保费不能为0");
                return;
            }

            map.put("next_insurance_date", String.valueOf(next_insurance_date));
            map.put("insurance_company", insurance_company);
            map.put("insurance_amount", insurance_amount);
            map.put("insurance_type", String.valueOf(insurance_type));
            map.put("commercial_insurance", commercial_insurance);
            map.put("compulsory_insurance", compulsory_insurance);
            map.put("vehicle_tax", vehicle_tax);
            map.put("discount_insurance", discount_insurance);
            map.put("insurance_company_id", String.valueOf(insurance_company_id));
            map.put("insurance_note", insurance_note);
        }

        // Built from uplodeImgs, which the submit check requires to be complete, because the queue
        // has to be empty before pushData runs.
        map.put("image_urls", getImage_urls());

        if (task_id != 0) {
            map.put("task_id", String.valueOf(task_id));
            map.put("is_visit_task", "1");
        }

        // If parsing fails, entity stays null and the save counts as failed. Code 200 closes the
        // screen with RESULT_OK. When a loss record was filled in, FragmentLost.NEED_REFRESH is
        // also set to 1. Any other code shows the server message, and every path except success
        // clears is_push so the user can retry.
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("talk_talk_new", "talk_talk_new  result " + result);
                BaseEntity entity = null;
                try {
                    entity = ParserCustomer.parserEntity(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PgDialog.getInstace().dismiss();
                if (entity == null) {
                    is_push = false;
                    CommomUtil.showToast(ActivityAddRecord.this, "保存失败");
                } else {
                    if (entity.getCode() == 200) {
                        CommomUtil.showToast(ActivityAddRecord.this, "保存成功");

                        if (failure_time != 0)
                            FragmentLost.NEED_REFRESH = 1;

                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommomUtil.showToast(ActivityAddRecord.this, entity.getMessage());
                        is_push = false;
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("talk_talk_new", "talk_talk_new  error " + error);
                PgDialog.getInstace().dismiss();
                is_push = false;
            }
        };

        // The dialog is shown before the request goes out, and both callbacks dismiss it.
        PgDialog.getInstace().showProgressDialog(this);
        VolleyRequest.stringRequestPost(this, App.Url_talk_talk_new, "talk_talk_new", vif, map, 1);

    }

    /**
     * For each uploaded path, takes the file name after the last slash and prefixes App.WxInfoUrl2
     * and the cos path for this car. For example, "/a/b/c.jpg" gives the name "c.jpg". With no
     * uploads the field is an empty string.
     */
    private String getImage_urls() {
        String result;
        StringBuilder sb = new StringBuilder();

        if (uplodeImgs.size() == 0) {
            result = "";
        } else {
            for (int i = 0; i < uplodeImgs.size(); i++) {
                String name_img = uplodeImgs.get(i).substring(uplodeImgs.get(i).lastIndexOf("/") + 1, uplodeImgs.get(i).length());
                sb.append(App.WxInfoUrl2).append(UpLoadImgUtil.getInstance().getCosPath(this, car_id, name_img));
                if (i <= (list_pic.size() - 2))
                    sb.append(";");
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Clicks on all rows go through the shared listener. type_id 4 or 2 from the intent presets
     * the talk-type icon and text. Other values keep the layout's default until the user picks
     * from the popup.
     */
    private void event() {
        ll_talk_type.setOnClickListener(listener);
        ll_next_in.setOnClickListener(listener);
        ll_in_stroe.setOnClickListener(listener);
        ll_lose.setOnClickListener(listener);
        ll_by_done.setOnClickListener(listener);
        ll_wx_done.setOnClickListener(listener);
        ll_sos.setOnClickListener(listener);

        if (type_id == 4) {
            iv_talk_type.setImageResource(R.drawable.in_store);
            tv_talk_type.setText(R.string.in_store);
        }
        if (type_id == 2) {
            iv_talk_type.setImageResource(R.drawable.kh_out);
            tv_talk_type.setText("来电");
        }

        tv_car_no.setText(getIntent().getStringExtra("car_no"));
        tv_car_model.setText(getIntent().getStringExtra("car_model"));
    }

    /**
     * Reached through the binding in ActivityAddRecord$$ViewBinder. Dialog type 5 is the tracking
     * reminder, shown in iv_notice and tv_notice rather than in the tvs and ivs slots.
     */
    @OnClick(R.id.ll_notice)
    public void onClickNotice() {
        showMDialog(5);
    }

    /**
     * Until ActivityConfirm has returned once, the detail comes from the intent. After that the
     * returned detail is sent back, so the insurance form opens with what was entered before.
     */
    @OnClick(R.id.ll_insurance)
    public void onClickInsurance() {
        if (is_back == 0)
            detail = (CarDetail) getIntent().getSerializableExtra("car_detail");

        Intent intent = new Intent(ActivityAddRecord.this, ActivityConfirm.class);
        intent.putExtra("item_id", car_id);
        intent.putExtra("is_add_record", 1);
        intent.putExtra("is_back", is_back);
        intent.putExtra("car_no", getIntent().getStringExtra("car_no"));
        intent.putExtra("car_model", getIntent().getStringExtra("car_model"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("car_detail", detail);
        intent.putExtras(bundle);
        startActivityForResult(intent, ADD_INSUACR_RECODE);
    }

    CarDetail detail;

    /**
     * Results other than RESULT_OK are ignored, so a cancelled picker, camera or insurance screen
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_REQUEST_CODE) {
                // Bimp.drr is the list of paths picked in TestPicActivity. Paths already in the
                // grid are removed from that same list, with one toast per duplicate, before the
                // rest are appended.
                final List<String> drr = Bimp.drr;
                Iterator<String> iterator = drr.iterator();
                while (iterator.hasNext()) {
                    String s = iterator.next();
                    if (list_pic.contains(s)) {
                        CommomUtil.showToast(ActivityAddRecord.this, "重复的图片不会添加");
                        iterator.remove();
                    }
                }
                list_pic.addAll(drr);

                // Moves the placeholder back to the end after the new paths were appended behind
                // it.
                if (list_pic.contains("add")) {
                    list_pic.remove("add");
                    list_pic.add("add");
                }

                // Six entries means five images plus the placeholder, so the placeholder is
                // dropped and no more images can be added.
                if (list_pic.size() == 6 && list_pic.contains("add"))
                    list_pic.remove("add");

                adapter.notifyDataSetChanged();
                // Counts only the paths that were kept, because the duplicates have already been
                // removed from drr.
                max += drr.size();

                // Counters shared by the anonymous threads: num[0] counts the finished images and
                // num[1] the failed ones. The thread that brings num[0] to drr.size() starts the
                // upload chain with the images that were compressed.
                final int[] num = {0, 0};

                // One thread per picked image. The order in which the compressed paths enter the
                // queue depends on which thread finishes first, not on the order in the grid.
                for (int i = 0; i < drr.size(); i++) {
                    final int finalI = i;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                String compress_path = Bimp.getMinPath(ActivityAddRecord.this, drr.get(finalI));
                                m_selectImgs.put(compress_path);
                                path_map.put(drr.get(finalI), compress_path);
                                System.out.println("m_selectImgs  size  " + m_selectImgs.size());
                                LogUtil.d("test", "test  " + compress_path);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any compression failure sets break_up, and putFrist then reports
                                // an error and uploads the other images.
                                break_up = true;
                                synchronized (num) {
                                    num[1]++;
                                }
                            }
                            synchronized (num) {
                                num[0]++;
                                // Passes the number of images that compressed. For example, if one
                                // of three fails, num[0] reaches 3 and putFrist receives 2.
                                if (num[0] == drr.size())
                                    putFrist(drr.size() - num[1]);
                            }
                        }
                    }.start();
                }
            }


            // The camera wrote its photo to mpath, and getImageToView compresses it only when
            // external storage is present.
            if (requestCode == CAMERA_REQUEST_CODE) {
                if (CommomUtil.hasSdcard()) {
                    try {
                        getImageToView();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ActivityAddRecord.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
            }

            if (requestCode == ADD_INSUACR_RECODE) {
                // The data extra holds the CarDetail that ActivityConfirm returns. A null detail
                // leaves the earlier insurance values and is_back as they were.
                detail = (CarDetail) data.getSerializableExtra("add_recode_insurace");
                if (detail != null) {
                    // Setting is_back to 1 makes pushData check and send the insurance fields.
                    // showSelectTv slot 6 then shows the amount.
                    is_back = 1;
                    next_insurance_date = detail.getNext_insurance_date();
                    insurance_company = detail.getInsurance_company();
                    insurance_amount = String.valueOf(detail.getInsurance_amount());
                    insurance_type = detail.getInsurance_type();
                    commercial_insurance = String.valueOf(detail.getCommercial_insurance());
                    compulsory_insurance = String.valueOf(detail.getCompulsory_insurance());
                    vehicle_tax = String.valueOf(detail.getVehicle_tax());
                    discount_insurance = String.valueOf(detail.getDiscount_insurance());
                    insurance_company_id = detail.getInsurance_company_id();
                    insurance_note = detail.getInsurance_note();
                    showSelectTv(6, insurance_amount);
                }
            }

        }
    }

    /**
     * Starts only the head of the queue, and only once the queue holds every compressed image of
     * this batch (drr_size) or every added image (max). This way a single upload chain starts;
     * setPro then drives the rest. If a compression thread failed, an error is shown first (on the
     * UI thread, as this may run on a compression thread) and break_up is cleared for the next
     * pictures.
     */
    private void putFrist(int drr_size) {
        if (break_up) {
            break_up = false;
            CommomUtil.showToast(ActivityAddRecord.this, "上传出错", 888L);
        }
        try {
            // For example, with max 4 and a batch of 2 that both compressed, the head starts when
            // the queue holds 2 or 4 paths. At 3 nothing starts here.
            if (drr_size > 0 && (m_selectImgs.size() == max || m_selectImgs.size() == drr_size)) {
                upLoads(m_selectImgs.take());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            CommomUtil.showToast(ActivityAddRecord.this, "上传出错!");
        }
    }

    /**
     * The upload runs on its own thread. The path is recorded in uplodeImgs before the upload
     * begins, so a delete can find it. The index is max minus the queue size minus 1: with max 3,
     * successive takes leave 2, 1 and 0 paths, giving indexes 0, 1 and 2.
     */
    private void upLoads(final String compress_path) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                uplodeImgs.add(compress_path);
                System.out.println("index ................  " + (max - m_selectImgs.size() - 1));
                UpLoadImgUtil.getInstance().upload(ActivityAddRecord.this, compress_path, car_id, max - m_selectImgs.size() - 1);
            }
        }.start();
    }

    /**
     * Output file for the camera, set under /qicrm/img/ in the photo_take branch before the camera
     * starts.
     */
    String mpath;

    /**
     * Unlike the picker path, the compressed path itself goes into list_pic. path_map then maps it
     * to itself so deletImg can find it. The raw camera file is deleted once the compressed copy
     * exists. The upload starts here only if this path is the only queued one; otherwise the
     * running chain reaches it.
     */
    private void getImageToView() throws IOException {
        String min_path = Bimp.getMinPath(this, mpath);
        list_pic.add(min_path);
        max++;

        if (list_pic.contains("add")) {
            list_pic.remove("add");
            list_pic.add("add");
        }

        // The refresh is posted to the main looper rather than run inline.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        File tempFile = new File(mpath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        try {
            path_map.put(min_path, min_path);
            m_selectImgs.put(min_path);

            if (m_selectImgs.size() == 1)
                putFrist(1);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //原路径和压缩图路径的map
    private Map<String, String> path_map;

    /**
     * The extras read here (task_id, item_id, type_id) must be set before event() and pushData use
     * them. The grid starts with only the "add" placeholder, and five columns hold the five-image
     * maximum on one row.
     */
    private void initView() {
        task_id = getIntent().getIntExtra("task_id", 0);
        car_id = getIntent().getIntExtra("item_id", 0);
        type_id = getIntent().getIntExtra("type_id", 1);
        ll_sos = (LinearLayout) findViewById(R.id.ll_sos);
        ll_wx_done = (LinearLayout) findViewById(R.id.ll_wx_done);
        iv_notice = (ImageView) findViewById(R.id.iv_notice);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        ll_by_done = (LinearLayout) findViewById(R.id.ll_by_done);
        ll_lose = (LinearLayout) findViewById(R.id.ll_lose);
        ll_in_stroe = (LinearLayout) findViewById(R.id.ll_in_stroe);
        ll_next_in = (LinearLayout) findViewById(R.id.ll_next_in);
        ll_talk_type = (LinearLayout) findViewById(R.id.ll_talk_type);
        iv_talk_type = (ImageView) findViewById(R.id.iv_talk_type);
        tv_talk_type = (TextView) findViewById(R.id.tv_talk_type);
        tv_car_no = (TextView) findViewById(R.id.tv_car_no);
        tv_car_model = (TextView) findViewById(R.id.tv_car_model);
        gv = (GridView) findViewById(R.id.gv);
        list_pic.add("add");
        gv.setNumColumns(5);
        adapter = new AddRecordAdapter(this, list_pic, 0);
        gv.setAdapter(adapter);
        //给gv设置事件
        gv.setOnItemClickListener(itemListener);
        //创建map用来对路径进行处理优化
        path_map = Collections.synchronizedMap(new HashMap<String, String>());
    }

    /**
     * One listener serves the action bar buttons (ll_left and ll_right), the form rows, the
     * image-source popup and the talk-type popup, telling them apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_talk_type:
                    popupWindow.setAnimationStyle(R.style.pop_style);
                    popupWindow.showAsDropDown(ll_talk_type, 0, -20);
                    backgroundAlpha(0.5f);
                    break;
                case R.id.ll_next_in:
                    showMDialog(0);
                    break;
                case R.id.ll_in_stroe:
                    showMDialog(1);
                    break;
                case R.id.ll_by_done:
                    showMDialog(2);
                    break;
                case R.id.ll_wx_done:
                    showMDialog(3);
                    break;
                case R.id.ll_sos:
                    showMDialog(4);
                    break;
                case R.id.ll_lose:
                    showMDialog(6);
                    break;
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    // Saving needs non-empty content and an empty upload queue. is_push stays
                    // false on either refusal, so the user can tap again.
                    if (!is_push) {
                        if (TextUtils.isEmpty(ed_content.getText().toString())) {
                            is_push = false;
                            CommomUtil.showToast(ActivityAddRecord.this, "请输入跟进内容");
                        } else {
                            if (!m_selectImgs.isEmpty()) {
                                is_push = false;
                                CommomUtil.showToast(ActivityAddRecord.this, "图片还在上传中，请稍后");
                            } else {
                                is_push = true;
                                pushData();
                            }
                        }
                    }
                    break;
                case R.id.photo_take:
                    pop_pic.dismiss();
                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                    // The file is named after the current image count. For example, two images
                    // plus the placeholder give "2.jpeg". Any old file of that name is deleted
                    // before the camera writes to it.
                    mpath = Environment.getExternalStorageDirectory() + "/qicrm/img/" +
                            (list_pic.size() - 1) + ".jpeg";
                    File out = new File(mpath);
                    if (out.exists())
                        out.delete();

                    Uri uri = Uri.fromFile(out);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
                    break;
                case R.id.photo_sel:
                    pop_pic.dismiss();
                    Intent intent = new Intent(ActivityAddRecord.this, TestPicActivity.class);
                    intent.putExtra("is_sa", true);

                    // choice_size is the number of images already shown, not counting the
                    // placeholder, so the picker can limit the new selection.
                    if (list_pic.size() != 0 && list_pic.get(list_pic.size() - 1).equals("add")) {
                        intent.putExtra("choice_size", list_pic.size() - 1);
                    } else {
                        intent.putExtra("choice_size", list_pic.size());
                    }
                    startActivityForResult(intent, IMAGE_REQUEST_CODE);
                    break;
                case R.id.ll_dismiss:
                    pop_pic.dismiss();
                    break;
                case R.id.ll_from_dismiss:
                    popupWindow.dismiss();
                    break;
            }
        }
    };
    /**
     * Written by compression threads and cleared in putFrist after the error toast.
     */
    private boolean break_up = false;
    /**
     * Stays 0 until ActivityConfirm returns a non-null detail, then 1 for the rest of the screen's
     * life.
     */
    private int is_back = 0;

    /**
     * Tapping any item before the last opens the preview. Tapping the last one shows a limit toast
     * when six entries are present; otherwise it opens the image-source popup if that item is the
     * placeholder, or the preview if it is a real image.
     */
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < list_pic.size() - 1) {
                showImg(list_pic, position);
            } else {
                if (list_pic.size() >= 6) {
                    CommomUtil.showToast(ActivityAddRecord.this, "最多添加5张图片");
                } else {
                    if (position == list_pic.size() - 1 && list_pic.contains("add")) {
                        backgroundAlpha(0.5f);
                        pop_pic.setAnimationStyle(R.style.popwin_anim_style);
                        pop_pic.showAtLocation(gv, Gravity.BOTTOM, 0, 0);

                        if (list_pic.size() == 6)
                            list_pic.remove("add");

                        adapter.notifyDataSetChanged();
                    } else {
                        showImg(list_pic, position);
                    }
                }
            }
        }
    };
    /**
     * Popup at the bottom of the screen with three rows: take photo, pick images and cancel. All
     * three are handled by the shared listener.
     */
    private void initPopu() {
        View contentView = getLayoutInflater().inflate(R.layout.item_pop_selectpic, null);

        pop_pic = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        pop_pic.setBackgroundDrawable(new BitmapDrawable());
        pop_pic.setFocusable(true);
        pop_pic.setOnDismissListener(new poponDismissListener());
        LinearLayout ll_take = (LinearLayout) contentView.findViewById(R.id.photo_take);
        LinearLayout ll_select = (LinearLayout) contentView.findViewById(R.id.photo_sel);
        LinearLayout ll_dismiss = (LinearLayout) contentView.findViewById(R.id.ll_dismiss);

        ll_take.setOnClickListener(listener);
        ll_select.setOnClickListener(listener);
        ll_dismiss.setOnClickListener(listener);
    }

    ArrayList<String> list_pic = new ArrayList<>();

    /**
     * The whole list and the tapped position are passed, so the pager opens at the chosen image.
     */
    private void showImg(ArrayList<String> list, int position) {
        Intent intent = new Intent(this, ViewPagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        intent.putExtras(bundle);
        intent.putExtra("position", position);
        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }


    /**
     * Both popups use this listener, so closing either one restores the full window opacity set by
     * backgroundAlpha(0.5f).
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Unsubscribing before super stops upload events from reaching the adapter of a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        super.onDestroy();
    }


    /**
     * Six talk types, 0 to 5, are listed. A tap stores position + 1, so position 3 gives type_id
     * 4, which matches the values event() checks.
     */
    private void initPopups() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.pop_list_froms, null);
        ArrayList<Integer> types = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            types.add(i);
        }

        lv_pop_from = (ListView) v.findViewById(R.id.list);
        talkTypeAdapter = new NewTalkTypeAdapter(this, types);
        lv_pop_from.setAdapter(talkTypeAdapter);

        lv_pop_from.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                type_id = position + 1;
                iv_talk_type.setVisibility(View.VISIBLE);
                CustomUtil.setTalkType(iv_talk_type, tv_talk_type, position + 1);
            }
        });

        ll_from_dismiss = (LinearLayout) v.findViewById(R.id.ll_from_dismiss);
        View view_null = v.findViewById(R.id.view_null);
        view_null.setVisibility(View.GONE);
        // The dismiss row is hidden, so this popup closes only through the background or the back
        // key.
        ll_from_dismiss.setVisibility(View.GONE);
        ll_from_dismiss.setOnClickListener(listener);

        popupWindow = new PopupWindow(v, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window. Popups pass 0.5 to dim the screen behind them,
        // and the dismiss listener passes 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /*
    下面是对跟进记录的处理
     */
    private RecodeDialog dialog = null;

    /**
     * Only one dialog at a time: a tap while one is showing is ignored. The type picks the dialog
     * layout: 0 is next call, 1 next visit, 2 maintenance, 3 repair, 4 rescue, 5 reminder and 6
     * loss. Saved values are filled in after show(). Confirm requires a date.
     */
    private void showMDialog(int type) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new RecodeDialog(this, R.style.dialog_style, type);
            dialog.getWindow().setWindowAnimations(R.style.dialogstyle);
            dialog.show();
            showHasData(dialog, type);
            dialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(dialog.ed_date.getText().toString())) {
                        CommomUtil.showToast(ActivityAddRecord.this, "请选择日期");
                    } else {
                        showClick();
                    }
                }
            });

            dialog.bt_qx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    diemissClick();
                }
            });
        }
    }

    /**
     * 1 to 6 from the talk-type popup, defaulting to 1 when the intent has no value.
     */
    private int type_id = 1;
    /*
    下次进店回访记录
     */
    //回访日期
    private long next_call_time = 0;
    //回访内容
    private String next_call_note = "";
    /*
    下次到店预约
     */
    // 预约日期
    private long next_visit_time = 0;
    /**
     * One-based spinner index. In showHasData, 0 selects spinner item 4.
     */
    private int next_visit_type = 1;
    /*
    流失登记
     */
    // 流失时间
    private long failure_time = 0;
    // 流失原因
    private String failure_note = "";
    /*
    到店保养记录
     */
    // 回访日期
    private long maintain_time = 0;
    //回访内容
    private String maintain_note = "";
    //金额
    private String maintain_amount = "0";
    //下次预约里程
    private String maintain_mileage = "0";
    /*
    到店维修记录
     */
    //金额
    private String repair_amount = "0";
    //描述
    private String repair_note = "";
    //回访日期
    private long repair_time = 0;
    /*
   救援记录
    */
    //回访日期
    private long rescue_time = 0;
    //描述
    private String rescue_note = "";
    //金额
    private String rescue_amount = "0";
    //位置
    private String rescue_position = "";
    /*
    跟踪提醒
     */
    private long notice_time = 0;
    // 事项
    private String notice_content = "";
    /*
      车辆保险
      */
    //保险到期日期
    private long next_insurance_date = 0;
    //保险公司
    private String insurance_company = "";
    //金额
    private String insurance_amount = "0";
    /*
    车辆保险2
     */
    private int insurance_type = 0;
    private String commercial_insurance = "0";//商业保险金额，单位是元
    private String compulsory_insurance = "0";//交强保险金额，单位是元
    private String vehicle_tax = "0";//	车船税金额，单位是元
    private String discount_insurance = "0";//折扣金额（保险公司给到的优惠金额），单位是元
    private int insurance_company_id = 0;//保险公司ID
    private String insurance_note = "";//封印号，备注

    /*
    设置一些默认值
     */
    private void showHasData(RecodeDialog dialog, int type) {
        // A time of 0, an amount of "0" and an empty note all mean the field is unset, so those
        // inputs stay blank instead of showing defaults.
        switch (type) {
            case 0:
                if (next_call_time != 0)
                    setTime(next_call_time);
                setNote(next_call_note);
                break;
            case 1:
                if (next_visit_time != 0)
                    setTime(next_visit_time);

                // For example, next_visit_type 2 selects spinner item 1.
                if (next_visit_type == 0) {
                    dialog.sp_next_visit_type.setSelection(4, true);
                } else {
                    dialog.sp_next_visit_type.setSelection(next_visit_type - 1, true);
                }

                break;
            case 2:
                if (maintain_time != 0)
                    setTime(maintain_time);
                setNote(maintain_note);
                if (!maintain_mileage.equals("0"))
                    dialog.ed_maintan_mileage.setText(maintain_mileage);
                if (!maintain_amount.equals("0")) {
                    dialog.ed_maintan_amount.setText(maintain_amount);
                    dialog.ed_maintan_amount.setSelection(dialog.ed_maintan_amount.getText().length());
                }
                break;
            case 3:
                if (repair_time != 0)
                    setTime(repair_time);
                setNote(repair_note);
                if (!repair_amount.equals("0"))
                    dialog.ed_maintan_amount.setText(repair_amount);
                break;
            case 4:
                if (rescue_time != 0)
                    setTime(rescue_time);
                setNote(rescue_note);
                if (!rescue_amount.equals("0")) {
                    dialog.ed_maintan_amount.setText(rescue_amount);
                    dialog.ed_maintan_amount.setSelection(dialog.ed_maintan_amount.getText().length());
                }

                if (!TextUtils.isEmpty(rescue_position))
                    dialog.ed_sos.setText(rescue_position);

                break;
            case 5:
                if (notice_time != 0)
                    setTime(notice_time);

                setNote(notice_content);
                break;
            case 6:

                if (failure_time != 0)
                    setTime(failure_time);

                setNote(failure_note);
                break;
        }
    }

    /**
     * The cursor is placed at the end of the restored note so typing continues after it.
     */
    private void setNote(String note) {
        if (!TextUtils.isEmpty(note)) {
            dialog.ed_note.setText(note);
            dialog.ed_note.setSelection(note.length());
        }
    }

    /**
     * Copies the dialog's inputs into the fields for its type and updates the summary slot. Types
     * 0, 1 and 6 show the date, and 2 to 4 show the amount in yuan. Dialog type 6 uses slot 5. For
     * types 2 to 4 an empty amount stores "0", shows a toast and returns, leaving the dialog open
     * with the time and note already saved.
     */
    private void showClick() {
        int type = dialog.type;
        switch (type) {
            case 0:
                showSelectTv(0, null);
                next_call_time = getTime();
                next_call_note = dialog.ed_note.getText().toString();
                break;
            case 1:
                showSelectTv(1, null);
                next_visit_time = getTime();
                next_visit_type = dialog.next_visit_type;
                break;
            case 2:
                maintain_time = getTime();
                maintain_note = dialog.ed_note.getText().toString();
                String milege = dialog.ed_maintan_mileage.getText().toString();
                if (TextUtils.isEmpty(milege))
                    maintain_mileage = "0";
                else
                    maintain_mileage = milege;
                String amount = dialog.ed_maintan_amount.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    maintain_amount = "0";
                    CommomUtil.showToast(ActivityAddRecord.this, "请输入金额");
                    return;
                } else {
                    maintain_amount = amount;
                    showSelectTv(2, maintain_amount);
                }

                break;
            case 3:
                repair_time = getTime();
                repair_note = dialog.ed_note.getText().toString();
                String amount1 = dialog.ed_maintan_amount.getText().toString();
                if (TextUtils.isEmpty(amount1)) {
                    repair_amount = "0";
                    CommomUtil.showToast(ActivityAddRecord.this, "请输入金额");
                    return;
                } else {
                    repair_amount = amount1;
                    showSelectTv(3, repair_amount);
                }
                break;
            case 4:

                rescue_time = getTime();
                rescue_note = dialog.ed_note.getText().toString();
                String amount2 = dialog.ed_maintan_amount.getText().toString();
                if (TextUtils.isEmpty(amount2)) {
                    rescue_amount = "0";
                    CommomUtil.showToast(ActivityAddRecord.this, "请输入金额");
                    return;
                } else {
                    rescue_amount = amount2;
                    rescue_position = dialog.ed_sos.getText().toString();
                    showSelectTv(4, rescue_amount);
                }

                break;
            case 5:
                notice_time = getTime();
                notice_content = dialog.ed_note.getText().toString();
                // The reminder has its own icon and text views, outside the tvs and ivs lists.
                iv_notice.setVisibility(View.GONE);
                tv_notice.setText(dialog.ed_date.getText().toString());
                break;
            case 6:
                showSelectTv(5, null);
                failure_time = getTime();
                failure_note = dialog.ed_note.getText().toString();
                break;
        }
        // Hides the keyboard, then nulls the dialog so the next showMDialog builds a new one.
        CommomUtil.hideInput(dialog.bt_qr, this);
        dialog.dismiss();
        dialog = null;
    }

    /**
     * Epoch seconds parsed from the dialog's date text, or 0 when the text is empty or unparsable.
     */
    private long getTime() {
        return getLongTimePost(dialog.ed_date.getText().toString());
    }

    private void setTime(long time) {
        dialog.ed_date.setText(CommomUtil.getTimeDetails(time));
    }

    /**
     * Cancel restores the defaults for the dialog's type, so pushData sends that sub-record as
     * unset, and shows the icon in its slot again.
     */
    private void diemissClick() {
        int type = dialog.type;
        switch (type) {
            case 0:
                cancellSelectTv(0);
                next_call_time = 0;
                next_call_note = "";
                break;
            case 1:
                cancellSelectTv(1);
                next_visit_time = 0;
                break;
            case 2:
                cancellSelectTv(2);
                maintain_time = 0;
                maintain_note = "";
                maintain_mileage = "0";
                maintain_amount = "0";
                break;
            case 3:
                cancellSelectTv(3);
                repair_time = 0;
                repair_note = "";
                repair_amount = "0";
                break;
            case 4:
                cancellSelectTv(4);
                rescue_time = 0;
                rescue_note = "";
                rescue_amount = "0";
                rescue_position = "";
                break;
            case 5:
                notice_time = 0;
                notice_content = "";
                iv_notice.setVisibility(View.VISIBLE);
                tv_notice.setText("添加跟踪提醒");
                break;
            case 6:
                cancellSelectTv(5);
                failure_time = 0;
                failure_note = "";
                break;
            case 7:
                cancellSelectTv(6);
                next_insurance_date = 0;
                insurance_company = "";
                insurance_amount = "0";
                break;
        }
        CommomUtil.hideInput(dialog.bt_qx, this);
        dialog.dismiss();
        dialog = null;
    }

    //已经选择的
    private void showSelectTv(int postion, String money) {

        ivs.get(postion).setVisibility(View.GONE);
        tvs.get(postion).setVisibility(View.VISIBLE);
        if (money != null)
            tvs.get(postion).setText(money + " 元");
        else
            tvs.get(postion).setText(dialog.ed_date.getText().toString());


    }

    //没有选择的
    private void cancellSelectTv(int postition) {
        ivs.get(postition).setVisibility(View.VISIBLE);
        tvs.get(postition).setVisibility(View.GONE);
    }

    /**
     * Bound by ActivityAddRecord$$ViewBinder in this order. The matching ivs entry at the same
     * index is the icon for that row.
     */
    @Bind({R.id.tv_next_date, R.id.tv_instore_date, R.id.tv_maintain_date, R.id.tv_repair_date,
            R.id.tv_rescue_date, R.id.tv_failure_date, R.id.tv_next_insurance_date})
    public List<TextView> tvs;

    @Bind({R.id.iv_next_date, R.id.iv_instore_date, R.id.iv_maintain_date, R.id.iv_repair_date,
            R.id.iv_rescue_date, R.id.iv_failure_date, R.id.iv_next_insurance_date})
    public List<ImageView> ivs;

    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's default time zone. Null, empty or unparsable text
     * gives 0, which the rest of the class reads as "no time set".
     */
    public static long getLongTimePost(String Date1) {
        long epoch1;
        if (Date1 == null || Date1.equals("")) {
            epoch1 = 0;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d2 = null;
            try {
                d2 = sdf.parse(Date1);
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
            // Converts milliseconds to whole seconds. For example, 90,000 ms gives 90.
            epoch1 = d2.getTime() / 1000;
        }
        return epoch1;
    }
}

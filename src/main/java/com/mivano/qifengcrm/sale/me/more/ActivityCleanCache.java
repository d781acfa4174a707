/*
 * Lets the user choose among three cache categories and clear them: general app cache through
 * CleanMessageUtil, chat images in one directory plus their ImgFollow rows, and Car rows with a
 * second image directory. Each row's flag starts chosen and toggles on tap. The button runs
 * clean(), which clears each chosen category, then greys that row and detaches its listener. Size
 * labels are filled at startup and re-read 200 ms after a clear through a Handler. Two failure
 * flags decide whether success is reported.
 */
package com.mivano.qifengcrm.sale.me.more;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.sa.entity.ImgFollow;
import com.mivano.qifengcrm.util.CleanMessageUtil;
import com.mivano.qifengcrm.util.entity.Car;
import com.mivano.qifengcrm.volleyhttp.App;

import java.io.File;

public class ActivityCleanCache extends BaseActivity{
    private LinearLayout ll_clean_system,ll_clean_cars,ll_clean_chat_img;
    private ImageView iv_clean_system,iv_clean_cars,iv_clean_chat_img;
    private TextView tv_system_cache_size,tv_chat_img_size,tv_cars_size;
    private QueryBuilder qb;
    private Handler handler;
    /**
     * Selection flag for the system cache row: 1 means chosen and 0 means not. is_choise2 belongs
     * to the car data row and is_choise3 to the chat image row.
     */
    private int is_choise1=1;
    private int is_choise2=1;
    private int is_choise3=1;
    private String img_path="/sdcard/qicrm/img";
    private String car_path="/sdcard/qicrm/head";
    private Button bt_clean;
    /**
     * Set to false when reading the system size or chat image size fails at startup. Nothing sets
     * it back to true, so after such a failure clean() never reports success.
     */
    private boolean is_clean_ok=true;
    /**
     * Set to false when deleting the chat image or car image directory fails during a clean.
     */
    private boolean is_delete_ok=true;
    private DataBase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_cache);
        initActionBar("清理缓存", R.drawable.btn_back, -1,listener);
        db = App.dbInstance(this);
        qb = new QueryBuilder(Car.class);
        handler = new Handler();

        initView();
        event();
        addData();
    }

    private void initView() {
        ll_clean_system = (LinearLayout) findViewById(R.id.ll_clean_system);
        ll_clean_cars = (LinearLayout) findViewById(R.id.ll_clean_cars);
        ll_clean_chat_img = (LinearLayout) findViewById(R.id.ll_clean_chat_img);

        iv_clean_system = (ImageView) findViewById(R.id.iv_clean_system);
        iv_clean_cars = (ImageView) findViewById(R.id.iv_clean_cars);
        iv_clean_chat_img = (ImageView) findViewById(R.id.iv_clean_chat_img);

        bt_clean = (Button) findViewById(R.id.bt_clean);

        tv_system_cache_size = (TextView) findViewById(R.id.tv_system_cache_size);
        tv_chat_img_size = (TextView) findViewById(R.id.tv_chat_img_size);
        tv_cars_size = (TextView) findViewById(R.id.tv_cars_size);
    }
    private void event() {
        ll_clean_system.setOnClickListener(listener);
        ll_clean_cars.setOnClickListener(listener);
        ll_clean_chat_img.setOnClickListener(listener);
        bt_clean.setOnClickListener(listener);
    }
    private void addData() {
        addTvSystemSize();
        addImgSize();
        getCarsSize();
    }

    /**
     * 系统大小设置
     */
    private void addTvSystemSize() {
        try {
            tv_system_cache_size.setText("（"+ CleanMessageUtil.getInstace().getTotalCacheSize(this)+"）");
        }catch (Exception e){
            e.printStackTrace();
            is_clean_ok=false;
        }
    }

    /**
     * 聊天图片大小设置
     */
    private void addImgSize() {
        try {
            tv_chat_img_size.setText("（"+ CleanMessageUtil.getInstace().FormetFilesSize(new File(img_path),new File(car_path))+"）");
        }catch (Exception e){
            e.printStackTrace();
            is_clean_ok=false;
        }
    }

    /**
     * 车型库s设置
     */
    private void getCarsSize() {
        try {
            // The value starts as the number of Car rows. The byte size of car_path is then added,
            // and getFormatSize formats the sum.
            long size=db.query(qb).size();

            size+=CleanMessageUtil.getInstace().getFileSizes(new File(car_path));
            tv_cars_size.setText("（"+CleanMessageUtil.getInstace().getFormatSize(size)+"）");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs on every row toggle. It clears is_click, which a successful clean sets to block further
     * button presses, and restores the button background so the button works again.
     */
    private void re_click_button(){
        is_click=false;
        bt_clean.setBackgroundResource(R.drawable.dialog_selector);

    }

    private boolean is_click=false;

    private void clean(){
        if(is_choise1==0&&is_choise3==0&&is_choise2==0){
            showSnack("请选择要清理的选项");
            return;
        }
        // Reset before each run, so a failure on an earlier press does not block the success
        // message this time.
        is_delete_ok=true;
        // Order matters: cleanImg runs before cleanCars. When the car row is not chosen, cleanImg
        // itself refreshes the car label from the Car row count.
        cleanSystemCache();
        cleanImg();
        cleanCars();
        // Example: if deleting the chat images fails, is_delete_ok is false. The button then keeps
        // its look and is_click stays false, so the user can press again.
        if(is_clean_ok&&is_delete_ok){
            is_click=true;
            bt_clean.setBackgroundResource(R.drawable.button_selector);
            showSnack("清除缓存成功");
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_clean_system:
                    re_click_button();
                    // A tap toggles the flag between 1 and 0 and swaps the check icon. The other
                    // two rows follow the same pattern.
                    if(is_choise1==1){
                        is_choise1=0;
                        iv_clean_system.setImageResource(R.drawable.sug_normal);
                    }else if(is_choise1==0){
                        is_choise1=1;
                        iv_clean_system.setImageResource(R.drawable.sug_press);
                    }
                    break;
                case R.id.ll_clean_cars:
                    re_click_button();
                    if(is_choise2==1){
                        is_choise2=0;
                        iv_clean_cars.setImageResource(R.drawable.sug_normal);
                    }else if(is_choise2==0){
                        is_choise2=1;
                        iv_clean_cars.setImageResource(R.drawable.sug_press);
                    }
                    break;
                case R.id.ll_clean_chat_img:
                    re_click_button();
                    if(is_choise3==1){
                        is_choise3=0;
                        iv_clean_chat_img.setImageResource(R.drawable.sug_normal);
                    }else if(is_choise3==0){
                        is_choise3=1;
                        iv_clean_chat_img.setImageResource(R.drawable.sug_press);
                    }
                    break;
                case R.id.bt_clean:
                    if(!is_click){
                        clean();
                    }
                    break;
            }
        }
    };

    /**
     * 提示信息
     */
    private void showSnack(String text){
        // Anchored to the chat image row and shown for 1500 ms on a translucent black background.
        Snackbar snackBar=Snackbar.make(ll_clean_chat_img, text, 1500);
        View view=snackBar.getView();
        view.setBackgroundColor(Color.parseColor("#62000000"));
        snackBar.show();
    }

    /**
     * 清除系统缓存
     */
    private void cleanSystemCache(){
        // After clearing, the flag drops to 0 and the row's listener is removed, so this row stays
        // unselected and cannot be tapped for the rest of the activity.
        if(is_choise1==1){
            CleanMessageUtil.getInstace().clearAllCache(this);
            is_choise1=0;
            ll_clean_system.setBackgroundColor(Color.parseColor("#F2F2F2"));
            ll_clean_system.setOnClickListener(null);
            iv_clean_system.setImageResource(R.drawable.sug_normal);
            // The label is re-read 200 ms later on the main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addTvSystemSize();
                }
            },200);
        }
    }

    /**
     * 清除车型库数据
     */
    private void cleanCars(){
        if(is_choise2==0){
            return;
        }
        // Deletes every Car row, then the car_path directory. If the directory deletion fails,
        // is_delete_ok is cleared and a separate message is shown.
        db.deleteAll(Car.class);
        clean_car_img();

        // The refresh also rewrites the chat image label, because that label's total includes
        // car_path.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    long size = db.query(qb).size();
                    size += CleanMessageUtil.getInstace().getFileSizes(new File(car_path));
                    tv_cars_size.setText("（" + CleanMessageUtil.getInstace().getFormatSize(size) + "）");
                    tv_chat_img_size.setText("（" + imgSize() + "）");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },200);
        is_choise2=0;
        ll_clean_cars.setBackgroundColor(Color.parseColor("#F2F2F2"));
        ll_clean_cars.setOnClickListener(null);
        iv_clean_cars.setImageResource(R.drawable.sug_normal);

    }

    private void cleanImg() {
        if(is_choise3==1){
            // The deleteDir result decides the branch. On false, nothing else in this category is
            // cleared and the row stays selectable.
            boolean is_clean=CleanMessageUtil.getInstace().deleteDir(new File(img_path));
            if(!is_clean){
                is_delete_ok=false;
                showSnack("删除聊天图片失败");
            }else{
                DataBase db = App.dbInstance(this);
                db.deleteAll(ImgFollow.class);


                is_choise3=0;
                ll_clean_chat_img.setBackgroundColor(Color.parseColor("#F2F2F2"));
                ll_clean_chat_img.setOnClickListener(null);
                iv_clean_chat_img.setImageResource(R.drawable.sug_normal);

                File file = new File(img_path);
                if (!file.mkdirs()){
                    file.mkdirs();
                }

                // The car_path directory is removed here too, whether or not the car row is
                // chosen. The chat image label counts this directory as well.
                clean_car_img();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_chat_img_size.setText("（" + imgSize() + "）");
                    }
                }, 200);

                // When the car row is unchosen or already cleared, cleanCars returns early, so the
                // car label is updated here. It shows only the formatted Car row count, without
                // the car_path bytes.
                if(is_choise2==0){
                    long size = db.query(qb).size();
                    tv_cars_size.setText("（" + CleanMessageUtil.getInstace().getFormatSize(size) + "）");
                }
            }
        }
    }
    private void clean_car_img() {
        // A failure here clears is_delete_ok for the whole run, even when the call comes from
        // cleanImg for the chat image category.
        boolean is_car_clean=CleanMessageUtil.getInstace().deleteDir(new File(car_path));
        if(!is_car_clean){
            is_delete_ok=false;
            showSnack("删除车型库图片失败");
        }
    }

    private String imgSize(){
        // Returns null when the size cannot be read. String concatenation then puts the text null
        // inside the parentheses.
        String size=null;
        try {
            size = CleanMessageUtil.getInstace().FormetFilesSize(new File(img_path), new File(car_path));
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }
}

/*
 * Role chooser shown after login, reading the comma-separated role codes saved in the "loading"
 * preferences. With exactly one code, onlyOne opens that role's screen directly and finishes this
 * activity. finish only schedules the close, so onCreate still builds the grid. showSwitch turns
 * each known code into a label and icon in two parallel lists, which initView hands to the grid. A
 * tap passes the label to goToWho, which accepts either a code or a label. showType saves the
 * codes as Type rows and needs the database handle that initView opens, so it must run after
 * initView.
 */
package com.mivano.qifengcrm.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.litesuits.orm.db.DataBase;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.GridAdapter;
import com.mivano.qifengcrm.bigstore.ActivityBigStore;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.sale.MainActivity;
import com.mivano.qifengcrm.util.BarTextColorUtils;
import com.mivano.qifengcrm.util.entity.Type;
import com.mivano.qifengcrm.volleyhttp.App;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityTypeChoice extends AppCompatActivity {
    private GridView gridView;
    private GridAdapter adapter;
    private SharedPreferences sp;
    private DataBase db = null;
    private List<String> strs;
    private List<Integer> drawables;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("loading", Context.MODE_PRIVATE);
        onlyOne();
        setContentView(R.layout.activit_type_choice);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BarTextColorUtils.StatusBarLightMode(this,false);
        showSwitch();
        initView();
        event();
        showType();

        requestSomePermission();
    }

    /**
     * Requests all six permissions together under request code 100 when any one of them is
     * missing.
     */
    private void requestSomePermission() {
        //判断是否拥有了权限
        if(!AndPermission.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") || !AndPermission.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE") || !AndPermission.hasPermission(this, "android.permission.RECORD_AUDIO")
                || !AndPermission.hasPermission(this, "android.permission.CALL_PHONE")|| !AndPermission.hasPermission(this, "android.permission.READ_CONTACTS")
                || !AndPermission.hasPermission(this, "android.permission.SEND_SMS")) {
            // 没有则请求。
            AndPermission.with(this)
                    .requestCode(100)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.RECORD_AUDIO",
                            "android.permission.CALL_PHONE",
                            "android.permission.READ_CONTACTS",
                            "android.permission.SEND_SMS"
                            ).send();
        }
    }

    private void onlyOne() {
        String role = sp.getString("role", "");
        // Splitting an empty role string gives one empty element, so goToWho runs with no matching
        // case but still applies the transition and finishes.
        String[] split = role.split(",");
        String str;
        if(split.length==1) {
            str = split[0];
            goToWho(str);
        }
    }

    private void showSwitch() {
        String role = sp.getString("role", "");
        // The codes themselves are compared, so "aftersale" does not also list "sale".
        List<String> codes = Arrays.asList(role.split(","));
        strs=new ArrayList<>();
        drawables=new ArrayList<>();
        // strs and drawables are filled in step, so index i in one always matches index i in the
        // other; the grid order is fixed by these checks, not by the order in the role string.
        if(codes.contains("sale")){
            strs.add("销售顾问");
            drawables.add(R.drawable.type_sale);
        }
        if(codes.contains("manage")){
            strs.add("销售经理");
            drawables.add(R.drawable.type_manager);
        }
        if(codes.contains("bigdata")){
            strs.add("单店大数据");
            drawables.add(R.drawable.type_group);
        }
        if(codes.contains("aftersale")){
            strs.add("售后顾问");
            drawables.add(R.drawable.type_afte);
        }

        if(codes.contains("aftermanage")){
            strs.add("售后经理");
            drawables.add(R.drawable.after_manger);
        }

    }


    /**
     * Each case accepts the role code (from onlyOne) and its display label (from a grid tap); both
     * after-sale roles open the same screen.
     */
    private void goToWho(String str) {
        switch (str){
            case "sale":
            case "销售顾问":
                Intent intent=new Intent(this,MainActivity.class);
                startActivity(intent);
                break;
            case "manage":
            case "销售经理":
                Intent intent2=new Intent(this,ActivityManger.class);
                startActivity(intent2);
                break;
            case "bigdata":
            case "单店大数据":
                Intent intent3=new Intent(this,ActivityBigStore.class);
                startActivity(intent3);
                break;
            case "aftersale":
            case "售后顾问":
                Intent intent4=new Intent(this,ActivityAfterSaleMain.class);
                startActivity(intent4);
                break;
            case "aftermanage":
            case "售后经理":
                Intent intent5=new Intent(this,ActivityAfterSaleMain.class);
                startActivity(intent5);
                break;
        }
        // Runs for every input, matched or not, so this chooser always closes after a choice.
        this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        finish();
    }

    private void showType() {
        String role = sp.getString("role", "");
        Type type;
        List<Type> types=new ArrayList<>();
        String[] split = role.split(",");
        // Each code gets its list index as id, e.g. "sale,manage" becomes Type(0,"sale") and
        // Type(1,"manage").
        for(int i=0;i<split.length;i++){
            type=new Type();
            type.setId(i);
            type.setName(split[i]);
            types.add(type);
        }

        // The previous role rows are removed first, so the table holds only the current login's
        // codes.
        db.deleteAll(Type.class);
        db.save(types);
        try {
            // The database is closed here after the save, so the handle opened in initView is not
            // used again in this activity.
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * activity跳转
     * @param targetClass   目标类
     * @param inAnimID      进入动画资源ID
     * @param outAnimID     退出动画资源ID
     */
    protected void startActivity(Class<?> targetClass, int inAnimID, int outAnimID) {
        Intent intent = new Intent(this, targetClass);
        this.startActivity(intent);
        this.overridePendingTransition(inAnimID, outAnimID);
    }

    private void initView() {
        db = App.dbAddCustomerToday(this);
        gridView = (GridView) findViewById(R.id.grid);
        // The adapter gets the lists built in showSwitch, so showSwitch must run before initView.
        adapter = new GridAdapter(drawables, strs,this);
        // Exactly two roles give two columns; every other count, including one or zero, uses
        // three.
        if(adapter.getCount()==2){
            gridView.setNumColumns(2);
        }else{
            gridView.setNumColumns(3);
        }
        gridView.setAdapter(adapter);
    }

    private void event() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes strs, the labels list built in showSwitch, which is why goToWho
                // also matches the display labels.
                String str = strs.get(position);
                goToWho(str);
            }
        });
    }
}

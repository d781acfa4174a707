/*
 * Runs the after-sale main screen, where a four-tab bottom bar swaps the business, chat, car and
 * profile fragments inside one container. onCreate first removes leftover tagged fragments and
 * starts the chat service. It then posts the rest of setup to the main thread: views, tab
 * listeners, the first tab, three local databases, a base-data download and push registration.
 * selectImg resets every tab, highlights one, sets `state` (used as the tag for a newly added
 * fragment) and calls switchContent, which hides the current fragment and then adds or shows the
 * target. Push registration runs only while the "get_token" preference is nonzero, and a
 * successful upload sets it back to 0.
 */
package com.mivano.qifengcrm.sa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.ChatService.ChatService;
import com.mivano.qifengcrm.chat.ui.FragmentChat;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.Insure_company;
import com.mivano.qifengcrm.sa.ui.car.FragmentCar;
import com.mivano.qifengcrm.sa.ui.index.FragmentBusiness;
import com.mivano.qifengcrm.sa.ui.me.Fragment_after_sale_me;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.util.BarTextColorUtils;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.util.entity.Tool;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ActivityAfterSaleMain extends AppCompatActivity {

    /**
     * Public flag: set to 1 in onCreate and reset to 0 in onDestroy.
     */
    public static int is_sa = 0;
    private ImageView ib_kh, ib_rw, ib_wo, ib_wx;
    private LinearLayout ll_kh, ll_rw, ll_wo, ll_wx;
    private TextView tv_rw, tv_kh, tv_wo, tv_wx;
    private ColorStateList colors_nom, colors;
    private FragmentBusiness fragmentBusiness;
    private FragmentChat fragment_chat;
    private FragmentCar fragmentCar;
    private Fragment_after_sale_me fragment_after_sale_me;
    private SharedPreferences sp;
    /**
     * Handles come from App and are assigned inside the posted Runnable, so they are null until it
     * runs. db stores insurance companies, db_t customer sources and db_age age groups.
     */
    private DataBase db, db_t, db_age;
    private ImageView iv_chat_notice;

    /**
     * 按两次退出程序
     */
    private long mExitTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_main);
        // Fragments still registered under tags "0" to "3", for example ones restored by
        // super.onCreate, are removed before new instances are added.
        removeAllFragment();//清除未销毁的Fragment
        is_sa = 1;
        sp = getSharedPreferences("loading", Activity.MODE_PRIVATE);
        Intent intenta = new Intent(this, ChatService.class);
        startService(intenta);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        BarTextColorUtils.StatusBarLightMode(this, false);
        // Posting defers this setup until after onCreate returns. The layout already exists
        // because setContentView ran above.
        new Handler().post(new Runnable() {
            @Override
            public void run()
            {
                initView();
                event();
                // The first switch passes the placeholder fragmentshow as `from` and adds the
                // business fragment with tag "0".
                selectImg(0);
                db = App.dbInstance(ActivityAfterSaleMain.this);
                db_t = App.dbAddCustomerToday(ActivityAfterSaleMain.this);
                db_age = App.dbTodayAddTask(ActivityAfterSaleMain.this);
                CustomUtil.creadMkd();
                // addToolData writes through db, db_t and db_age, so it must run after the three
                // assignments above.
                addToolData();
                ActivityCollector.addActivity(ActivityAfterSaleMain.this);

                registerPush();
            }
        });
    }

    private void registerPush()
    {
        // A missing key reads as 0, which skips registration. Any nonzero value registers again on
        // each launch until putToken clears it.
        if (sp.getInt("get_token", 0) != 0)
        {
            //注册推送
            XGPushManager.registerPush(this, UUID.randomUUID().toString(), new XGIOperateCallback()
            {

                @Override
                public void onSuccess(Object o, int i)
                {
                    // The token is read from XGPushConfig only after the callback reports success,
                    // and is then uploaded.
                    String token = XGPushConfig.getToken(ActivityAfterSaleMain.this);
                    LogUtil.d("registerPush", "registerPush onSuccess  token " + token);
                    //注册成功
                    putToken(token);
                }

                @Override
                public void onFail(Object o, int i, String s)
                {
                    //注册失败
                    LogUtil.d("registerPush", "registerPush onFail " + s + "  account =   i = " + i);
                }
            });
        }
    }

    /**
     * 注册成功，上传token到服务器
     * @param token
     */
    private void putToken(String token)
    {
        Map<String, String> map = new HashMap<>();
        // Session and account ids fall back to "0" when they were never stored.
        map.put("session_id", sp.getString("session_id", "0"));
        map.put("account_id", sp.getString("account_id", "0"));
        map.put("token", token);
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener)
        {
            @Override
            public void onMySuccess(String result)
            {
                LogUtil.d("refresh_token", "refresh_token result " + result);
                BaseEntity entityLogaal = null;
                try
                {
                    // On a parse failure the entity stays null, so the flag is not cleared and the
                    // next launch tries again.
                    entityLogaal = ParserCustomer.parserEntity(result);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (entityLogaal != null)
                {
                    if (entityLogaal.getCode() == 200)
                    {
                        // Only a 200 code clears "get_token". commit() writes it synchronously, so
                        // a new onCreate sees the change at once.
                        sp.edit().putInt("get_token", 0).commit();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error)
            {
                LogUtil.d("refresh_token", "refresh_token error " + error);
            }
        };
        VolleyRequest.stringRequestPost(this, App.Url_refresh_token, "refresh_token", vif, map, 1);
    }

    private void addToolData()
    {
        Map<String, String> map = new HashMap<>();
        // 封装参数
        map.put("session_id", DataUtil.getInstace().getID(this, 1));
        map.put("account_id", DataUtil.getInstace().getID(this, 0));
        // A single request asks for three lists, and the reply is split across the three
        // databases.
        map.put("methods", "insurance_company,customer_source,customer_age_group");
        // 发送请求得到结果
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener)
        {
            @Override
            public void onMySuccess(String result)
            {
                LogUtil.d("ToolSetting", "ToolSetting result ->" + result);
                BaseEntity<Tool> entity = null;
                try
                {
                    entity = ParserCustomer.parserTool(result);
                } catch (Exception e)
                {
                    // On a parse error a toast is shown, entity stays null and nothing is written.
                    CommomUtil.showToast(ActivityAfterSaleMain.this, "解析基础资料出错");
                }
                if (entity != null)
                {
                    String msg = entity.getMessage();
                    if (entity.getCode() == 200)
                    {
                        Tool tool = entity.getData();
                        List<Insure_company> companys = tool.getInsure_company();
                        // deleteAll followed by save replaces the stored rows instead of merging
                        // them. An empty list leaves the table empty.
                        db.deleteAll(Insure_company.class);
                        db.save(companys);
                        List<KhFrom> froms = tool.getCustomer_source();
                        db_t.deleteAll(KhFrom.class);
                        db_t.save(froms);
                        // db_t and db_age are closed after their writes, while db stays open.
                        db_t.close();
                        List<KhFrom> ages = tool.getCustomer_age_group();
                        db_age.deleteAll(KhFrom.class);
                        db_age.save(ages);
                        db_age.close();
                    } else
                    {
                        // A non-200 reply shows the server's message and leaves the stored data
                        // unchanged.
                        CommomUtil.showToast(ActivityAfterSaleMain.this, msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error)
            {
                LogUtil.d("ToolSetting", "ToolSetting error ->" + error);
            }
        };
        VolleyRequest.stringRequestPostHasDebug(this, App.UrlToolSetting, "ToolSetting", vif, map, 1);
    }

    private void initView()
    {
        ib_kh = (ImageView) findViewById(R.id.ib_kh);
        ib_rw = (ImageView) findViewById(R.id.ib_rw);
        ib_wo = (ImageView) findViewById(R.id.ib_wo);
        ib_wx = (ImageView) findViewById(R.id.ib_wx);
        ll_kh = (LinearLayout) findViewById(R.id.linear_kh);
        ll_rw = (LinearLayout) findViewById(R.id.linear_rw);
        ll_wo = (LinearLayout) findViewById(R.id.linear_wo);
        ll_wx = (LinearLayout) findViewById(R.id.linear_wx);
        tv_rw = (TextView) findViewById(R.id.tv_rw);
        tv_kh = (TextView) findViewById(R.id.tv_kh);
        tv_wo = (TextView) findViewById(R.id.tv_wo);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        // These replace the instances removeAllFragment created. None has been added yet, so the
        // earlier ones are simply discarded.
        fragmentBusiness = new FragmentBusiness();
        fragment_chat = new FragmentChat();
        fragmentCar = new FragmentCar();
        fragment_after_sale_me = new Fragment_after_sale_me();
        iv_chat_notice = (ImageView) findViewById(R.id.iv_chat_notice);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        is_sa = 0;
        ActivityCollector.removeActivity(this);
    }

    /**
     * Both overrides have empty bodies and skip super. The persistable-bundle save variant and the
     * restore step do nothing here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    }

    private void event()
    {
        ll_kh.setOnClickListener(listener);
        ll_rw.setOnClickListener(listener);
        ll_wo.setOnClickListener(listener);
        ll_wx.setOnClickListener(listener);
    }

    /**
     * Index to tab: 0 is business (rw views), 1 is chat (kh), 2 is car (wx) and 3 is profile (wo).
     * The tag in `state` differs from the index for 1 and 2. For example, selectImg(1) sets state
     * 2, so chat is added with tag "2".
     */
    private void selectImg(int index)
    {
        resetImg();
        colors = getResources().getColorStateList(R.color.red_text);
        switch (index)
        {
            case 0:
                try
                {
                    // Only this icon catches OutOfMemoryError. If loading fails, the tab keeps the
                    // unselected drawable that resetImg set.
                    ib_rw.setImageResource(R.drawable.business_p);
                } catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                }
                tv_rw.setTextColor(colors);
                state = 0;
                switchContent(fragmentshow, fragmentBusiness);
                fragmentshow = fragmentBusiness;
                break;
            case 1:
                ib_kh.setImageResource(R.drawable.caht_r);
                tv_kh.setTextColor(colors);
                // Opening the chat tab hides the unread-notice dot.
                iv_chat_notice.setVisibility(View.INVISIBLE);
                state = 2;
                switchContent(fragmentshow, fragment_chat);
                fragmentshow = fragment_chat;
                break;
            case 2:
                ib_wx.setImageResource(R.drawable.car_p);
                tv_wx.setTextColor(colors);
                state = 1;
                switchContent(fragmentshow, fragmentCar);
                fragmentshow = fragmentCar;
                break;
            case 3:
                ib_wo.setImageResource(R.drawable.wo_r);
                tv_wo.setTextColor(colors);
                state = 3;
                switchContent(fragmentshow, fragment_after_sale_me);
                fragmentshow = fragment_after_sale_me;
                break;
        }
    }

    /**
     * toast
     *
     * @param text 内容
     */
    public void showToast(String text)
    {
        Context c = getApplicationContext();
        if (c != null)
        {
            Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 清空已存的fragment
     */
    private void removeAllFragment()
    {
        //fragment的tag用0~3表示
        FragmentTransaction trs = getSupportFragmentManager().beginTransaction();
        // The loop bound 4 covers the tags "0" to "3" that selectImg assigns through `state`.
        for (int i = 0; i < 4; i++)
        {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + i);
            if (fragment != null && fragment.isAdded())
                trs.remove(fragment);
        }
        // commit() only schedules the removals. The fragment manager runs them later on the main
        // thread.
        trs.commit();
        fragmentBusiness = new FragmentBusiness();
        fragment_chat = new FragmentChat();
        fragmentCar = new FragmentCar();
        fragment_after_sale_me = new Fragment_after_sale_me();

    }

    /**
     * `state` must be set before switchContent runs, because its value becomes the tag of a newly
     * added fragment.
     */
    FragmentTransaction transaction;
    int state = 0;

    public void switchContent(Fragment from, Fragment to)
    {
        // Selecting the tab already shown does nothing.
        if (fragmentshow != to)
        {
            fragmentshow = to;
            try
            {
                transaction = getSupportFragmentManager().beginTransaction();
                // On a fragment's first visit it is added under the current tag. Later visits only
                // show the existing instance, which keeps its state.
                if (!to.isAdded())
                {
                    //先判断是否被add过
                    transaction.hide(from).add(R.id.ll_sa_main, to, ("" + state)).commit();
                    //隐藏当前的fragment，add下一个到Activity中
                } else
                {
                    transaction.hide(from).show(to).commit();
                    //隐藏当前的fragment，显示下一个
                }

            } catch (Exception e)
            {
                // Any exception while building or committing the transaction is logged, and the
                // user sees a toast.
                e.printStackTrace();
                CommomUtil.showToast(getApplicationContext(), "切换失败");
            }
        }
    }

    /**
     * 重置所有文本的选中状态
     */
    private void resetImg()
    {
        // All four tabs go back to their unselected drawables and gray text before selectImg
        // highlights one.
        colors_nom = getResources().getColorStateList(R.color.gray_text);
        ib_kh.setImageResource(R.drawable.caht);
        ib_rw.setImageResource(R.drawable.business_n);
        ib_wo.setImageResource(R.drawable.wo);
        ib_wx.setImageResource(R.drawable.car_n);
        tv_rw.setTextColor(colors_nom);
        tv_kh.setTextColor(colors_nom);
        tv_wo.setTextColor(colors_nom);
        tv_wx.setTextColor(colors_nom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // mExitTime starts at 0, so the first press always shows the toast. Example: a toast
            // at time t, then a second press at t+1500 calls finish(). A second press at t+2500
            // instead shows the toast again and resets the timer.
            if ((System.currentTimeMillis() - mExitTime) > 2000)
            {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else
            {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps each tab container's view id to its selectImg index. Clicks on any other view are
     * ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.linear_rw:
                    selectImg(0);
                    break;
                case R.id.linear_kh:
                    selectImg(1);
                    break;
                case R.id.linear_wx:
                    selectImg(2);
                    break;
                case R.id.linear_wo:
                    selectImg(3);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A placeholder that is never added. It only gives the first switchContent a `from` that
     * differs from every real tab.
     */
    private Fragment fragmentshow = new Fragment();
}

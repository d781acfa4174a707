/*
 * Holds stateless static helpers used across the app's screens. Some map server codes to display
 * text: apply type and status, approval, purchase method, stage, stock status and follow-up type.
 * Others read the cached grade and source tables from App.dbAddCustomerToday and close the
 * database before returning. The rest act on views: status-bar tinting through MIUI and Flyme
 * reflection, tag chips in a FlowLayout, saving a contact through a batched insert, arrow and
 * bounce animations, and back-to-top buttons for an XListView. Reflection, query and
 * contact-insert failures are caught inside the helpers, so callers get false, 0 or a toast
 * instead of an exception.
 */
package com.mivano.qifengcrm.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Grade_list;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.view.FlowLayout;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面与文字转换小工具：状态栏、状态/等级/阶段/购车方式文字、标签、通讯录、动画、回到顶部
 */
public class CustomUtil {

    /**
     * MIUI 状态栏文字深色（dark=true）或浅色。不是 MIUI 时返回 false。
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                // The class and field are looked up by name at run time. Where they do not exist,
                // forName or getField throws, and the catch leaves result false.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
                // Dark passes the flag itself as the first argument and light passes 0; the flag
                // is the second argument either way.
                extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
                result = true;
            } catch (Exception e) {
                // not MIUI
            }
        }
        return result;
    }

    /**
     * Flyme 状态栏文字深色（dark=true）或浅色。不是 Flyme 时返回 false。
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // getDeclaredField with setAccessible also reaches non-public fields. Where a
                // field is absent, getDeclaredField throws and result stays false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads a static field. The bit is then set or cleared in the
                // meizuFlags value read from lp.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed flags take effect only once the attributes are written back to the
                // window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                // not Flyme
            }
        }
        return result;
    }

    /**
     * 将布局高度设为状态栏高度（沉浸式状态栏下的占位条）
     */
    public static void addView(LinearLayout ll, Activity activity) {
        // Falls back to height 0 when the platform has no status_bar_height dimension.
        int result = 0;
        // getIdentifier returns 0 when the name is not found, which is why only a positive id is
        // read.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, result);
        ll.setLayoutParams(llp);
    }

    /**
     * 创建应用在存储卡上的目录：图片（含联系人头像）、语音、车型图片
     */
    public static void creadMkd() {
        // mkdirs creates any missing parents, so qicrm and qicrm/img are made along with
        // img/contact. Directories that already exist are left alone.
        String root = Environment.getExternalStorageDirectory() + "/qicrm";
        String[] dirs = {root + "/img/contact", root + "/audio", root + "/head"};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    public static boolean fileIsExists(String path) {
        try {
            // A null path returns false without touching the file system. Any exception from the
            // File calls is also reported as false.
            return path != null && new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 申请类型：2试驾 3订车 4交车 10战败 11退订 12退车，其他为空
     */
    public static String getApplay_status(int apply_status) {
        switch (apply_status) {
            case 2:
                return "试驾";
            case 3:
                return "订车";
            case 4:
                return "交车";
            case 10:
                return "战败";
            case 11:
                return "退订";
            case 12:
                return "退车";
            default:
                return "";
        }
    }

    /**
     * 客户列表上的申请状态，例如 "战败申请中"；没有申请（0）时为空
     */
    public static String getCustomerApply_status(int apply_status) {
        // Reuses the type mapping, so 0 or an unknown status maps to an empty string and gets no
        // suffix. For example, 3 gives "订车申请中".
        String type = getApplay_status(apply_status);
        if (type.length() == 0) {
            return "";
        }
        return type + "申请中";
    }

    /**
     * 审批结果：0待审批 1通过 2驳回
     */
    public static String getApprove_state(int approve_state) {
        switch (approve_state) {
            case 0:
                return "待审批";
            case 1:
                return "通过";
            case 2:
                return "驳回";
            default:
                return "";
        }
    }

    /**
     * 购车方式：0全款 1分期 2先全款后分期
     */
    public static String getBuyType(int buy_type) {
        switch (buy_type) {
            case 0:
                return "全款";
            case 1:
                return "分期";
            case 2:
                return "先全款后分期";
            default:
                return "";
        }
    }

    /**
     * 客户阶段：1意向 2订车 3成交 4战败 5保有
     */
    public static String getStageType(int stage_id) {
        switch (stage_id) {
            case 1:
                return "意向客户";
            case 2:
                return "订车客户";
            case 3:
                return "成交客户";
            case 4:
                return "战败客户";
            case 5:
                return "保有客户";
            default:
                return "";
        }
    }

    /**
     * 任务的等级说明，例如 "H级第2次跟进"。商谈时约定的下次致电（task_type 4）不按等级推送，
     * 没有等级时也为空。
     */
    public static String getGrade(int task_type, int task_count, String grade) {
        // Example: grade "A" with task_count 3 and task_type 1 gives "A级第3次跟进". A null or empty
        // grade, task_type 4, or a count of 0 or below all give an empty string.
        if (TextUtils.isEmpty(grade) || task_type == 4 || task_count <= 0) {
            return "";
        }
        return grade + "级第" + task_count + "次跟进";
    }

    /**
     * 按等级名称在缓存的等级表中查 id，找不到时为 0
     */
    public static int getGrade_list(Context context, String name) {
        int id = 0;
        // The database is opened outside the try, so a failure there reaches the caller. Query
        // errors are logged and leave id at 0.
        DataBase db = App.dbAddCustomerToday(context);
        try {
            ArrayList<Grade_list> list = db.query(new QueryBuilder(Grade_list.class));
            for (Grade_list item : list) {
                // The first row whose name equals the argument wins. Rows with a null name are
                // skipped, and a null argument matches nothing.
                if (item.getName() != null && item.getName().equals(name)) {
                    id = item.getId();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The close sits in its own try, so it still runs after a query failure above.
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 缓存的客户来源条数。试驾客户转为意向客户时以最后一个来源的 id（来源 id 从 1 连续编号）作来源。
     */
    public static int getFrom_size(Context context) {
        int size = 0;
        DataBase db = App.dbAddCustomerToday(context);
        try {
            // Every KhFrom row is loaded just to count them; an empty table or a query error gives
            // 0.
            size = db.query(new QueryBuilder(KhFrom.class)).size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 以空格分隔的标签字符串拆成列表；空串或 null 返回 null
     */
    public static List<String> getListFrom_Str(String str) {
        // A string of only spaces also returns null rather than an empty list.
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        // Splitting on single spaces leaves empty pieces where spaces repeat, and those are
        // dropped. For example, "A  B " gives [A, B].
        for (String s : str.split(" ")) {
            if (s.length() != 0) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * 列表拼成以空格分隔的字符串（标签、战败原因）
     */
    public static String getListString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                // Null and empty entries are skipped, and a separator goes only before a later
                // item. So [A, null, B] joins to "A B", with no double or trailing space.
                if (s == null || s.length() == 0) {
                    continue;
                }
                if (sb.length() != 0) {
                    sb.append(" ");
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * 标签页：每个以空格分隔的标签一个小块
     */
    public static void initFys(Context context, FlowLayout fl, String content) {
        // Old chips are removed first, so a repeated call replaces the tags instead of appending
        // them. A null content leaves the layout empty.
        fl.removeAllViews();
        if (content == null) {
            return;
        }
        String[] spStr = content.split(" ");
        for (int i = 0; i < spStr.length; i++) {
            if (spStr[i].length() == 0) {
                continue;
            }
            // Inflating with fl as the parent but not attaching gives the chip FlowLayout's layout
            // params before addView attaches it.
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv_adapter, fl, false);
            tv.setText(spStr[i]);
            tv.setBackgroundResource(R.drawable.tv_adapter_choice);
            fl.addView(tv);
        }
    }

    /**
     * 跟进类型图标与文字：1备注 2呼出 3呼入 4到店 5短信 6微信
     */
    public static void setTalkType(ImageView iv, TextView tv, int type_id) {
        switch (type_id) {
            case 1:
                iv.setImageResource(R.drawable.note);
                break;
            case 2:
                iv.setImageResource(R.drawable.kh_out);
                break;
            case 3:
                iv.setImageResource(R.drawable.kh_in);
                break;
            case 4:
                iv.setImageResource(R.drawable.kh_dd);
                break;
            case 5:
                iv.setImageResource(R.drawable.kh_msg);
                break;
            case 6:
                iv.setImageResource(R.drawable.kh_weixin);
                break;
            // An unknown type returns early, leaving both the icon and the text as they were.
            default:
                return;
        }
        // The text comes from CommomUtil.getType for the same id.
        tv.setText(CommomUtil.getType(type_id));
    }

    /**
     * 库存车辆状态：1正常 2锁定 3质损 4在途
     */
    public static void showStatus(TextView tv, int status) {
        switch (status) {
            case 1:
                tv.setText("正常");
                break;
            case 2:
                tv.setText("锁定");
                break;
            case 3:
                tv.setText("质损");
                break;
            case 4:
                tv.setText("在途");
                break;
            default:
                // Unknown statuses clear the text rather than keep an earlier value.
                tv.setText("");
                break;
        }
    }

    /**
     * 保存到手机通讯录
     */
    public static void saveContact(Context context, String name, String mobile) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // A raw contact with a null account type and name is inserted first. The name and phone
        // rows refer to it through back-reference index 0, the position of that insert in ops, so
        // all three are applied in one batch.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        try {
            // Any exception from applyBatch, including a missing contacts permission, is caught
            // and reported with the failure toast instead.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(context, "已保存到通讯录", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "保存到通讯录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下拉箭头转向上（弹出框打开、升序）
     */
    public static void rotateAnimStart(ImageView iv) {
        rotate(iv, 0, 180);
    }

    /**
     * 箭头转回向下
     */
    public static void rotateAnimBack(ImageView iv) {
        // 180 to 360 ends at the same angle as 0, so rotateAnimStart can run again and the arrow
        // turns up from its down position.
        rotate(iv, 180, 360);
    }

    /**
     * The pivot is the view's centre. setFillAfter keeps the final angle after the 300 ms run,
     * which is what keeps the arrow turned until the next rotation.
     */
    private static void rotate(ImageView iv, float from, float to) {
        RotateAnimation anim = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        iv.startAnimation(anim);
    }

    /**
     * 点击时的上下轻弹
     */
    public static void showUpDownAnim(View v) {
        // Moves up by an eighth of the view's current height, for example 16 px for a 128 px view.
        // REVERSE with one repeat brings it back, 200 ms in all. A view not yet laid out has
        // height 0 and does not move.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -v.getHeight() / 8f);
        anim.setDuration(100);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }

    /**
     * 回到顶部按钮：点击时列表回到第一行（按钮的显示由调用者管理）
     */
    public static void to_top(final XListView listView, View to_top) {
        to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelection(0) jumps straight to the first position with no scroll animation.
                listView.setSelection(0);
            }
        });
    }

    /**
     * 回到顶部按钮：首个可见行到第 5 行后淡入显示，回到前 5 行时淡出隐藏；点击回到第一行。
     * rl 是列表与按钮所在的布局，按钮显示时提到最上层，不被列表遮住。
     */
    public static void to_top(XListView listView, final View to_top, final RelativeLayout rl) {
        // The two-argument overload sets the click handler; the button then starts hidden and
        // appears only after scrolling.
        to_top(listView, to_top);
        to_top.setVisibility(View.GONE);
        // Each fade is created once and reused every time the list crosses the threshold.
        final AlphaAnimation appearAnimation = new AlphaAnimation(0, 1);
        appearAnimation.setDuration(500);
        final AlphaAnimation disappearAnimation = new AlphaAnimation(1, 0);
        disappearAnimation.setDuration(500);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The threshold is the first visible position: at 5 or more the button fades in,
                // below 5 it fades out. The visibility checks make each fade start once per
                // crossing instead of on every scroll callback.
                if (firstVisibleItem >= 5) {
                    if (to_top.getVisibility() != View.VISIBLE) {
                        // Bringing the button to the front of rl keeps the list from drawing over
                        // it.
                        rl.bringChildToFront(to_top);
                        to_top.setVisibility(View.VISIBLE);
                        to_top.startAnimation(appearAnimation);
                    }
                } else if (to_top.getVisibility() == View.VISIBLE) {
                    to_top.startAnimation(disappearAnimation);
                    to_top.setVisibility(View.GONE);
                }
            }
        });
    }
}

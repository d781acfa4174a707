/*
 * Static helpers used across the app: formatting and parsing dates, checking phone, email and
 * ID-card strings, checking network and storage state, finding names in locally stored Grade_list
 * and KhFrom tables, showing toasts, snackbars and a confirm-then-call dialog, and tracking
 * per-key refresh times. Most methods stand alone. The refresh helpers share the static sp, which
 * is opened from the first context passed to any of them and reused after that. getDays, getTime,
 * getTimeDetails, getHourDetails and getTimeTalkDetails take epoch seconds. getsimpleDate,
 * getLongTime and the refresh-time values work in milliseconds.
 */
package com.mivano.qifengcrm.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Grade_list;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统小工具类集合
 *
 */
@SuppressLint("SimpleDateFormat")
public class CommomUtil {
    public static final String APPURL = "http://api.backend.example:88/";

    public static final int VERSION_CODE = 1;
    /**
     * Mode values for the three-argument is_need_refresh. REFRESH_MODEL_1 selects the 30-minute
     * interval and REFRESH_MODEL_2 the one-day interval.
     */
    public static final int REFRESH_MODEL_1 = 1;
    public static final int REFRESH_MODEL_2 = 2;

    private static ConnectivityManager connManager;
    /**
     * Opened on first use on the "refreshtime" preferences and shared by setRefreshTime,
     * getRefreshTime, setRefreshId and getRefreshId. Times and ids are stored under caller-chosen
     * keys in this same file, so a time key and an id key must not share a name.
     */
    private static SharedPreferences sp;

    /**
     * Current local time with no separators, from year down to seconds, so strings of this form
     * sort in time order.
     */
    public static String getSystime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        String systime = df.format(new Date(System.currentTimeMillis()));// new Date()为获取当前系统时间
        return systime;
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a relative-age label from a timestamp in epoch seconds. 0 means no value and returns
     * an empty string, and a future time falls into the first branch. Each tier divides the
     * elapsed seconds further and truncates. For example, 7500 seconds gives 7500/60 = 125
     * minutes, which is not under 60, then 125/60 = 2, so the hours label shows 2. A month is
     * counted as 30 days and a year as 12 such months.
     */
    public static String getDays(long datetime) {
        if (datetime == 0) {
            return "";
        }
        long time = datetime;
        long now = System.currentTimeMillis() / 1000;
        time = now - time;
        String buf = "";
        if (time <= 0) {
            buf = "一分钟内";
        } else if (time < 60) {
            buf = time + "秒前";
        } else if (time / 60 < 60) {
            buf = (time / 60) + "分钟前";
        } else if (time / 60 / 60 < 24) {
            buf = (time / 60 / 60) + "小时前";
        } else if (time / 60 / 60 / 24 < 30) {
            buf = (time / 60 / 60 / 24) + "天前";
        } else if (time / 60 / 60 / 24 / 30 < 12) {
            buf = (time / 60 / 60 / 24 / 30) + "个月前";
        } else {
            buf = (time / 60 / 60 / 24 / 30 / 12) + "年前";
        }
        return buf;
    }

    /**
     * Today's date as yyyyMMdd in the device time zone. Returns an empty string if formatting
     * throws.
     */
    public static String getDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf;
        String strs = "";
        try {
            sdf = new SimpleDateFormat("yyyyMMdd");
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }

    /**
     * Takes milliseconds, unlike getTime, which takes seconds. Formats as yyyy-MM-dd and returns
     * null if formatting throws.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getsimpleDate(long times) {
        SimpleDateFormat sdf;
        String strs = null;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(times);
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }

    /**
     * 获取版本编码
     *
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package info cannot be found.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 手机格式判断
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^1[34578]{1}\\d{9}$"); // 以数字1开始，第二位为3、4、5、7、8之一，其他位数都是数字，长度为11
        // The input must be non-null, because matcher throws on null and nothing here catches it.
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 网络是否可用
     *
     * @param context
     * @return true 可用 false 不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when a context is given and the active network reports both
        // isConnected and the CONNECTED state. Any missing piece gives false.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sd卡是否存在
     *
     * @return
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts, so read-only or shared storage gives false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean checkEmail(String email) {
        // 电子邮箱地址的验证规则
        // ^匹配一行的开头位置
        // [a-z0-9A-Z] 指定可接受的字符范围为小写字母,数字,大写字母
        // +指示允许字符出现1到多次
        // [-|_|\\.]? 允许用户名中含有 - _ . 这些符号
        // [a-zA-Z]{2,} 域名后缀为至少两个字母
        // $ 匹配行结尾位置
        String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern regex = null;
        boolean flag = false;
        // Any exception is caught and reported as false, including the NullPointerException that
        // matcher raises for a null email. The pattern is compiled again on every call.
        try {
            regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 身份证号格式判断（15位或18位）
     *
     * @param s_aStr
     * @return
     */
    public static boolean isIDCard(String s_aStr) {
        // Accepts 15 digits, 18 digits, or 17 digits followed by X or x. Only length and character
        // class are checked; there is no checksum test. Any exception, such as one from null
        // input, gives false.
        String check = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
        Pattern regex = null;
        boolean flag = false;
        try {
            regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(s_aStr);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * @param activity Activity对象
     * @param word     内容
     * @param time     显示时间
     */
    public static void showToast(final Activity activity, final String word, final long time) {
        // Shows a long toast on the UI thread and cancels it after time milliseconds, so it stays
        // visible for the shorter of time and the toast's own long duration. The Handler is
        // created inside the runnable so that it binds to the main looper the toast runs on.
        if (activity != null) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Toast toast = Toast.makeText(activity, word, Toast.LENGTH_LONG);
                        toast.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toast.cancel();
                            }
                        }, time);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses yyyy-MM-dd as local midnight into epoch milliseconds. Null, empty or unparseable
     * input returns 0.
     */
    public static long getLongTime(String Date1) {
        long d1 = 0;
        if (Date1 != null && !Date1.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d2 = null;
            try {
                d2 = sdf.parse(Date1);
            } catch (ParseException e) {
                e.printStackTrace();
                return d1;
            }
            return d2.getTime();
        }
        return d1;
    }

    /**
     * Same parse as getLongTime, but returns epoch seconds, the unit that getTime and the other
     * second-based formatters take.
     */
    public static long getLongTimePost(String Date1) {
        long d1 = 0;
        if (Date1 != null && !Date1.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d2 = null;
            try {
                d2 = sdf.parse(Date1);
            } catch (ParseException e) {
                e.printStackTrace();
                return d1;
            }
            return d2.getTime() / 1000;

        } else {
            return d1;
        }
    }

    /**
     * Loads every Grade_list row and returns the name of the first row whose id equals level. It
     * returns an empty string when nothing matches or the table is empty. The database handle is
     * closed on both return paths, and close failures are only logged.
     */
    public static String getLevel(int level, Context context) {
        DataBase db = App.dbAddCustomerToday(context);
        QueryBuilder qb = new QueryBuilder(Grade_list.class);
        ArrayList<Grade_list> list = db.query(qb);
        if (list.size() != 0) {
            for (int o = 0; o < list.size(); o++) {
                if (list.get(o).getId() == level) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return list.get(o).getName();
                }
            }
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the name of the first KhFrom row whose id equals souce_id, or an empty string when
     * none matches. The database is closed after the search whether or not a match was found.
     */
    public static String getPopFrom(Context context, int souce_id) {
        DataBase db = App.dbAddCustomerToday(context);
        QueryBuilder qb = new QueryBuilder(KhFrom.class);
        List<KhFrom> list = db.query(qb);
        String content = "";
        if (list.size() != 0) {
            for (int o = 0; o < list.size(); o++) {
                if (list.get(o).getId() == souce_id) {
                    content = list.get(o).getName();
                    break;
                }
            }
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Searches a list the caller has already loaded, so no database is touched and context is not
     * used. The list must be non-null.
     */
    public static String getPopFrom(List<KhFrom> list, Context context, int souce_id) {
        String content = "";
        if (list.size() != 0) {
            for (int o = 0; o < list.size(); o++) {
                if (list.get(o).getId() == souce_id) {
                    content = list.get(o).getName();
                    break;
                }
            }
            return content;
        } else {
            return content;
        }
    }

    /**
     * Maps types 1 to 6 to icons in the same order as the labels in getType. Any other value
     * leaves the ImageView's current image unchanged.
     */
    public static void choiceImg(int type_id, ImageView iv) {
        if (type_id == 1) {
            iv.setImageResource(R.drawable.note_list);
        }
        if (type_id == 2) {
            iv.setImageResource(R.drawable.hc);
        }
        if (type_id == 3) {
            iv.setImageResource(R.drawable.hr);
        }
        if (type_id == 4) {
            iv.setImageResource(R.drawable.dd);
        }
        if (type_id == 5) {
            iv.setImageResource(R.drawable.dx);
        }
        if (type_id == 6) {
            iv.setImageResource(R.drawable.wx);
        }

    }

    /**
     * Text label for types 1 to 6, in the same order as choiceImg. Any other value gives an empty
     * string.
     */
    public static String getType(int type_id) {
        return type_id == 1 ? "备注" : type_id == 2 ? "呼出" : type_id == 3 ? "呼入" : type_id == 4 ? "到店"
                : type_id == 5 ? "短信" : type_id == 6 ? "微信" : "";
    }

    /**
     * Takes seconds and multiplies by 1000 before formatting; for example, 86400 becomes 86400000
     * ms, one day after the epoch. Zero or negative input gives an empty string.
     */
    public static String getTime(long time) {
        if (time <= 0) {
            return "";
        }
        String delivery = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long delivery_time = time * 1000;
        delivery = sdf.format(delivery_time);
        return delivery;
    }

    public static String getTimeDetails(long time) {
        // Values up to 1000 seconds count as unset and give an empty string, a stricter cutoff
        // than the other second-based formatters use.
        if (time <= 1000) {
            return "";
        }
        String delivery = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long delivery_time = time * 1000;
        delivery = sdf.format(delivery_time);
        return delivery;
    }

    /**
     * Hour and minute only, from a timestamp in seconds. Zero or negative input gives an empty
     * string.
     */
    public static String getHourDetails(long time) {
        if (time <= 0) {
            return "";
        }
        String delivery = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        long delivery_time = time * 1000;
        delivery = sdf.format(delivery_time);
        return delivery;
    }

    public static String getTimeTalkDetails(long time) {
        if (time <= 0) {
            return "";
        }
        String delivery = "";
        // Slash-separated date followed by two spaces and the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        long delivery_time = time * 1000;
        delivery = sdf.format(delivery_time);
        return delivery;
    }

    /**
     * Shows a confirm dialog with the name and number. On confirm it places a direct call through
     * ACTION_CALL after saving is_app_call=true in "loading" and sa_call=1 in "sa_call". An empty
     * number only shows a toast. Without the CALL_PHONE permission a toast is shown and the dialog
     * stays open.
     */
    public static void callNum(final Context mContext, final String num, String name) {
        final CustomDialog customDialog = new CustomDialog(mContext, R.style.dialog_style);

        if (TextUtils.isEmpty(num)) {
            Toast.makeText(mContext, "没有获取到该联系人手机号码", Toast.LENGTH_SHORT).show();
        } else {
            if (customDialog != null && customDialog.isShowing()) {
            } else {
                customDialog.setContentView(R.layout.custom_dialog);
                customDialog.setTitle("是否联系该客户");
                customDialog.setMsg(name + " : " + num);

                customDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
                customDialog.show();

                // bt_qr and bt_qx are reached as static fields of CustomDialog, so their listeners
                // are set only after setContentView and show.
                CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // is_app_call is written before the permission check, so it stays set even
                        // when the call is then refused.
                        mContext.getSharedPreferences("loading", Context.MODE_PRIVATE).edit().putBoolean("is_app_call", true).commit();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + num);

                        intent.setData(data);

                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            CommomUtil.showToast(mContext, "请开启电话权限");
                            return;
                        }else {
                            SharedPreferences sp = mContext.getSharedPreferences("sa_call", Context.MODE_PRIVATE);
                            sp.edit().putInt("sa_call", 1).commit();
                            mContext.startActivity(intent);
                            if (customDialog != null) {
                                customDialog.dismiss();
                            }
                        }
                    }
                });

                CustomDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                    }
                });

            }
        }
    }

    /**
     * Same dialog and call flow as callNum. The only difference is that sa_call is stored as 0
     * instead of 1.
     */
    public static void callSANum(final Context mContext, final String num, String name) {

        final CustomDialog customDialog = new CustomDialog(mContext, R.style.dialog_style);
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(mContext, "没有获取到该联系人手机号码", Toast.LENGTH_SHORT).show();
        } else {
            if (customDialog != null && customDialog.isShowing()) {
            } else {
                customDialog.setContentView(R.layout.custom_dialog);
                customDialog.setTitle("是否联系该客户");
                customDialog.setMsg(name + " : " + num);
                customDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
                customDialog.show();

                CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.getSharedPreferences("loading", Context.MODE_PRIVATE).edit().putBoolean("is_app_call", true).commit();
                        String phoneNum = "" + num;
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phoneNum);
                        intent.setData(data);

                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            CommomUtil.showToast(mContext, "请开启电话权限");
                            return;
                        }else{
                            SharedPreferences sp = mContext.getSharedPreferences("sa_call", Context.MODE_PRIVATE);
                            sp.edit().putInt("sa_call", 0).commit();
                            mContext.startActivity(intent);
                            if (customDialog != null) {
                                customDialog.dismiss();
                            }
                        }
                    }
                });

                CustomDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears every key in the customer_id preferences before storing, so only the latest id
     * remains in that file.
     */
    public static void saveCallCustomer_id(Context context, int customer_id) {
        SharedPreferences sp = context.getSharedPreferences("customer_id", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
        sp.edit().putInt("customer_id", customer_id).commit();
    }

    /**
     * Ends both the pull-to-refresh state and the load-more state of the list.
     */
    public static void onLoad(XListView mAdapterView) {
        mAdapterView.stopRefresh();
        mAdapterView.stopLoadMore();
    }

    /**
     * Puts the separator only between items; for example, [a, b, c] with "," gives "a,b,c". An
     * empty list gives an empty string. Elements are appended through their string form, so a null
     * element becomes "null".
     */
    public static String listToString(List list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i)).append(separator);
            }
        }
        return sb.toString();
    }


    public static void showSnack(View v, String mes) {
        // Shown for 1500 ms with a grey background.
        Snackbar snackBar = Snackbar.make(v, mes, 1500);
        View view = snackBar.getView();
        view.setBackgroundColor(Color.parseColor("#9E9E9E"));
        snackBar.show();

    }

    public static void hideInput(View v, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the window token of the given view, so v must be attached to a window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
    }

    //软键盘
    public static void openInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard: it shows the keyboard when hidden and hides it when
        // already open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * True when no time is stored for name (0), or when enough time has passed for the model: 30
     * minutes for REFRESH_MODEL_1 and one day for REFRESH_MODEL_2. Any other model value is true
     * only on first use. For example, 40 minutes after setRefreshTime, model 1 gives true (2400000
     * ≥ 1800000) and model 2 gives false.
     */
    public static boolean is_need_refresh(Context context, String name, int model) {
        long time = getRefreshTime(context, name);
        long sys_time = System.currentTimeMillis();
        //第一次为0,30分钟刷新一次
        if (time == 0 || (sys_time - time >= 30 * 60 * 1000 && model == REFRESH_MODEL_1)
        /*每天一次*/
                || (sys_time - time >= 1000 * 60 * 60 * 24 && model == REFRESH_MODEL_2)) {
            return true;
        }
        return false;

    }
    /**
     * The two-argument form always applies the 30-minute rule.
     */
    public static boolean is_need_refresh(Context context, String name ) {
        long time = getRefreshTime(context, name);
        long sys_time = System.currentTimeMillis();
        //第一次为0,30分钟刷新一次
        if (time == 0 || sys_time - time >= 30 * 60 * 1000) {
            return true;
        }
        return false;

    }

    /**
     * Stores the current time in milliseconds under name. is_need_refresh measures elapsed time
     * from this value.
     */
    public static void setRefreshTime(Context context, String name) {
        if (sp == null) {
            sp = context.getSharedPreferences("refreshtime", Context.MODE_PRIVATE);
        }
        sp.edit().putLong(name, System.currentTimeMillis()).commit();
    }

    /**
     * Returns 0 for a name never stored, which is_need_refresh treats as needing a refresh.
     */
    public static long getRefreshTime(Context context, String name) {
        if (sp == null) {
            sp = context.getSharedPreferences("refreshtime", Context.MODE_PRIVATE);
            return sp.getLong(name, 0);
        } else {
            return sp.getLong(name, 0);
        }
    }

    /**
     * Stores any long under name, in the same file and through the same shared sp as the refresh
     * times.
     */
    public static void setRefreshId(Context context, String name, long id) {
        if (sp == null) {
            sp = context.getSharedPreferences("refreshtime", Context.MODE_PRIVATE);
        }
        sp.edit().putLong(name, id).commit();
    }

    public static long getRefreshId(Context context, String name) {
        if (sp == null) {
            sp = context.getSharedPreferences("refreshtime", Context.MODE_PRIVATE);
            return sp.getLong(name, 0);
        } else {
            return sp.getLong(name, 0);
        }
    }

    /**
     * 当前日期的后num天date
     * @param num
     */

    public static String showDateToday(int num) {
        // Adds num days to now, going back when num is negative, and formats as yyyy-MM-dd.
        // Calendar carries the change across month and year ends.
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, num);
        date = calendar.getTime();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sf.format(date);
        return today;
    }
    /**
     * Shifts now by num months and formats as yyyy-MM. Day-of-month clamping in Calendar.add
     * cannot change the output, because the day is not printed.
     */
    public static String showDateMonth(int num) {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, num);
        date = calendar.getTime();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
        String month = sf.format(date);
        return month;
    }

    public static void sendSMS(Context context, String phoneNumber, String message) {
        // divideMessage splits the text into SMS-sized parts, and each part is sent as its own
        // message with no sent or delivery intents. The toast therefore confirms that sending was
        // requested, not that it succeeded.
        SmsManager smsManager = SmsManager.getDefault();
        List<String> divideContents = smsManager.divideMessage(message);
        for (String text : divideContents) {
            smsManager.sendTextMessage(phoneNumber, null, text, null, null);
        }
        Toast.makeText(context, "发送完毕", Toast.LENGTH_SHORT).show();
    }


}

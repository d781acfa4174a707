/*
 * Holds the process-wide state of the app: a table of server addresses, the logged-in account and
 * session, one shared Volley request queue, and factories for per-account LiteOrm database files.
 * As the Application, App gets attachBaseContext from the system, which installs MultiDex, and
 * then onCreate. onCreate stores the application context, builds the request queue, opens the
 * "loading" preferences and loads account_id and session_id from them. Other classes then use the
 * static fields and methods without an instance. The database factories name their files from
 * account_id, and the lazy path of getRequestQueue needs the context that onCreate stores, so both
 * depend on onCreate having run first.
 */
package com.mivano.qifengcrm.volleyhttp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

/**
 * As an Application subclass, this gets attachBaseContext and then onCreate from the system. Every
 * other member is static and shared by the whole process.
 */
public class App extends  Application
{

    /**
     * ImagUrl, DriverUrl, SingnUrl and the two WxInfo fields are not final, so any class can
     * reassign them at runtime. They end in "/" except WxInfoUrl2, so a caller appends a bare path
     * to these and a "/"-led path to WxInfoUrl2.
     * The file hosts are settings: "crm.file_url" (uploaded files) and "crm.wx_info_url" override them.
     */
    public  static  String  ImagUrl=System.getProperty("crm.file_url", "http://img.cdn-bucket.example/");
    /**
     * Reads the same "crm.file_url" key as ImagUrl and SingnUrl, so one setting gives all three
     * the same host. Only the defaults differ, and DriverUrl's default equals SingnUrl's, so those
     * two start equal unless one is reassigned.
     */
    public  static  String  DriverUrl=System.getProperty("crm.file_url", "http://sign.cdn-bucket.example/");

    public  static  String  SingnUrl=System.getProperty("crm.file_url", "http://sign.cdn-bucket.example/");

    /**
     * Must be non-empty when the class loads, because WxInfoUrl2 below cuts off its last
     * character. A value set through "crm.wx_info_url" without a trailing slash loses a real
     * character there instead of the slash.
     */
    public  static  String  WxInfoUrl=System.getProperty("crm.wx_info_url", "http://wx-info.crm-vendor.example/");
    public  static  String  WxInfoUrl2=WxInfoUrl.substring(0, WxInfoUrl.length() - 1);


    /**
     * appUrl has no trailing slash, and every path joined to it below begins with "/". Keep both
     * rules when adding an endpoint, or the address gets a doubled or missing slash.
     * Both hosts are settings: the system properties "crm.app_url" and "crm.web_url" override them.
     */
    public final static String appUrl = System.getProperty("crm.app_url", "https://api.crm-vendor.example");
    /**
     * Read from "crm.web_url" the same way appUrl is read. No address in this class is built from
     * it.
     */
    public final static String appWebUrl = System.getProperty("crm.web_url", "https://h5.crm-vendor.example");
    /**
     * These final fields are read once when App is loaded, so a setting must be in place before then.
     */
    public final static String urLoading = appUrl+"/account/login";
    public final static String urlSentCode = appUrl+"/account/forget_password_vcode";
    public final static String urlGetNewPwd = appUrl+"/account/reset_password";
    public final static String urlNews = appUrl+"/message/message_list";
    public final static String urlSuggest = appUrl+"/tools/advice_new";
    public final static String urlChangePwd = appUrl+"/account/password_modify";
    public final static String urlSMS = appUrl+"/sms/template_list";
    public final static String urlNew_template = appUrl+"/sms/template_new";
    public final static String urlRemove_template = appUrl+"/sms/template_remove";

    public final static String urlTalk_new = appUrl + "/report/talk_new";
    public final static String urlCall_task = appUrl + "/report/call_task";
    public final static String urlCustomer_new = appUrl + "/report/customer_new";
    public  final  static String urlUpdateVersion = appUrl+"/tools/version_check";
    public  final  static String UrlAccount_logout = appUrl+"/account/logout";
    public  final static String UrlAccountUser_info = appUrl+"/account/user_info";
    public  final  static String UrlSales_list = appUrl+"/approve/sales_list";
    public  final  static  String UrlApproveItem_agree = appUrl+"/approve/item_agree";
    public  final  static  String Urlmodel_listv2 = appUrl+"/car/model_listv2";
    public  final  static  String Urlbrand_listv2 = appUrl+"/car/brand_listv2";
    public final static String UrlActiveCustomer_list = appUrl+"/active/customer_list";
    public  final static  String  UrlMobile_vcode = appUrl+"/account/mobile_vcode";
    public  final static  String  UrlMobile_modify = appUrl+"/account/mobile_modify";
    public final static String urllianxitongshi = appUrl + "/colleague/colleague_listv2";
    public  final static String UrlMessage_detail = appUrl + "/message/message_detail";

    public  final  static  String UrlStockStock_list = appUrl + "/stock/stock_list";
    public  final  static   String UrlItem_list = appUrl + "/notice/item_list";
    public  final  static String  UrlNoticeitem_remove = appUrl + "/notice/item_remove";
    public  final  static  String Urlapplyitem_list = appUrl + "/apply/item_list";
    public  final  static   String Urlbirthday_list = appUrl + "/message/birthday_list";
    public  final  static String  UrlMessageitem_edit = appUrl + "/message/item_edit";
    public  final static  String UrlMessage_new = appUrl + "/message/item_new";
    public  final static  String  UrlApproveItem_deny = appUrl + "/approve/item_deny";
    public  final static  String UrlApproveItem_reallocate = appUrl + "/approve/item_reallocate";
    /**
     * Holds "/approve/item_list", the list that UrlApproveItem_agree, _deny, _reallocate and
     * UrlApproveItem_detail act on.
     */
    public  final  static  String UrlApproveWait = appUrl + "/approve/item_list";
    public  final static String UrlActiveCustomer_reallocate = appUrl + "/active/customer_reallocate";
    public  final static String UrlCustomer_retask = appUrl + "/active/customer_retask";
    /**
     * Holds "/task/call_close". Look endpoints up by path, because several names in this table
     * differ from the path they hold.
     */
    public  final  static   String  UrlCall_delete = appUrl + "/task/call_close";
    /**
     * Holds "/task/visit_finish", while Urlvisit_delete on the next line holds
     * "/task/visit_close". Keep the two apart when changing either.
     */
    public  final  static  String  UrlVisit_close = appUrl + "/task/visit_finish";
    public  final  static   String Urlvisit_delete = appUrl + "/task/visit_close";
    public final static String UrlCall_visit = appUrl + "/task/call_visit";
    public final static String UrlCall_done = appUrl + "/task/call_done";
    public final static String UrlCall_today = appUrl + "/board/call_today";
    public final static String UrlCall_expired = appUrl + "/board/call_expired";
    public final static String UrlTalk_today = appUrl + "/board/talk_today";
    public final static String UrlCall_future = appUrl + "/task/call_future";
    public final static String UrlTask_index = appUrl + "/task/index";
    public final static String UrlCall_todo = appUrl + "/task/call_todo";
    public final static String UrlDriverItem_new = appUrl + "/driver/item_new";
    public final static String UrlDriverItem_list = appUrl + "/driver/item_list";
    public final static String UrlDriverGet_item = appUrl + "/driver/item_detail";
    public final static String UrlUploadTtoken = appUrl + "/upload/token";
    public  final  static String Url_refresh_token = appUrl +"/account/refresh_token";
    public final static String UrlCustomer_today = appUrl + "/board/customer_today";
    public  final static String UrlCustomer_detail  = appUrl + "/customer/customer_detail";
    public final static String Urlclue_detail = appUrl + "/clue/clue_detail";
    public  final  static String UrlToolSetting = appUrl + "/tools/setting";
    public  final  static String UrlToolsAccount_apply = appUrl + "/tools/account_apply";
    public  final  static String UrlStockStock_detail = appUrl + "/stock/stock_detail";
    /**
     * Holds "/message/item_remove", the message counterpart of UrlNoticeitem_remove's
     * "/notice/item_remove".
     */
    public  final  static  String UrlMessageItem_delete = appUrl + "/message/item_remove";
    /**
     * "/message/item_list" is a different endpoint from urlNews's "/message/message_list".
     */
    public  final  static  String UrlMessageItem_list = appUrl + "/message/item_list";
    public  final  static  String UrlDriverItem_sign = appUrl + "/driver/item_sign";
    public  final  static  String UrlDriverItem_remove = appUrl + "/driver/item_remove";
    /**
     * Goes under "/service/"; UrlAccountQrcode further down holds the plain "/account/qrcode".
     */
    public  final  static String UrlserviceAccountQrcode = appUrl + "/service/account/qrcode";

    /**
     * The share addresses pair a list with an occupy action, first for customers and then for
     * clues.
     */
    public  final  static  String UrlShareCustomer_list = appUrl + "/share/customer_list";
    public  final  static  String UrlShareCustomer_occupy = appUrl + "/share/customer_occupy";
    public  final  static  String UrlShareClue_list = appUrl + "/share/clue_list";
    public  final  static  String UrlShareClue_occupy = appUrl + "/share/clue_occupy";
    public  final static  String UrlStockStore_list = appUrl + "/stock/store_list";
    public  final static  String UrlStockStock_lock = appUrl + "/stock/stock_lock";
    public  final  static String UrlStockWarehouse_list = appUrl + "/stock/warehouse_list";
    public  final static String   UrlCustomer_edit = appUrl + "/customer/customer_edit";
    public  final static  String UrlBoardVisit_month = appUrl + "/board/visit_month";
    public  final static  String UrlCar_delivery_month = appUrl + "/board/car_delivery_month";
    public  final static  String UrlCar_order_month = appUrl + "/board/car_order_month";
    public   final static String UrlInfo_modify = appUrl + "/account/info_modify_v2";
    public final  static String UrlwxtrydriverItem_list = appUrl +"/wxtrydriver/item_list";
    public final  static String UrlwxenquiryItem_list = appUrl +"/wxenquiry/item_list";
    public final  static String UrlQreportCompany_stat = appUrl+"/qreport/company_stat";
    public final  static String UrlReportUser_stat = appUrl+"/qreport/user_stat";
    public final  static  String UrlwxchangecarItem_list = appUrl+"/wxchangecar/item_list";
    public final  static  String UrlWxenquiryDetail = appUrl+"/wxenquiry/detail";
    public final  static  String UrlwxtrydriverDetail = appUrl+"/wxtrydriver/detail";
    public final  static  String UrlwxtrydriverConfirm = appUrl+"/wxtrydriver/confirm";
    public  final static  String UrlwxtrydriverCancel = appUrl+"/wxtrydriver/cancel";
    public  final  static String UrlwxchangecarDetail = appUrl+"/wxchangecar/detail";
    public  final  static String UrlwxchangecarConfirm = appUrl+"/wxchangecar/confirm";
    public  final  static String UrlwxtryquiryConfirm = appUrl+"/wxenquiry/confirm";
    public  final  static String UrlreportPlan = appUrl+"/report/plan";
    public  final static String UrlreportPerformance_list = appUrl+"/report/performance_list";

    public  final  static String Url_sa_index = appUrl+"/service/task/index";
    public  final  static  String Url_sa_today_visit = appUrl+"/service/task/today_visit";
    public  final  static  String Url_sa_customer_check = appUrl+"/service/customer/customer_check";
    public  final  static  String Url_sa_maintain_list = appUrl+"/service/task/maintain_list";
    public  final  static  String Url_sa_insurance_list = appUrl+"/service/task/insurance_list";
    /**
     * The "/service/businessorder/" paths run from here to Url_businessorder_order_list.
     * Urlcustomer_item_to_share and Urlcustomer_item_to_user further down also use that prefix.
     */
    public  final  static  String Url_business_order_occupy_list = appUrl+"/service/businessorder/occupy_list";
    public  final  static  String Url_order_detail = appUrl+"/service/businessorder/order_detail";
    public  final  static  String Url_business_order_share_occupy = appUrl+"/service/businessorder/share_occupy";
    public  final  static  String Url_business_order_share_list = appUrl+"/service/businessorder/share_list";
    public  final  static  String Url_businessorder_order_list = appUrl+"/service/businessorder/order_list";
    public  final  static  String Urlcustomer_last_contact_list = appUrl+"/customer/last_contact_list";
    /**
     * The path is "/customer/transfer_list", with no "last" in it.
     */
    public  final  static  String Urlcustomer_last_transfer_list = appUrl+"/customer/transfer_list";
    public  final  static String Url_sacar_customer_car_list = appUrl+"/service/customer/car_list";
    public  final  static  String Url_sacar_order_list = appUrl+"/service/carinfo/order_list";
    /**
     * Holds "/service/carinfo/follow_list" despite the contact name.
     */
    public  final  static  String Url_sacar_last_contact_list = appUrl+"/service/carinfo/follow_list";
    public  final  static  String Url_sacar_talk_list = appUrl+"/service/talk/talk_list";
    public  final  static  String Url_sacar_customer_detail = appUrl+"/service/customer/customer_detail";
    public  final  static  String Url_sacar_item_list = appUrl+"/service/carinfo/item_list";
    public  final  static  String Url_sacar_item_new = appUrl+"/service/carinfo/item_new";
    public  final  static  String Url_sacar_item_detail = appUrl+"/service/carinfo/item_detail";
    public  final  static  String Url_sacar_customer_edit = appUrl+"/service/customer/customer_edit";

    public  final  static  String Url_sacar_customer_and_car_new = appUrl+"/service/carinfo/customer_and_car_new";
    public  final  static  String Url_service_carinfo_search = appUrl+"/service/carinfo/search";

    public  final  static String Url_aftersales_list = appUrl+"/user/aftersales_list";
    /**
     * Holds "/user/sales_list", a different endpoint from UrlSales_list's "/approve/sales_list".
     */
    public  final  static String Url_sales_list = appUrl+"/user/sales_list";
    /**
     * Differs from UrlTalk_talk_new further down only by letter case in the name, but points at
     * "/service/talk/talk_new" rather than "/talk/talk_new".
     */
    public  final  static  String Url_talk_talk_new = appUrl+"/service/talk/talk_new";
    public  final  static  String Url_talk_upload_sign = appUrl+"/service/talk/talk_upload_sign";
    public  final  static  String Url_service_task_visit_close = appUrl+"/service/task/visit_close";
    public  final  static  String Url_service_wxinsurance_confirm = appUrl+"/service/wxinsurance/confirm";
    public  final  static  String Url_service_wxinsurance_detail = appUrl+"/service/wxinsurance/detail";
    //    维修
    public  final  static  String Url_wxrepair_cancel = appUrl+"/service/wxrepair/cancel";
    public  final  static  String Url_wxrepair_confirm = appUrl+"/service/wxrepair/confirm";
    public  final  static  String Url_wxrepair_deal = appUrl+"/service/wxrepair/deal";
    public  final  static  String Url_wxrepair_detail = appUrl+"/service/wxrepair/detail";
    public  final  static  String Url_wxrepair_edit = appUrl+"/service/wxrepair/edit";
    public  final  static  String Url_wxrepair_item_list = appUrl+"/service/wxrepair/item_list";

    //    保养
    public  final  static  String Url_wxmaintain_cancel = appUrl+"/service/wxmaintain/cancel";
    public  final  static  String Url_wxmaintain_confirm = appUrl+"/service/wxmaintain/confirm";
    public  final  static  String Url_wxmaintain_deal = appUrl+"/service/wxmaintain/deal";
    public  final  static  String Url_wxmaintain_detail = appUrl+"/service/wxmaintain/detail";
    public  final  static  String Url_wxmaintain_edit = appUrl+"/service/wxmaintain/edit";
    public  final  static  String Url_wxmaintain_item_list = appUrl+"/service/wxmaintain/item_list";

    //    保险
    public  final  static  String Url_wxinsurance_cancel = appUrl+"/service/wxinsurance/cancel";
    /**
     * Builds the same string as Url_service_wxinsurance_confirm, so both names reach one endpoint.
     * This group has no detail field; the insurance detail address is
     * Url_service_wxinsurance_detail.
     */
    public  final  static  String Url_wxinsurance_confirm = appUrl+"/service/wxinsurance/confirm";
    public  final  static  String Url_wxinsurance_deal = appUrl+"/service/wxinsurance/deal";
    public  final  static  String Url_wxinsurance_edit = appUrl+"/service/wxinsurance/edit";
    public  final  static  String Url_wxinsurance_item_list = appUrl+"/service/wxinsurance/item_list";

    //    救援
    public  final  static  String Url_wxrescue_cancel = appUrl+"/service/wxrescue/cancel";
    public  final  static  String Url_wxrescue_confirm = appUrl+"/service/wxrescue/confirm";
    public  final  static  String Url_wxrescue_deal = appUrl+"/service/wxrescue/deal";
    public  final  static  String Url_wxrescue_detail = appUrl+"/service/wxrescue/detail";
    public  final  static  String Url_wxrescue_edit = appUrl+"/service/wxrescue/edit";
    public  final  static  String Url_wxrescue_item_list = appUrl+"/service/wxrescue/item_list";

    public  final  static  String Url_wxevaluate_item_list = appUrl+"/service/wxevaluate/item_list";




    //    本人车辆相关
    public  final  static  String Url_service_carinfo_item_edit = appUrl+"/service/carinfo/item_edit";
    /**
     * Shares the "/service/carinfo/" prefix with the Url_sacar_item_ fields and Urlcar_active.
     */
    public  final  static  String Url_service_my_item_list = appUrl+"/service/carinfo/my_item_list";

    //    wxyuyue
    public  final  static  String Url_wxtrydriver_confirm_visit = appUrl+"/wxtrydriver/confirm_visit";



/**
 * The counterpart of UrlStockStock_lock's "/stock/stock_lock".
 */
public final static String  UrlStockStock_unlock = appUrl+ "/stock/stock_unlock";
    public final static String  UrlTalk_list = appUrl+ "/talk/talk_list";
    public final static String  UrlApproveItem_detail = appUrl+ "/approve/item_detail";
    public final static String  Urlapplyitem_detail = appUrl+ "/apply/item_detail";



    public final static String  UrlClue_new = appUrl+ "/clue/clue_new";
    public final static String  UrlClue_list = appUrl+ "/clue/clue_list";
    public final static String  UrlClueClue_edit = appUrl+ "/clue/clue_edit";
    /**
     * Holds "/clue/talk_list", the list matching UrlCluetalk_edit, UrlCluetalk_remove and
     * UrlClueClue_talk_new below.
     */
    public final static String  UrlClueClue_list = appUrl+ "/clue/talk_list";
    public final static String  UrlClueFail = appUrl+ "/clue/fail";
    public final static String  UrlClueFail_reason_list = appUrl+ "/clue/fail_reason_list";
    public final static String UrlApplyItem_backout = appUrl + "/apply/item_backout";
    public final static String UrlApplyItem_renew = appUrl + "/apply/item_renew";
    public final static String UrlCluetalk_edit = appUrl + "/clue/talk_edit";
    public final static String UrlCluetalk_remove = appUrl + "/clue/talk_remove";
    public final static String UrlTalk_edit = appUrl + "/talk/talk_edit";
    /**
     * Holds the "searchv2" path, not "/customer/search".
     */
    public final static String Urlcustomersearch = appUrl + "/customer/searchv2";
    public final static  String UrlClueClue_talk_new = appUrl + "/clue/talk_new";
    public final static String UrlCustomerCustomer_car_new = appUrl + "/customer/customer_car_new";
    public final static String UrlCustomerCustomer_car_edit = appUrl + "/customer/customer_car_edit";
    public final static String UrlCustomerCustomer_car_list = appUrl + "/customer/customer_car_list";
    public final static String UrlCustomerCustomer_car_remove = appUrl + "/customer/customer_car_remove";
    public  final static  String Urlcall_finish = appUrl + "/task/call_finish";
    public  final static  String Urlcall_visit_expire = appUrl +"/task/call_visit_expire";
    /**
     * Goes under "/service/carinfo/", unlike the "/car/" addresses that follow.
     */
    public  final static  String Urlcar_active = appUrl + "/service/carinfo/active";
    public  final static  String Urlcar_color_list = appUrl + "/car/color_list";
    public  final static  String Urlcar_style_list = appUrl + "/car/style_list";

    public  final static String UrlClue_contact_today = appUrl + "/board/clue_contact_today";
    public final static String UrlClue_today = appUrl + "/board/clue_today";
    public final static String UrlClue_month = appUrl + "/board/clue_month";
    public final static String UrlCustomerOccupy_list = appUrl + "/customer/occupy_list";
    public final static String Urlcustomer_customer_transfer = appUrl + "/customer/customer_transfer";
    public final static String UrlCustomer_list = appUrl + "/customer/customer_list";
    public final static String UrlClueOccupy_list = appUrl + "/clue/occupy_list";
    /**
     * Holds "/customer/customer_new". UrlCustomer_new holds "/report/customer_new", which is a
     * different endpoint.
     */
    public final static String UrlCustomer_new1 = appUrl + "/customer/customer_new";
    public final static String  UrlCustomerCustomer_to_retain = appUrl + "/customer/customer_to_retain";
    public final static String Urlcustomer_customer_to_share = appUrl + "/customer/customer_to_share";
    public  final  static String Urlcustomer_wx_info = appUrl + "/customer/wx_info";
    public final static String UrlCustomer_stage = appUrl + "/report/customer_stage";
    public final static String UrlTalk_prepare = appUrl + "/talk/talk_prepare";

    public final static String UrlTag_list = appUrl + "/talk/tag_list";
    public final static String UrlTalk_talk_new = appUrl + "/talk/talk_new";

    /**
     * Named for customers, but the path is under "/service/businessorder/".
     */
    public final static String Urlcustomer_item_to_share = appUrl + "/service/businessorder/item_to_share";
    public final static String Urlcustomer_item_to_user = appUrl + "/service/businessorder/item_to_user";
    public  final  static String UrlCustomer_grade = appUrl + "/report/customer_grade";
    public  final  static String UrltaskCar_delivery_today = appUrl +"/task/car_delivery_today";
    /**
     * UrlBigdataIndex and UrlBigdataTop_car belong with the "/bigdata/" group below.
     */
    public  final static  String UrlBigdataIndex =  appUrl +"/bigdata/index";
    public final static String UrlBigdataTop_car = appUrl +"/bigdata/top_car";
    public final static String UrlBoardIndex = appUrl +"/board/index";
    public final static String  UrlBoardVisit_today = appUrl +"/board/visit_today";
    public final static String UrlCar_delivery_today  = appUrl +"/board/car_delivery_today";
    public final static String UrlBoardCar_order_today = appUrl + "/board/car_order_today";
    public final static String UrlBoardCar_undelivery = appUrl +"/board/car_undelivery";
    public final  static String UrlBoardTry_driver_today = appUrl +"/board/try_driver_today";
    public  final  static String UrlBoardTry_driver_month = appUrl +"/board/try_driver_month";
    public  final  static String UrlAccountQrcode = appUrl + "/account/qrcode";
    public  final  static  String Urltemplate_edit = appUrl+ "/sms/template_edit";
   //  大数据
    public  final  static String UrlBigdataCall_task = appUrl+ "/bigdata/call_task";
    public  final static  String UrlBigdataTop_store = appUrl+ "/bigdata/top_store";
    public  final static  String UrlBigdataCustomer_talk = appUrl+ "/bigdata/customer_talk";
    public final static  String UrlBigdataCustomer_visit = appUrl+ "/bigdata/customer_visit";
    public final static  String UrlBigdataCustomer_try = appUrl+ "/bigdata/customer_try";

    //大数据标准版本
    public  final  static String UrlBigstoreCall_task = appUrl+ "/bigstore/call_task";
    /**
     * Holds "/bigstore/top_user", while UrlBigdataTop_store holds "/bigdata/top_store".
     */
    public  final static  String UrlBigstoreTop_store = appUrl+ "/bigstore/top_user";
    public  final static  String UrlBigstoreIndex = appUrl + "/bigstore/index";
    public final static  String    UrlBigstoreTop_car = appUrl +"/bigstore/top_car";
    public  final  static String UrlBigstoreCustomer_talk = appUrl+ "/bigstore/customer_talk";
    public final static  String UrlBigstoreCustomer_try = appUrl+ "/bigstore/customer_try";
    public final static  String UrlBigstoreCustomer_visit = appUrl+ "/bigstore/customer_visit";




/**
 * Null until onCreate stores the application context in it. getContext and the lazy path of
 * getRequestQueue read it.
 */
private static Context context;
    /**
     * One Volley queue for the whole process. onCreate or getRequestQueue creates it, and nothing
     * here replaces it afterwards.
     */
    private   static   RequestQueue queue;
    /**
     * Package-private. onCreate sets it to the system-created instance, or getInstance sets it if
     * called first.
     */
    static  App  app;
    /**公司名称*/
    public  static String company_name;
    /**店铺名称*/
    public  static String store_name;
    /**
     * Null until onCreate opens the private "loading" preferences file.
     */
    public  static   SharedPreferences sp;
    /**
     * Base names of the per-account database files. The factories below prefix each with
     * account_id and "_", so account "42" opens "42_qifeng.db". These are not final, so
     * reassigning one redirects every later factory call.
     */
    public static  String DB="qifeng.db";
    public static  String DBInStore ="instore.db";
    public static  String DBTelBefore ="telbefore.db";
    public static  String DBOrederCarMonth ="monthordercar.db";
    public static  String DBTodayCall ="todaycall.db";
    public static  String DBsalse ="sales.db";
    public static  String DBOrderSiderBar ="ordersiderbar.db";
    public static  String TodayAddClue ="todayaddclue.db";
    /**
     * Private, so only dbAddCustomerToday reads it.
     */
    private static  String DBTodayAddCustomer ="customeraadtoday.db";
    public static  String DBTodayAddTask ="addtodaytalk.db";
    public static  String DBTodayFollowClue ="followtodaycule.db";
    public  static String  DBtoday = "today.db";
    /** SharePreferenced存储帐号ID*/
    public static String  account_id = "0";
    /** SharePreferenced存储session_id*/
    public static String  session_id;
    public static  boolean  NOT_BACKGROUND=false;

    public static  int ISSHOWCHAT =0;
    /**
     *
     * @param company_name 设置公司名称
     */
    public static void setCompany_name(String company_name) {
        // Only changes memory. Nothing in this class writes it to sp or reads it back, so it is
        // null after each process start until set again.
        App.company_name = company_name;
    }

    /**
     *
     * @param store_name 设置店铺名称
     */
    public static void setStore_name(String store_name) {
        // Like company_name, this is held in memory only.
        App.store_name = store_name;
    }
    /**
     *
     * @param account_id 设置登录帐号ID
     */
    public static void setAccount_id(String account_id) {
        // Changes the prefix of every later db factory call, while a DataBase obtained earlier
        // still points at the previous account's file. This does not write sp, and onCreate
        // reloads account_id from sp, so the next start sees what sp holds.
        App.account_id = account_id;
    }
    /**
     *
     * @param session_id 设置登录帐号session_id
     */
    public static void setSession_id(String session_id) {
        // Memory only. At the next start onCreate replaces it with sp's "session_id".
        App.session_id = session_id;
    }
    /**
     * 获取上下文
     */
    public static Context getContext() {
        // Returns null before onCreate has run.
        return context;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so the getInstance calls below return this system-created object instead
        // of building a new App.
        app = this;
        // Kept for getContext and for getRequestQueue's lazy path.
        context = this.getApplicationContext();
        //volley http请求队列实例化
        if (queue == null)
        {
            // The null check keeps a queue that already exists instead of building a second one.
            queue = Volley.newRequestQueue(this.getApplicationContext());
        }

        // account_id and session_id are read below from keys of the same names in this file.
        sp = context.getSharedPreferences("loading", Context.MODE_PRIVATE);
        // app was already set above, so this only returns this instance.
        App.getInstance();
        //获取SharePreferenced核心人员ID
        App.account_id = sp.getString("account_id", "0");

        App.getInstance();
        // A missing entry yields "0", so session_id is non-null after onCreate even though its
        // field starts as null.
        App.session_id = sp.getString("session_id", "0");//获取SharePreferenced中的session_id
        //用来判断app在什么状况在运行
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.build());
    }
    /**
     * Each factory builds "<account_id>_<name>" and passes it with the caller's context to
     * LiteOrm.newInstance. With account_id "0", its value before any stored login, this opens
     * "0_followtodaycule.db".
     */
    public  static  DataBase dbTodayFollowClue(Context context)
    {
        return  LiteOrm.newInstance(context,App.account_id + "_"+ DBTodayFollowClue);
    }
    /**
     * The file name is fixed at the moment of the call: account "42" gives "42_today.db", and a
     * later setAccount_id does not move the returned DataBase.
     */
    public  static  DataBase dbToday(Context context)
    {
        return  LiteOrm.newInstance(context,App.account_id + "_"+ DBtoday);
    }
    public static DataBase dbTodayAddTask(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_" + DBTodayAddTask);
    }

    /**
     * Uses TodayAddClue, the one base-name field here without a DB prefix.
     */
    public static DataBase dbAddTodayclueInstence(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_" + TodayAddClue);
    }
    /**
     * With account "42" this opens "42_customeraadtoday.db".
     */
    public static DataBase dbAddCustomerToday(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_" + DBTodayAddCustomer);
    }

    public static DataBase dorderSider(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_" + DBOrderSiderBar);
    }
    public static DataBase dbsalsel(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_" + DBsalse);
    }
    public static DataBase dbTodayCall(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_" + DBTodayCall);
    }
    /**
     * The only factory with a literal name instead of a field. Account "42" gives
     * "42_chatMessage.db".
     */
    public static DataBase dbChatMessage(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_chatMessage.db" );
    }

    public static DataBase dbOrederCarMonth(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_" + DBOrederCarMonth);
    }
    /**
     * Uses DB, so the default name is "<account_id>_qifeng.db".
     */
    public static DataBase dbInstance(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_" + DB);
    }
    /**
     * Uses DBInStore, while the next factory uses DBTelBefore despite its similar name.
     */
    public static DataBase dbInStroeInstance(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_" + DBInStore);
    }
    public static DataBase dbInStroeTelBefore(Context context) {
        return LiteOrm.newInstance(context, App.account_id + "_" + DBTelBefore);
    }

    /**
     * 获取实例化
     */
    public  static App getInstance()
    {
        // After onCreate this returns the system's instance. If called earlier, it stores a new
        // App built with the constructor, and onCreate later overwrites app with the system's
        // instance.
        if (app==null)
        {
            app =new App();

        }
        return  app;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, because MultiDex reads the app's files through the
        // base context just attached, and before onCreate, so classes from secondary dex files can
        // load there.
        MultiDex.install(this);
    }

    /**
     * 获取volley实例
     */
    public static RequestQueue getRequestQueue()
    {
        // Normally returns the queue built in onCreate. The fallback builds one from
        // App.getContext(), which is null until onCreate has run, so this must be called after
        // onCreate.
        if (queue==null)
        {
            // The result is discarded; the call only makes sure app is set.
            App.getInstance();
            queue = Volley.newRequestQueue(App.getContext());
        }
        return queue;
    }
}

/*
 * Carries the full detail of one application: customer contact and stage data; order, delivery,
 * insurance, loan and trade-in figures; the interview-approval flag; and the application and
 * review fields also found in Apply. Every field is private with only a getter, so values come in
 * by reflection and are read-only to the rest of the code; anything not supplied stays 0 or null.
 * Money amounts and mileage are held as String, so callers must parse them before any arithmetic.
 * The flags buy_type, is_insurance and is_decorate decide which later fields are expected to be
 * filled.
 */
package com.mivano.qifengcrm.util.entity;

/**
 * 申请表详情的类
 */
public class Apply_Details {
    /**
     * A long here, while Apply keeps id as an int, so code moving ids between the two must convert
     * explicitly.
     */
    private long id;
    private int user_id;
    private long account_id;
    private long store_id;
    private long company_id;
    private String name_index;
    private String name;
    private String mobile;
    private String weixin;
    private int source_id;
    private String note;
    private int is_replace;
    private int clue_id;
    private int stage_id;
    private String buy_car_model;
    private int buy_car_model_id;
    private String order_car_model;
    /**
     * The money values in this class (earnest money, insurance, amount, loan and insurance
     * amounts) are Strings. Missing values are null rather than 0, and a value like "1000.00" has
     * to be parsed before comparing or summing.
     */
    private String order_earnest_money;
    private int order_delivery_date;
    private String delivery_car_model;
    private String insurance_money;
    private String amount_money;
    private int customer_grade_id;
    private String intent_car_model;
    private int intent_car_model_id;
    /**
     * The contact, add, next-call and update times are longs. order_delivery_date, order_date and
     * old_car_buy_date are ints, so mixing them in one expression widens the int side to long.
     */
    private long last_contact_time;
    private long add_time;
    private long next_call_time;
    private long update_time;
    private int state;
    private int call_times;
    private int failure_time;

    private String failure_reason;

    private int failure_status;//	转入公海定时任务状态	0=未处理1=已超24小时
    /**
     * This interview-approval state is distinct from apply_status and approve_state below. All
     * three are plain ints that default to 0, so a missing value reads as 0 in each code set.
     */
    private int approve_status;//	面谈审批状态	0无申请1面谈申请待审批2面谈申请通过3面谈申请不通过
    /**
     * Check this before reading the loan data. Per the notes on is_insurance and loan_month,
     * amount_money and loan_month are only sent when buy_type is 1. For 0 or 2 they stay null and
     * 0.
     */
    private int buy_type;//	购买类型	0全款购买1贷款购买2置换购买
    private String car_color;//	购买方车辆颜色	抢单成功接收传car_color
    private int order_date;//	订单预计提车日	抢单成功接收传order_date
    /**
     * Acts as a switch: only when it is 1 is insurance_money expected. With 0, insurance_money
     * stays null.
     */
    private int is_insurance;//	购买方订单是否购买保险0否1是	抢单成功接收传is_insurance，1的时候接收传insurance_money，buy_type为1的时候接收传amount_money
    /**
     * When this is 1, decorate_goods is expected to hold the add-on items. With 0, decorate_goods
     * stays null.
     */
    private int is_decorate;//	是否需要精品0不需要1需要	抢单成功接收传is_decorate，1的时候接收传decorate_goods
    private String order_present;
    private String order_discount;
    private String order_car_color;
    private int talk_id;
    /**
     * The long application time, kept next to apply_reason, apply_note and apply_status so one
     * object holds the whole application.
     */
    private long apply_time;
    //申请原因
    private String apply_reason;

    //申请备注
    private String apply_note;
    //申请状态1申请中2审核通过3审核不通过
    private int apply_status;

    //审批结果0待审批1同意2不同意不传值获RO为全部
    private int approve_state;
    //审批人id
    private int manager_id;

    //审批批注
    private String approve_note;
    //审批时间
    private long approve_time;

    //    "old_car_buy_date": 0, //旧车购买时间
    private int old_car_buy_date;
    //    "old_car_mileage": 100.0000, //旧车里程数
    private String old_car_mileage;
    //    "old_car_model": "梅塞德斯奔驰", //旧车型号
    private String old_car_model;
    //    "grade": "老客户", //客户等级
    private String grade;
    //    "delivery_date": 1447840242, //交车日期
    private long delivery_date;
    //    "loan_amount": 1000.00, //贷款金额
    private String loan_amount;
    //    "insurance_amount": 1000.00, //保险金额
    private String insurance_amount;
    //    "engine_no": "111222333", //发动机号
    private String engine_no;
    //    "delivery_car_style": "车款", //交车车款
    private String delivery_car_style;
    //    "order_car_style": "车款", //订车车款
    private String order_car_style;
    //    "next_insurance_date": 14800009999, //下次保验时间
    private long next_insurance_date;
    //    "insurance_company": "保险公司", //保验公司
    private String insurance_company;
    //    "decorate_goods": "精品配置", //精品配置
    private String decorate_goods;
    /**
     * Filled only once a review has passed or refused. While the application is pending, this is
     * null and approve_time is 0.
     */
    private String  approve_real_name;//	审批人姓名	收到通过或拒绝传approve_real_name
    /**
     * Months as an int. It defaults to 0 for any buy_type other than 1.
     */
    private int loan_month;//	贷款时长(月)	收到buy_type==1时传 loan_month
    private String car_no;//	车牌号	收到用户输入车牌时传car_no
    private String vin;//	车架号码	收到用户输入车牌时传vin
    private String delivery_car_color;//	交车颜色	收到用户输入车牌时传delivery_car_color

    public String getDecorate_goods() {
        return decorate_goods;
    }

    public String getInsurance_company() {
        return insurance_company;
    }

    public long getNext_insurance_date() {
        return next_insurance_date;
    }

    public String getDelivery_car_style() {
        return delivery_car_style;
    }

    public String getOrder_car_style() {
        return order_car_style;
    }

    public String getEngine_no() {
        return engine_no;
    }

    public String getInsurance_amount() {
        return insurance_amount;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public long getDelivery_date() {
        return delivery_date;
    }

    public String getGrade() {
        return grade;
    }

    public String getOld_car_model() {
        return old_car_model;
    }

    public String getOld_car_mileage() {
        return old_car_mileage;
    }

    /**
     * An int, unlike delivery_date and next_insurance_date, which are longs.
     */
    public int getOld_car_buy_date() {
        return old_car_buy_date;
    }

    public String getApprove_real_name() {
        return approve_real_name;
    }

    public int getLoan_month() {
        return loan_month;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getVin() {
        return vin;
    }

    public String getDelivery_car_color() {
        return delivery_car_color;
    }

    public String getOrder_present() {
        return order_present;
    }

    public String getOrder_discount() {
        return order_discount;
    }

    public String getOrder_car_color() {
        return order_car_color;
    }

    public int getTalk_id() {
        return talk_id;
    }

    public long getApply_time() {
        return apply_time;
    }

    public String getApply_reason() {
        return apply_reason;
    }

    public String getApply_note() {
        return apply_note;
    }

    public int getApply_status() {
        return apply_status;
    }

    public int getManager_id() {
        return manager_id;
    }

    /**
     * The review outcome code. It is separate from getApply_status, which tracks the application
     * itself.
     */
    public int getApprove_state() {
        return approve_state;
    }

    public String getApprove_note() {
        return approve_note;
    }

    public long getApprove_time() {
        return approve_time;
    }

    public long getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public long getAccount_id() {
        return account_id;
    }

    public long getStore_id() {
        return store_id;
    }

    public long getCompany_id() {
        return company_id;
    }

    public String getName_index() {
        return name_index;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWeixin() {
        return weixin;
    }

    public int getSource_id() {
        return source_id;
    }

    public String getNote() {
        return note;
    }

    public int getIs_replace() {
        return is_replace;
    }

    public int getClue_id() {
        return clue_id;
    }

    public int getStage_id() {
        return stage_id;
    }

    public String getBuy_car_model() {
        return buy_car_model;
    }

    public int getBuy_car_model_id() {
        return buy_car_model_id;
    }

    public String getOrder_car_model() {
        return order_car_model;
    }

    public String getOrder_earnest_money() {
        return order_earnest_money;
    }

    public int getOrder_delivery_date() {
        return order_delivery_date;
    }

    public String getDelivery_car_model() {
        return delivery_car_model;
    }

    public String getInsurance_money() {
        return insurance_money;
    }

    public String getAmount_money() {
        return amount_money;
    }

    public int getCustomer_grade_id() {
        return customer_grade_id;
    }

    public String getIntent_car_model() {
        return intent_car_model;
    }

    public int getIntent_car_model_id() {
        return intent_car_model_id;
    }

    public long getLast_contact_time() {
        return last_contact_time;
    }

    public long getAdd_time() {
        return add_time;
    }

    public long getNext_call_time() {
        return next_call_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public int getState() {
        return state;
    }

    public int getCall_times() {
        return call_times;
    }

    public int getFailure_time() {
        return failure_time;
    }

    public String getFailure_reason() {
        return failure_reason;
    }

    public int getFailure_status() {
        return failure_status;
    }

    /**
     * Returns the interview-approval code. Do not confuse it with getApply_status or
     * getApprove_state; their names are close, but each reads a different field.
     */
    public int getApprove_status() {
        return approve_status;
    }

    public int getBuy_type() {
        return buy_type;
    }

    public String getCar_color() {
        return car_color;
    }

    public int getOrder_date() {
        return order_date;
    }

    /**
     * Returns is_insurance, 0 or 1. The method is spelled getis_insurance, with a lower-case i, so
     * callers must use exactly that name.
     */
    public int getis_insurance() {
        return is_insurance;
    }

    public int getIs_decorate() {
        return is_decorate;
    }
}

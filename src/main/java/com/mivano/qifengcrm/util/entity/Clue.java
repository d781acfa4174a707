/*
 * Represents one lead: customer contact data, ownership and sharing state, occupancy by an
 * operator, car-model interests, order and delivery figures, and follow-up times. Unlike the other
 * entities here, it implements Serializable and has setters for its core contact, order, money and
 * time fields, so a Clue can be built or edited in memory. Status fields such as clue_state,
 * create_state and the share, occupy and operator values have getters only. It is also a LiteOrm
 * row keyed by the auto-increment field i rather than by id.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * Serializable, so the whole object, including the ORM key i and every status field, can be
 * written to and read back from a Java object stream.
 */
public class Clue  implements Serializable {
    /**
     * A fixed version id for Java serialization. Reading a stream written under a different
     * serialVersionUID fails with InvalidClassException, so keep this value unchanged unless old
     * serialized data should be rejected.
     */
    private static final long serialVersionUID = 13L;
    private int id;
    private String age_range;//	年龄	示例：18-30岁
    private int sex;//	性别	抢单成功接收传sex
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
    /**
     * Kept apart from id, with a setter of its own. Setting one never changes the other.
     */
    private int clue_id;
    private int stage_id;

    private int type_id;
    private String content;//	沟通内容
    private int talk_id;//	沟通id
    private String create_real_name;//	创建人	查看创建人姓名需要：声明一个字段来接收
    private int create_user_id;//	创建人id	查看创建人姓名需要：声明一个字段来接收
    private int call_times;
/**
 * Has no setter. Read it as an enumerated code: per its note, 0 or any unlisted number means
 * unknown, so test against the listed values rather than ranges.
 */
private int clue_state;//	线索状态	2=未分配5=未跟进6=已跟进7=已入店8=已公海9=已转移抢单成功接收传clue_state，公海接收传8，0或其他值为未知
    //是否线索 1是0否
    private int is_clue;
    private String intent_car_model;//	意向车型	名称
    private int intent_car_model_id;

    /**
     * Like clue_state, this is read-only here, and 0 covers every case other than 1 and 2.
     */
    private int create_state;//	创建状态	1=新创建(无匹配成功过)2=申请删除/转移/添加拨打任务/系统任务(有多条匹配成功过)0=其他
    /**
     * A date string such as "2015/12/06", not a long timestamp like the other time fields.
     * Comparing it with them needs parsing first.
     */
    private String birthday;//	生日	示例：2015/12/06
    /**
     * share_type says whom the lead is shared with, and share_status tracks the request. With type
     * 3, the note expects the share value to be 0 or empty, so the two fields must be read
     * together.
     */
    private int share_type;//	共享类型	0=非共享1=共享给子店2=共享给全品牌3=仅品牌总监可编辑此时share字段传0或空
    private int share_status;//	共享状态	0=无共享申请1=共享申请中2=申请成功3=申请失败
    private long share_time;
    /**
     * Occupancy is read with occupy_time and the operator fields below. When the status is 0
     * (free), the time and operator values may still hold 0 or null.
     */
    private int occupy_contact_status;//	占用沟通状态	0=未占用1=占用
    private long occupy_time;
    private long operator_time;//占用人操作时间
    private String operator_real_name;
    private int operator_user_id;
    private int buy_car_model;//	购买意向车型id	名称
    private int buy_car_model_id;//	购买意向车型id	id

    private String order_car_model;//	订车车型	名称
    /**
     * Money here is a double: earnest money, insurance and loan amounts, with two decimals.
     * Apply_Details carries the same amounts as Strings, so converting between them needs parsing
     * and formatting.
     */
    private double order_earnest_money;//	订金金额	2位小数
    private long order_delivery_date;//	预计交车日期	时间戳
    private long delivery_time;//	实际交车日期	时间戳

    private String delivery_car_model;//	交车车型	名称
    private double insurance_money;//	保险金额	2位小数
    private double amount_money;//	贷款金额	2位小数

    private int customer_grade_id;//	客户等级id

    private long last_contact_time;//	最近沟通时间
    private long add_time;//	添加时间
    private long next_call_time;//	下次来电时间

    /**
     * LiteOrm assigns this on insert. It has no accessor, so code here never sees the row key; id
     * is the value to use.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;

    public int getOperator_user_id() {
        return operator_user_id;
    }

    public String getOperator_real_name() {
        return operator_real_name;
    }

    public long getOperator_time() {
        return operator_time;
    }

    public int getOccupy_contact_status() {
        return occupy_contact_status;
    }

    public long getOccupy_time() {
        return occupy_time;
    }

    public int getShare_status() {
        return share_status;
    }

    public int getShare_type() {
        return share_type;
    }

    public long getShare_time() {
        return share_time;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getCreate_state() {
        return create_state;
    }

    public int getClue_state() {
        return clue_state;
    }

    public int getCall_times() {
        return call_times;
    }

    public int getType_id() {
        return type_id;
    }

    public int getTalk_id() {
        return talk_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_real_name() {
        return create_real_name;
    }

    public int getCreate_user_id() {
        return create_user_id;
    }

    /**
     * Returns the same age_range value as getAge_range. Both accessors read one field, so the two
     * always agree.
     */
    public String getAge() {
        return age_range;
    }

    public String getAge_range() {
        return age_range;
    }

    public int getSex() {
        return sex;
    }

    public void setIntent_car_model_id(int intent_car_model_id) {
        this.intent_car_model_id = intent_car_model_id;
    }

    public String getIntent_car_model() {
        return intent_car_model;
    }

    public void setIntent_car_model(String intent_car_model) {
        this.intent_car_model = intent_car_model;
    }

    public int getIntent_car_model_id() {
        return intent_car_model_id;
    }

    public int getId() {
        return id;
    }

    /**
     * Changes only the server id. The ORM key i is unaffected, so a saved row keeps its key after
     * this call.
     */
    public void setId(int id) {
        this.id = id;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(long company_id) {
        this.company_id = company_id;
    }

    public String getName_index() {
        return name_index;
    }

    public void setName_index(String name_index) {
        this.name_index = name_index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getIs_replace() {
        return is_replace;
    }

    public void setIs_replace(int is_replace) {
        this.is_replace = is_replace;
    }

    /**
     * Returns 1 when the record is a lead and 0 when it is not. The default of 0 means an unset
     * instance reads as not a lead.
     */
    public int getIs_clue() {
        return is_clue;
    }

    public void setIs_clue(int is_clue) {
        this.is_clue = is_clue;
    }

    public int getStage_id() {
        return stage_id;
    }

    public void setStage_id(int stage_id) {
        this.stage_id = stage_id;
    }

    public int getBuy_car_model() {
        return buy_car_model;
    }

    public void setBuy_car_model(int buy_car_model) {
        this.buy_car_model = buy_car_model;
    }

    public int getBuy_car_model_id() {
        return buy_car_model_id;
    }

    public void setBuy_car_model_id(int buy_car_model_id) {
        this.buy_car_model_id = buy_car_model_id;
    }

    public String getOrder_car_model() {
        return order_car_model;
    }

    public void setOrder_car_model(String order_car_model) {
        this.order_car_model = order_car_model;
    }

    public double getOrder_earnest_money() {
        return order_earnest_money;
    }

    public void setOrder_earnest_money(double order_earnest_money) {
        this.order_earnest_money = order_earnest_money;
    }

    public long getOrder_delivery_date() {
        return order_delivery_date;
    }

    public void setOrder_delivery_date(long order_delivery_date) {
        this.order_delivery_date = order_delivery_date;
    }

    public long getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(long delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getDelivery_car_model() {
        return delivery_car_model;
    }

    public void setDelivery_car_model(String delivery_car_model) {
        this.delivery_car_model = delivery_car_model;
    }

    public double getInsurance_money() {
        return insurance_money;
    }

    public void setInsurance_money(double insurance_money) {
        this.insurance_money = insurance_money;
    }

    public double getAmount_money() {
        return amount_money;
    }

    public void setAmount_money(double amount_money) {
        this.amount_money = amount_money;
    }

    public int getCustomer_grade_id() {
        return customer_grade_id;
    }

    public void setCustomer_grade_id(int customer_grade_id) {
        this.customer_grade_id = customer_grade_id;
    }

    public long getLast_contact_time() {
        return last_contact_time;
    }

    public void setLast_contact_time(long last_contact_time) {
        this.last_contact_time = last_contact_time;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public long getNext_call_time() {
        return next_call_time;
    }

    public void setNext_call_time(long next_call_time) {
        this.next_call_time = next_call_time;
    }

    public int getClue_id() {
        return clue_id;
    }

    public void setClue_id(int clue_id) {
        this.clue_id = clue_id;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAge_range(String age_range) {
        this.age_range = age_range;
    }

    /**
     * Sets only the creator's id. create_real_name has no setter and keeps its previous value, so
     * the two can disagree after this call.
     */
    public void setCreate_user_id(int create_user_id) {
        this.create_user_id = create_user_id;
    }
}

/*
 * Holds the full detail of one task: customer and contact, car, status and step times with notes,
 * insurance quote figures, sub-records for repair, maintenance, rescue and insurance, coordinates
 * and three image strings. It implements Serializable, and every field is a primitive or a String,
 * so Java serialization can write the whole object. All fields are private and only getters exist,
 * so values come from outside the class. An auto-increment field annotated for the LiteOrm library
 * gives stored objects a local key separate from the id field.
 */
package com.mivano.qifengcrm.sa.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * 任务详情页面实体类
 */
public class OrderDetail implements Serializable {
    private String name;
    private String customer_name;
    private String real_name;
    private String mobile;

    private String car_style;
    private int id;
    private String brand_name;
    private String position;
    private String insurance_company;
    private long visit_time;
    private String order_no;
    private int car_id;
    private int type;
    private String mileage;
    private String car_no;
    private String customer_mobile;
    private String car_model;

    private String confirm_note;
    public long getAdd_time() {
        return add_time;
    }

    /**
     * Creation time as a long; 0 if never filled.
     */
    private long add_time;
    // 审核时间
    private long confirm_time;
    // 操作状态
    private int status;
    private long deal_time;
    private long cancel_time;
    private String deal_note;

    private String order_amount;
    private String note;
    /**
     * money is a String, while the insurance figures below are doubles, so the two kinds of amount
     * need different handling.
     */
    private String money;
    /**
     * These figures are doubles here but Strings in FollowTalk, so copying between them needs
     * parsing or formatting, and double arithmetic can round, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double commercial_insurance;//商业保险
    private double compulsory_insurance;//交强险
    private double vehicle_tax;// 车船税

    /**
     * Total and discount are stored values; nothing here derives the total from the three parts
     * above, so it matches them only if the source kept it so.
     */
    private double total_insurance;
    private double discount_insurance;
    private String  create_real_name;

    public String getCreate_real_name() {
        return create_real_name;
    }
    public double getCommercial_insurance() {
        return commercial_insurance;
    }
    public double getCompulsory_insurance() {
        return compulsory_insurance;
    }
    public double getVehicle_tax() {
        return vehicle_tax;
    }
    public double getTotal_insurance() {
        return total_insurance;
    }
    public double getDiscount_insurance() {
        return discount_insurance;
    }

    /**
     * Next insurance date as a long, the same name as in Insurance and FollowTalk.
     */
    private long next_insurance_date;//下次保险日期
    /**
     * Insurance type as an int code; InsuranceType holds name and value Strings, and this class
     * does not map between the two.
     */
    private int insurance_type;

    private String cancel_note;
    /**
     * item_id and business_type also appear in Share, where item_id is labelled as the document
     * id.
     */
    private int item_id;
    private int business_type;
    /**
     * Longitude and latitude as doubles; an unset pair reads 0.0, 0.0, which is itself a valid
     * point, so the value alone cannot show that the location is missing.
     */
    private double lng;
    private double lat;
    // 维修项目
    private String repair_amount;
    /**
     * The repair time is a long, while the repair amount above is a String.
     */
    private long  repair_time;
    private String repair_note;

    private String maintain_mileage;
    private String maintain_note;
    private long  maintain_time;
    private String maintain_amount;

    /**
     * The insurance amount is a double here but a String in FollowTalk.
     */
    private double insurance_amount;
    public String getRescue_position() {
        return rescue_position;
    }

    public long getRescue_time() {
        return rescue_time;
    }

    public String getRescue_note() {
        return rescue_note;
    }

    public String getRescue_amount() {
        return rescue_amount;
    }

    // 救援
    private String rescue_amount;
    private String rescue_position;
    private long rescue_time;
    private String rescue_note;

    public double getInsurance_amount() {
        return insurance_amount;
    }

    public long getNext_insurance_date() {
        return next_insurance_date;
    }

    public int getInsurance_type() {
        return insurance_type;
    }

    public String getRepair_amount() {
        return repair_amount;
    }

    public long getRepair_time() {
        return repair_time;
    }

    public String getRepair_note() {
        return repair_note;
    }

    public String getMaintain_mileage() {
        return maintain_mileage;
    }

    public String getMaintain_note() {
        return maintain_note;
    }

    public long getMaintain_time() {
        return maintain_time;
    }

    public String getMaintain_amount() {
        return maintain_amount;
    }

    public int getBusiness_type() {
        return business_type;
    }

    public int getItem_id() {
        return item_id;
    }
    public String getCancel_note() {
        return cancel_note;
    }

    public String getConfirm_note() {
        return confirm_note;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getPosition() {
        return position;
    }

    public String getInsurance_company() {
        return insurance_company;
    }

    // 金额
    public String getMoney() {
        return money;
    }

    public String getCustomer_mobile(){
        return customer_mobile;
    }

    public String getNote(){
        return note;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCar_style() {
        return car_style;
    }

    public String getBrand_name() {
        return brand_name;
    }


    public int getCar_id() {
        return car_id;
    }

    public long getConfirm_time() {
        return confirm_time;
    }

    public int getStatus() {
        return status;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getCar_model() {
        return car_model;
    }

    public long getVisit_time() {
        return visit_time;
    }

    public int getType() {
        return type;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getMileage() {
        return mileage;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getDeal_note() {
        return deal_note;
    }

    public long getDeal_time() {
        return deal_time;
    }

    public long getCancel_time() {
        return cancel_time;
    }
    /**
     * Images are held in the three separate fields img1 to img3, so this class has room for at
     * most three.
     */
    private String img1;

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    private String img2;
    private String img3;

    public String getInsurance_note() {
        return insurance_note;
    }

    private String insurance_note;

    // 本地数据库自增主键
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int e;
}

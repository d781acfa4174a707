/*
 * Full car detail record covering the vehicle, owner and contact, purchase, maintenance and
 * insurance. It implements Serializable, so a whole instance can travel as an Intent or Bundle
 * extra. Most fields are read-only through getters. Only the insurance fields and is_ok have
 * setters, so those are the values a screen can change before passing the object on. No setter
 * recomputes any other field.
 */
package com.mivano.qifengcrm.sa.entity;

import java.io.Serializable;

/**
 * Default Java serialization writes every non-transient field, so all insurance values and the
 * is_ok flag travel with the object.
 */
public class CarDetail implements Serializable {
    /**
     * 车辆ID
     */
    private int id;
    /**
     * 客户id
     */
    private int customer_id;
    /**
     * 员工名字
     */
    private String sa_real_name;
    /**
     * 联系人
     */
    private String customer_name;
    /**
     * 车主类型
     */
    private int owner_type;
    /**
     * 手机号
     */
    private String customer_mobile;
    /**
     * 车主名字
     */
    private String owner_name;
    /**
     * 车辆状态
     */

    private int is_lost;
    /**
     * is_lost is returned as the raw int, and nothing here limits its range.
     */
    public int getIs_lost() {
        return is_lost;
    }
    /**
     * 车主电话
     */
    private String owner_phone;
    /**
     * icon
     */
    private String icon = "";
    /**
     * 品牌名字
     */
    private String brand_name;
    /**
     * 车辆id
     */
    private int car_id;
    /**
     * car_id is a separate field from id, and this class keeps no relation between them. Callers
     * must use whichever one their request expects.
     */
    public int getCar_id() {
        return car_id;
    }

    /**
     * 购车车型
     */
    private String buy_car_model;
    /**
     * 购车车型id
     */
    private int buy_car_model_id;
    /**
     * 购车车款
     */
    private String buy_car_style;
    /**
     * 购车车款id
     */
    private int buy_car_style_id;
    /**
     * 车牌号
     */
    private String car_no;
    /**
     * 颜色
     */
    private String buy_car_color;
    /**
     * 颜色值
     */
    private String buy_car_color_value;
    /**
     * 颜色id
     */
    private int buy_car_color_id;
    /**
     * 车型
     */
    private String car_model;
    /**
     * 车款
     */
    private String car_style;
    /**
     * 购车日期
     */
    private long buy_car_date;
    /**
     * next_maintain_date has a getter but no setter, while next_insurance_date has both.
     */
    public long getNext_maintain_date() {
        return next_maintain_date;
    }
    /**
     * 公里
     */
    private long mileage;
    /**
     * 上牌日期
     */
    private long plate_date;
    /**
     * 最近保养时间
     */
    private long last_maintain_date;
    /**
     * 下次保养时间
     */
    private long next_maintain_date;
    /**
     * VIN
     */
    private String vin;
    /**
     * 发动机号码
     */
    private String engine_no;
    /**
     * 下次保险日期
     */
    private long next_insurance_date;
    /**
     * 上次保险公司
     */
    private String last_insurance_company;

    /**
     * insurance_note is one of the few fields that can be both read and written here.
     */
    private String insurance_note;
    public String getInsurance_note() {
        return insurance_note;
    }
    public void setInsurance_note(String insurance_note) {
        this.insurance_note = insurance_note;
    }

    /**
     * 上次保险费用
     */
    private double last_insurance_amount;
    /**
     * insurance_amount is writable and separate from last_insurance_amount, which is read only
     * through getlast_insurance_amount. Setting one never changes the other.
     */
    private double insurance_amount;
    public void setInsurance_amount(double insurance_amount) {
        this.insurance_amount = insurance_amount;
    }
    /**
     * insurance_company and insurance_company_id have independent setters. A caller that changes
     * the company must set both to keep them matching.
     */
    private String insurance_company;
    private int insurance_company_id;

    /**
     * These insurance breakdown values are stored exactly as given, and nothing sums or checks
     * them.
     */
    private double commercial_insurance;
    private double compulsory_insurance;
    private double vehicle_tax;
    /**
     * total_insurance is not computed. After setCommercial_insurance(3000) and
     * setCompulsory_insurance(950), getTotal_insurance still returns its old value until
     * setTotal_insurance is called.
     */
    private double total_insurance;
    private double discount_insurance;
    /**
     * insurance_type is an int code whose meaning is not defined in this class.
     */
    private int insurance_type;

    public int getCustomer_id() {
        return customer_id;
    }

    public String getBuy_car_color_value() {
        return buy_car_color_value;
    }

    public int getBuy_car_color_id() {
        return buy_car_color_id;
    }

    public int getBuy_car_style_id() {
        return buy_car_style_id;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getBuy_car_style() {
        return buy_car_style;
    }

    public long getBuy_car_date() {
        return buy_car_date;
    }
    public int getId() {
        return id;
    }
    public int getOwner_type() {
        return owner_type;
    }
    public String getOwner_name() {
        return owner_name;
    }
    public String getOwner_phone() {
        return owner_phone;
    }
    public String getBuy_car_model() {
        return buy_car_model;
    }
    public int getBuy_car_model_id() {
        return buy_car_model_id;
    }
    public String getCar_no() {
        return car_no;
    }
    public String getBuy_car_color() {
        return buy_car_color;
    }

    public long getMileage() {
        return mileage;
    }

    public long getPlate_date() {
        return plate_date;
    }

    public long getLast_maintain_date() {
        return last_maintain_date;
    }
    public String getVin() {
        return vin;
    }

    public String getEngine_no() {
        return engine_no;
    }
    public String getSa_real_name() {
        return sa_real_name;
    }
    /**
     * is_ok starts at 0 and changes only through setIs_ok. It is a separate field from the boolean
     * of the same name in phoneService.
     */
    private int is_ok = 0;
    public void setIs_ok(int is_ok) {
        this.is_ok = is_ok;
    }
    public int getIs_ok() {
        return is_ok;
    }

    public int getInsurance_company_id() {
        return insurance_company_id;
    }

    public void setInsurance_company_id(int insurance_company_id) {
        this.insurance_company_id = insurance_company_id;
    }

    public void setInsurance_company(String insurance_company) {
        this.insurance_company = insurance_company;
    }

    /**
     * The setter is named setnext_insurance_date in lower case, while its getter is
     * getNext_insurance_date.
     */
    public void setnext_insurance_date(long next_insurance_date) {
        this.next_insurance_date = next_insurance_date;
    }

    public void setCommercial_insurance(double commercial_insurance) {
        this.commercial_insurance = commercial_insurance;
    }
    public void setCompulsory_insurance(double compulsory_insurance) {
        this.compulsory_insurance = compulsory_insurance;
    }

    public void setVehicle_tax(double vehicle_tax) {
        this.vehicle_tax = vehicle_tax;
    }

    public void setTotal_insurance(double total_insurance) {
        this.total_insurance = total_insurance;
    }

    public void setDiscount_insurance(double discount_insurance) {
        this.discount_insurance = discount_insurance;
    }

    public void setInsurance_type(int insurance_type) {
        this.insurance_type = insurance_type;
    }

    public double getInsurance_amount() {
        return insurance_amount;
    }

    public String getInsurance_company() {
        return insurance_company;
    }

    public long getNext_insurance_date() {
        return next_insurance_date;
    }

    /**
     * getlast_insurance_amount and getlast_insurance_company return the previous insurance values,
     * not the current insurance_amount and insurance_company.
     */
    public double getlast_insurance_amount() {
        return last_insurance_amount;
    }

    public String getlast_insurance_company() {
        return last_insurance_company;
    }

    public String getCar_style() {
        return car_style;
    }

    public String getCar_model() {
        return car_model;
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

    public int getInsurance_type() {
        return insurance_type;
    }
    /**
     * icon starts as an empty string, while the other String fields start as null.
     */
    public String getIcon() {
        return icon;
    }
    public String getBrand_name() {
        return brand_name;
    }

}

/*
 * Holds one follow-up record for a customer: the talk content, insurance quote figures, next visit
 * and call plans, failure details, approval and notice data, and maintenance, repair, rescue and
 * insurance sub-records. Every method is a getter that returns its field unchanged. Nothing in the
 * class assigns a field, so all values come from outside it. Most fields are package-private, so
 * same-package code can reach them directly. Times are kept as long and money amounts as String,
 * except record_time, which is a String.
 */
package com.mivano.qifengcrm.sa.entity;

/**
 * 跟进记录实体类
 */
public class FollowTalk {
    /**
     * Id of this follow-up record; the class never sets it, so an unfilled object reports 0.
     */
    int id;
    // 用户id
    int customer_id;
    // 跟进类型ID
    int type_id;
    // 车牌号
    String car_no;
    // 跟进内容
    String content;
    // 商业保险
    String commercial_insurance;
    // 交强险
    String compulsory_insurance;
    // 车船税
    String vehicle_tax;
    // 跟进时间
    long add_time;
    // 任务ID
    int task_id;
    // 是否有商机
    int has_business_order;
    /**
     * Last-update time as a long; like the other time fields it defaults to 0 when not filled, so
     * a missing time reads as 0 and never as null.
     */
    long update_time;
    // 下次回访时间
    long next_visit_time;
    // 下次回访类型
    int next_visit_type;
    // 下次回电时间
    long next_call_time;
    // 下次回电备注
    String next_call_note;
    // 战败时间
    long failure_time;
    // 战败原因
    String failure_note;
    // 是否有上报单
    int has_approve;
    // 审核状态
    int approve_state;
    // 审核时间
    long approve_time;
    // 审核者
    String approve_real_name;
    // 审单批注
    String approve_note;
    // 是否有通知
    int has_notice;
    // 通知标题
    String notice_title;
    // 通知时间
    long notice_time;
    // 通知内容
    String notice_content;
    //维保时间
    long maintain_time;
    //维修时间
    long repair_time;
    /**
     * These insurance figures are Strings here, while OrderDetail stores the same-named figures as
     * double, so values moved between the two classes need parsing or formatting.
     */
    String discount_insurance;
    String total_insurance;
    /**
     * Next insurance date as a long, the same field name and type as in Insurance and OrderDetail.
     */
    long next_insurance_date;
    public int getCustomer_id() {
        return customer_id;
    }

    public String getCommercial_insurance() {
        return commercial_insurance;
    }

    public String getTotal_insurance() {
        return total_insurance;
    }

    public String getCompulsory_insurance() {
        return compulsory_insurance;
    }

    public String getVehicle_tax() {
        return vehicle_tax;
    }
    public String getDiscount_insurance() {
        return discount_insurance;
    }
    public long getNext_insurance_date() {
        return next_insurance_date;
    }
    /**
     * Result status of the follow-up as a bare int; this class defines no named constants for its
     * values.
     */
    int talk_result_status;

    String rescue_position;//救援位置

    String  rescue_amount;//小计救援费用

    long  rescue_time;//救援时间

    String rescue_note;//救援备注

    public String getRescue_position() {
        return rescue_position;
    }
    public String getRescue_amount() {
        return rescue_amount;
    }
    public long getRescue_time() {
        return rescue_time;
    }

    public String getRescue_note() {
        return rescue_note;
    }

    public int getTalk_result_status() {
        return talk_result_status;
    }

    /**
     * Returns record_time, which unlike the other times is a String, so it can be null and cannot
     * be compared as a number without parsing.
     */
    public String getRecord_time() {
        return record_time;
    }

    String  maintain_amount;//小计维保费用
    String  maintain_mileage;//维保里程
    String  maintain_note;//维保备注
    String repair_amount;//维修费用

    public String getMaintain_amount() {
        return maintain_amount;
    }
    public long getMaintain_time() {
        return maintain_time;
    }

    public String getMaintain_mileage() {
        return maintain_mileage;
    }

    public String getMaintain_note() {
        return maintain_note;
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

    String repair_note;//维修备注

    public int getId() {
        return id;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getType_id() {
        return type_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getContent() {
        return content;
    }

    public String getCar_no() {
        return car_no;
    }

    public long getNext_call_time() {
        return next_call_time;
    }

    public long getNext_visit_time() {
        return next_visit_time;
    }

    public String getNext_call_note() {
        return next_call_note;
    }

    public int getNext_visit_type() {
        return next_visit_type;
    }

    public int getHas_business_order() {
        return has_business_order;
    }

    public long getFailure_time() {
        return failure_time;
    }

    public String getFailure_note() {
        return failure_note;
    }

    public int getHas_notice() {
        return has_notice;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public long getNotice_time() {
        return notice_time;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public int getHas_approve() {
        return has_approve;
    }

    public int getApprove_state() {
        return approve_state;
    }

    public String getApprove_note() {
        return approve_note;
    }

    public String getApprove_real_name() {
        return approve_real_name;
    }

    public long getApprove_time() {
        return approve_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    String record_time;

    public String getInsurance_company() {
        return insurance_company;
    }

    String insurance_company;

    public long getInsurance_time() {
        return insurance_time;
    }

    /**
     * Insurance time is a long, while the insurance amount below is a String.
     */
    long insurance_time;

    public String getInsurance_amount() {
        return insurance_amount;
    }

    String insurance_amount;

    public String getImage_urls() {
        return image_urls;
    }

    /**
     * All image URLs sit in one String, and has_image below is stored independently, so callers
     * read both rather than deriving one from the other.
     */
    String image_urls;
    public int getHas_image() {
        return has_image;
    }

    int has_image;
    // 制单人
    private String create_real_name;

    public String getCreate_real_name() {
        return create_real_name;
    }

    public String getInsurance_note() {
        return insurance_note;
    }

    /**
     * Private like create_real_name and read only through getInsurance_note.
     */
    private String insurance_note;
}

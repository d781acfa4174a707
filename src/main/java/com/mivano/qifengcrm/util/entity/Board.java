/*
 * Holds dashboard figures: int counts of customers, clues, talks, calls, visits, test drives,
 * orders and deliveries, plus three float ratios and an int type tag. Every counter has only a
 * getter, so values arrive by reflection and stay 0 when absent. type is the only field with a
 * setter, so code can label an instance after it is built. The class is also a LiteOrm row keyed
 * by the auto-increment field i.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Board {
    //    customer_num //客户数量
//    clue_num //线索
//    talk_new_num//新增会话
//    call_task_num //电话拨打
//    call_num //标识电话拨打任务已完成
//    visit_new_num //邀约
//    customer_try_num//试驾
//    order_num //订车
//    delivery_num//交车
//    undelivery_num//未交车
//    order_car_num //本月订车意向客户
//    plan_num //标识拨打任务中任务总数
//    finish_ratio // 标识拨打任务中任务完成率
//    store_ratio//转化率.试驾占比（邀约和到店中部分）
//    sold_ratio //标识订车占比（总客户和试驾）
// customer_new_num//新增客户
//    clue_new_num//新增线索
//    expired_call_task_num//标识7天中电话拨打任务中 过期的
//    follow_clue_num//跟进中线索
    private int customer_num;
    private int clue_num;
    private int talk_new_num;
    private int call_task_num;
    private int call_num;
    private int visit_new_num;
    private int customer_try_num;
    private int order_num;
    private int delivery_num;
    private int undelivery_num;
    private int order_car_num;
    private int plan_num;
    /**
     * The three ratios are the only float values; every other figure is an int. An absent ratio
     * reads as 0.0f, the same as a real zero ratio, so the two cannot be told apart here.
     */
    private float finish_ratio;
    private float store_ratio;
    private float sold_ratio;
    private int customer_new_num;
    private int clue_new_num;
    private int expired_call_task_num;
    private int follow_clue_num;
private int type;

    /**
     * LiteOrm assigns this key on insert. It has no accessor, so the class never reads it.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;

    public int getOrder_car_num() {
        return order_car_num;
    }

    public int getType() {
        return type;
    }

    /**
     * The only mutator on Board. type is an ordinary field, so the value set here is persisted
     * with the rest of the row.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getUndelivery_num() {
        return undelivery_num;
    }

    public int getVisit_new_num() {
        return visit_new_num;
    }

    public int getPlan_num() {
        return plan_num;
    }

    public int getCustomer_try_num() {
        return customer_try_num;
    }

    public int getClue_new_num() {
        return clue_new_num;
    }

    public int getFollow_clue_num() {
        return follow_clue_num;
    }

    public int getCustomer_new_num() {
        return customer_new_num;
    }

    public int getTalk_new_num() {
        return talk_new_num;
    }

    public int getCall_task_num() {
        return call_task_num;
    }

    public int getCall_num() {
        return call_num;
    }

    public int getExpired_call_task_num() {
        return expired_call_task_num;
    }

    public int getClue_num() {
        return clue_num;
    }

    public int getCustomer_num() {
        return customer_num;
    }

    public int getDelivery_num() {
        return delivery_num;
    }

    public float getFinish_ratio() {
        return finish_ratio;
    }

    public float getStore_ratio() {
        return store_ratio;
    }

    public float getSold_ratio() {
        return sold_ratio;
    }

    public int getOrder_num() {
        return order_num;
    }
}

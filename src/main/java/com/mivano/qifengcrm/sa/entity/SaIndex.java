/*
 * Holds summary counters: shared and occupied orders, today's visits, maintenance and insurance
 * tasks, and several WeChat request counts, each a private int read by a getter. A field annotated
 * for the LiteOrm library as an auto-increment primary key lets a snapshot of these counts be
 * stored in a local database.
 */
package com.mivano.qifengcrm.sa.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class SaIndex {
    // 分享订单
    private int order_share_count;
    // 占单订单
    private int order_occupy_count;
    // 今日回访
    private int today_visit_count;
    // 维保任务
    private int maintain_count;
    // 保险任务
    private int insure_count;
    // 微信维保
    private int wx_maintain_count;
    // 微信维修
    private int wx_repair_count;
    // 微信救援
    private int wx_rescue_count;
    /**
     * The WeChat evaluation and insurance counts; like the other counters, they read 0 when not
     * filled.
     */
    private int wx_evaluate_count;
    private int wx_insurance_count;

    public int getWx_insurance_count() {
        return wx_insurance_count;
    }

    public int getOrder_share_count() {
        return order_share_count;
    }

    public int getOrder_occupy_count() {
        return order_occupy_count;
    }

    public int getToday_visit_count() {
        return today_visit_count;
    }

    public int getMaintain_count() {
        return maintain_count;
    }

    public int getInsure_count() {
        return insure_count;
    }

    public int getWx_maintain_count() {
        return wx_maintain_count;
    }

    public int getWx_repair_count() {
        return wx_repair_count;
    }

    public int getWx_rescue_count() {
        return wx_rescue_count;
    }

    public int getWx_evaluate_count() {
        return wx_evaluate_count;
    }

    // 本地数据库自增主键
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    int i;
        }

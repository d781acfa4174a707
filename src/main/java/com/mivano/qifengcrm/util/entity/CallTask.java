/*
 * Holds the monthly call-task progress passed to its only constructor: planned and finished counts
 * as Strings, a float ratio and a display text. There are no setters, so an instance keeps these
 * four values for its whole lifetime. Because the counts are Strings, nothing here derives the
 * ratio from them; the caller supplies it.
 */
package com.mivano.qifengcrm.util.entity;

//        "plan_num": "当月计划拨打数targe_num",//标识本月目标任务量
//        "finish_num": "当月已拨打数work_num",//标识本月完成任务量
//        "finish_ratio": "完成比率ratio",//标识本月完成百分比
//        "text": "您本月电话任务拨打量进度是"//标识本月任务进度文案
public class CallTask {

    private String plan_num;
    private String finish_num;
    private float finish_ratio;
    private String text;

    public CallTask(String plan_num, String finish_num, float finish_ratio, String text) {
        this.plan_num = plan_num;
        this.finish_num = finish_num;
        this.finish_ratio = finish_ratio;
        this.text = text;
    }

    public String getPlan_num() {
        return plan_num;
    }

    public String getFinish_num() {
        return finish_num;
    }

    public float getFinish_ratio() {
        return finish_ratio;
    }

    public String getText() {
        return text;
    }

}

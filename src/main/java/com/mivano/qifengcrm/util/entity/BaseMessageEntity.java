package com.mivano.qifengcrm.util.entity;

public class BaseMessageEntity {

//    Cmd 操作指令，例如DATA/1.0(可替换)  什么是数据
//    code 200 操作结果（非200类型数据表示错误信息)
//    Data_type Content……  包含类型（Content或Data）
//    Data 操作结果： Content: { } Data:"" 详细请看相应接口示例
    /**
     * cmd : Data/1.0
     * code : 200
     * data_type : Data
     * data : null
     */

    private String cmd;
    /**
     * Any value other than 200 means the call failed and data holds the error text instead of a
     * result.
     */
    private int code;
    private String data_type;
    /**
     * Kept as raw text. Read data_type first, then parse this into the matching entity, e.g.
     * ClientData for the sample below.
     */
    private String data;

    public String getCmd() {
        return cmd;
    }

    public String getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getData_type() {
        return data_type;
    }

//{
//        "cmd": "client_data/1.0",
//        "code": "200",
//        "data_type": "Content",
//        "data": {
//            "month_average": "11.38",
//                "month_mine": "0",
//                "month_max": "54",
//                "today_average": "9.40",
//                "today_mine": "10",
//                "today_max": "52",
//                "text": "您的本月电话量未达到平均电话量，请继续加强努力"
//        }
//    }
}

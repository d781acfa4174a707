/*
 * Returns the account and session identifiers saved in the "loading" preferences through a
 * singleton created on first use with double-checked locking. getID returns account_id for
 * position 0 and session_id for position 1, each defaulting to the string "0". Any other position
 * gives null. If the preferences cannot be opened, getID returns "0".
 */
package com.mivano.qifengcrm.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class DataUtil {
    private static DataUtil instance = null;

    public static DataUtil getInstace() {
        if (instance == null) {
            synchronized (DataUtil.class) {
                if (instance == null) {
                    instance = new DataUtil();
                }
            }
        }
        return instance;
    }

    public String getID(Context context, int positon) {
        SharedPreferences sp = null;
        try {
            sp = context.getSharedPreferences("loading", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sp == null) {
           return "0";
        } else {
            String account_id = sp.getString("account_id", "0");
            String session_id = sp.getString("session_id","0");
            Map<Integer,String> map = new HashMap<>();
            map.put(0,account_id);
            map.put(1,session_id);
            return map.get(positon);
        }

    }

}

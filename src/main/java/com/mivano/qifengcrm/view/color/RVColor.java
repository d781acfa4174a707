/*
 * Maps a customer grade code to a pair of hex colour strings through a lazily created singleton.
 */
package com.mivano.qifengcrm.view.color;

import java.util.HashMap;
import java.util.Map;

//等级对应颜色的单例
public class RVColor {
    private static RVColor instance = null;
    /**
     * Creates the instance on the first call. It checks again inside the class lock so that a
     * thread that waited on the lock does not replace an instance already built.
     */
    public static RVColor getInstance(){
        if(instance == null) {
            synchronized (RVColor.class) {
                if(instance == null) {
                    instance = new RVColor();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the whole table on every call. The lookup is exact and case-sensitive, and returns
     * null for any grade not listed, such as "h" or "E". Each array holds two colour strings, and
     * several grades share the same pair.
     */
    public String[] getRVColor(String grade){
        Map<String,String[]> map = new HashMap<>();
        map.put("H",new String[]{"#ffffff","#f29417"});
        map.put("A",new String[]{"#ffffff","#f7b36d"});
        map.put("B",new String[]{"#ffffff","#fad19c"});
        map.put("C",new String[]{"#ffffff","#fce4c5"});
        map.put("O",new String[]{"#b383b8","#f5ecf4"});
        map.put("D",new String[]{"#66a9d0","#ebeff4"});
        map.put("FD",new String[]{"#cccccc","#f9f9f9"});
        map.put("FO",new String[]{"#cccccc","#f9f9f9"});
        map.put("DO",new String[]{"#cccccc","#f9f9f9"});
        map.put("TO",new String[]{"#cccccc","#f9f9f9"});
        map.put("F",new String[]{"#cccccc","#f9f9f9"});
        map.put("OJ",new String[]{"#ffffff","#e87272"});
        map.put("DJ",new String[]{"#ffffff","#e87272"});
        map.put("FA",new String[]{"#e76b6b","#fdeded"});
        map.put("OA",new String[]{"#e76b6b","#fdeded"});
        map.put("DA",new String[]{"#e76b6b","#fdeded"});
        map.put("TD",new String[]{"#e76b6b","#fdeded"});
        map.put("BY",new String[]{"#94c886","#f2f8eb"});
        return map.get(grade);
    }
}

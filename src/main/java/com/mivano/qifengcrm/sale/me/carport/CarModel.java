/*
 * One car series row as read by CarModelPop and CarMolderAdapter: id, name, image source for Glide
 * and a price range.
 */
package com.mivano.qifengcrm.sale.me.carport;

public class CarModel {
    private int id;
    private String name;
    private String model_icon;
    private long min_price;
    private long max_price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModel_icon() {
        return model_icon;
    }

    public long getMin_price() {
        return min_price;
    }

    public long getMax_price() {
        return max_price;
    }
}

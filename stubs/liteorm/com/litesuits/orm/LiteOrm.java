/*
 * Small working replacement of the LiteOrm library, written for this project (stubs/liteorm).
 * It is not the real library: it holds only the members the app calls.
 */
package com.litesuits.orm;

import android.content.Context;

import com.litesuits.orm.db.DataBase;

/**
 * Entry point: opens (creating when absent) the SQLite file of the given name.
 */
public final class LiteOrm {

    private LiteOrm() {
    }

    public static DataBase newInstance(Context context, String dbName) {
        return new DataBase(context, dbName);
    }
}

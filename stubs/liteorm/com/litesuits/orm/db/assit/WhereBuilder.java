/*
 * Small working replacement of the LiteOrm library, written for this project (stubs/liteorm).
 * It is not the real library: it holds only the members the app calls.
 */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A WHERE clause with its values, which are bound as SQL parameters.
 */
public class WhereBuilder {

    private String where;
    private final List<Object> args = new ArrayList<Object>();

    public WhereBuilder() {
    }

    public WhereBuilder(String where, Object[] whereArgs) {
        where(where, whereArgs);
    }

    /** Replaces the clause; "?" in it take whereArgs in order (null means none). */
    public WhereBuilder where(String where, Object... whereArgs) {
        this.where = where;
        args.clear();
        if (whereArgs != null) {
            args.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    /** Adds "column = value" (or "column IS NULL"), joined to what is there with AND. */
    public WhereBuilder equals(String column, Object value) {
        String clause = "\"" + column + "\"" + (value == null ? " IS NULL" : " = ?");
        where = where == null || where.trim().length() == 0 ? clause : "(" + where + ") AND " + clause;
        if (value != null) {
            args.add(value);
        }
        return this;
    }

    /** The clause, or null when there is none. */
    public String getWhere() {
        return where == null || where.trim().length() == 0 ? null : where;
    }

    public Object[] getArgs() {
        return args.toArray();
    }
}

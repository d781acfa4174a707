/*
 * Small working replacement of the LiteOrm library, written for this project (stubs/liteorm).
 * It is not the real library: it holds only the members the app calls.
 */
package com.litesuits.orm.db.assit;

/**
 * A SELECT over the table of one entity class: filter, order and page.
 */
public class QueryBuilder<T> {

    private final Class<T> clazz;
    private final WhereBuilder where = new WhereBuilder();
    private String orderBy;
    private String limit;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.equals(column, value);
        return this;
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        this.where.where(where, whereArgs);
        return this;
    }

    /** An ORDER BY term as given, e.g. "last_update_time desc". */
    public QueryBuilder<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** Skips start rows and returns at most length rows. */
    public QueryBuilder<T> limit(int start, int length) {
        this.limit = length + " OFFSET " + start;
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }

    public String getOrderBy() {
        return orderBy == null || orderBy.trim().length() == 0 ? null : orderBy;
    }

    public String getLimit() {
        return limit;
    }
}

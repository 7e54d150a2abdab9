/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a SELECT over one entity table.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;
    private int limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Starts the condition; a second where() replaces the first (and() adds to it). */
    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        if (where == null) where = WhereBuilder.b(column, op, value);
        else where.and(column, op, value);
        return this;
    }

    public Selector and(WhereBuilder other) {
        if (where == null) where = other;
        else where.and(other);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        if (where == null) where = WhereBuilder.b(column, op, value);
        else where.or(column, op, value);
        return this;
    }

    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    public Selector orderBy(String column, boolean desc) {
        String item = "\"" + column + "\"" + (desc ? " DESC" : "");
        orderBy = orderBy == null ? item : orderBy + ", " + item;
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The statement for the given table name; its '?' marks take {@link #getArgs()}. */
    public String toSql(String table, int maxRows) {
        // The statement is built only here: xUtils 2's Selector.toString() gives the SELECT, but
        // this stub does not override toString().
        StringBuilder sb = new StringBuilder("SELECT * FROM \"").append(table).append('"');
        if (where != null && where.getWhereItemSize() > 0) sb.append(" WHERE ").append(where);
        if (orderBy != null) sb.append(" ORDER BY ").append(orderBy);
        int n = limit > 0 ? limit : maxRows;
        if (n > 0) sb.append(" LIMIT ").append(n).append(" OFFSET 0");
        return sb.toString();
    }

    public List<Object> getArgs() {
        return where == null ? java.util.Collections.emptyList() : where.getArgs();
    }
}

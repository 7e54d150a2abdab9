/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a WHERE clause whose values are bound as parameters.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    /** Appends another builder in parentheses: "AND (...)". */
    public WhereBuilder and(WhereBuilder other) {
        if (sql.length() > 0) sql.append(" AND ");
        sql.append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    private WhereBuilder append(String joiner, String column, String op, Object value) {
        if (joiner != null && sql.length() > 0) sql.append(' ').append(joiner).append(' ');
        String o = op.trim();
        if (o.equals("==")) o = "=";
        else if (o.equals("!=")) o = "<>";
        sql.append('"').append(column).append('"');
        if (value == null && o.equals("=")) {
            sql.append(" IS NULL");
        } else if (value == null && o.equals("<>")) {
            sql.append(" IS NOT NULL");
        } else {
            // Binds the value as a '?' parameter, where xUtils 2 writes it into the clause text as
            // a literal.
            sql.append(' ').append(o).append(" ?");
            args.add(value);
        }
        return this;
    }

    public int getWhereItemSize() {
        // Gives 1 for any non-empty clause, where xUtils 2 returns its number of conditions.
        return sql.length() == 0 ? 0 : 1;
    }

    /** The bound values, in the order of the '?' marks. */
    public List<Object> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}

/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small ORM over SQLiteDatabase with only
 * the members the app calls. Table = @Table(name), else the class name with '.' -> '_'; columns = the non-static,
 * non-transient fields of a stored type; key = the @Id field, else the field "id" (int/long keys are
 * AUTOINCREMENT unless @NoAutoIncrement). Tables are created on first use.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one DbUtils per database file path in a static map, and a static cache of TableInfo per
 * entity class, which is built once by reflection and shared by every instance. Each find, delete
 * and save first passes through createTableIfNotExist, which issues a CREATE TABLE from that
 * TableInfo at most once per table name per instance. Writes run through inTransaction and
 * execute, which bind values converted by toSqlValue. Reads run through query, which builds each
 * entity with its no-argument constructor and fills the fields by lower-cased column name via
 * read, leaving any column with no matching field unread.
 */
public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One instance per database name, never closed. */
    public static synchronized DbUtils create(Context context, String dbName) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String key = app.getDatabasePath(dbName).getAbsolutePath();
        DbUtils db = INSTANCES.get(key);
        if (db == null) {
            db = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(key, db);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo t = table(entityType);
        if (createdTables.contains(t.name)) return;
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
        boolean first = true;
        if (t.id != null) {
            sb.append('"').append(t.idColumn).append("\" ").append(sqlType(t.id.getType()))
                    .append(t.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            first = false;
        }
        for (Field f : t.columns) {
            if (!first) sb.append(", ");
            sb.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            first = false;
        }
        execNonQuery(sb.append(')').toString());
        createdTables.add(t.name);
    }

    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector.getEntityType(), selector.toSql(tableFor(selector.getEntityType()), 1),
                selector.getArgs());
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector.getEntityType(), selector.toSql(tableFor(selector.getEntityType()), 0),
                selector.getArgs());
    }

    public synchronized <T> List<T> findAll(Class<T> entityType, WhereBuilder where) throws DbException {
        return findAll(Selector.from(entityType).and(where));
    }

    /** Runs a raw SELECT and maps each row to a new entityType by column name. */
    public synchronized <T> List<T> findAll(Class<T> entityType, String selectSql) throws DbException {
        createTableIfNotExist(entityType);
        return query(entityType, selectSql, null);
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        String sql = "DELETE FROM \"" + tableFor(entityType) + "\"";
        if (where != null && where.getWhereItemSize() > 0) sql += " WHERE " + where;
        final String deleteSql = sql;
        inTransaction(() -> execute(deleteSql, where == null ? null : where.getArgs(), false));
    }

    public synchronized void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void save(Object entity) throws DbException {
        inTransaction(() -> saveOne(entity, false));
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        inTransaction(() -> {
            for (Object e : entities) saveOne(e, false);
        });
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        inTransaction(() -> saveOne(entity, true));
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        inTransaction(() -> {
            for (Object e : entities) saveOne(e, true);
        });
    }

    // ---- internals ----

    /**
     * AUTOINCREMENT key: save inserts without the id and writes the new rowid back; saveOrUpdate updates when the
     * id is set, else inserts. Other keys: save inserts the given id, saveOrUpdate runs INSERT OR REPLACE.
     */
    private void saveOne(Object entity, boolean orUpdate) throws DbException {
        TableInfo t = table(entity.getClass());
        createTableIfNotExist(entity.getClass());
        Object idValue = t.id == null ? null : get(t.id, entity);
        if (t.autoIncrement && orUpdate && idValue != null && ((Number) idValue).longValue() != 0) {
            StringBuilder sb = new StringBuilder("UPDATE \"").append(t.name).append("\" SET ");
            List<Object> args = new ArrayList<Object>();
            for (int i = 0; i < t.columns.size(); i++) {
                Field f = t.columns.get(i);
                sb.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" = ?");
                args.add(get(f, entity));
            }
            if (args.isEmpty()) return;
            sb.append(" WHERE \"").append(t.idColumn).append("\" = ?");
            args.add(idValue);
            execute(sb.toString(), args, false);
            return;
        }
        List<String> names = new ArrayList<String>();
        List<Object> args = new ArrayList<Object>();
        if (t.id != null && !t.autoIncrement) {
            names.add(t.idColumn);
            args.add(idValue);
        }
        for (Field f : t.columns) {
            names.add(f.getName());
            args.add(get(f, entity));
        }
        StringBuilder sb = new StringBuilder(orUpdate && !t.autoIncrement ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"")
                .append(t.name).append("\" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            sb.append(i > 0 ? ", \"" : "\"").append(names.get(i)).append('"');
            marks.append(i > 0 ? ", ?" : "?");
        }
        String sql = names.isEmpty() ? "INSERT INTO \"" + t.name + "\" DEFAULT VALUES"
                : sb.append(") VALUES (").append(marks).append(')').toString();
        long rowId = execute(sql, args, true);
        if (t.autoIncrement && rowId != -1) {
            try {
                Class<?> type = t.id.getType();
                if (type == int.class || type == Integer.class) t.id.set(entity, (int) rowId);
                else t.id.set(entity, rowId);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }

    /** Runs a write statement with typed bound values; returns the new rowid for inserts. */
    private long execute(String sql, List<Object> args, boolean insert) throws DbException {
        SQLiteStatement st = null;
        try {
            st = database.compileStatement(sql);
            if (args != null) {
                for (int i = 0; i < args.size(); i++) {
                    Object v = toSqlValue(args.get(i));
                    if (v == null) st.bindNull(i + 1);
                    else if (v instanceof Long) st.bindLong(i + 1, (Long) v);
                    else if (v instanceof Double) st.bindDouble(i + 1, (Double) v);
                    else if (v instanceof byte[]) st.bindBlob(i + 1, (byte[]) v);
                    else st.bindString(i + 1, v.toString());
                }
            }
            if (insert) return st.executeInsert();
            st.executeUpdateDelete();
            return -1;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (st != null) st.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Class<?> entityType, String sql, List<Object> args) throws DbException {
        String[] sargs = null;
        if (args != null && !args.isEmpty()) {
            sargs = new String[args.size()];
            for (int i = 0; i < sargs.length; i++) {
                Object v = toSqlValue(args.get(i));
                sargs[i] = v == null ? null : v.toString();
            }
        }
        TableInfo t = table(entityType);
        List<T> result = new ArrayList<T>();
        Cursor c = null;
        try {
            c = database.rawQuery(sql, sargs);
            while (c.moveToNext()) {
                Object entity = newInstance(entityType);
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field f = t.byColumn.get(c.getColumnName(i).toLowerCase());
                    if (f != null) read(c, i, f, entity);
                }
                result.add((T) entity);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    private String tableFor(Class<?> entityType) throws DbException {
        createTableIfNotExist(entityType);
        return table(entityType).name;
    }

    private interface Work {
        void run() throws DbException;
    }

    /** Runs the work inside a SQLite transaction when configAllowTransaction(true) was called. */
    private void inTransaction(Work work) throws DbException {
        boolean tx = allowTransaction;
        if (tx) database.beginTransaction();
        try {
            work.run();
            if (tx) database.setTransactionSuccessful();
        } finally {
            if (tx) database.endTransaction();
        }
    }

    private static Object newInstance(Class<?> type) throws DbException {
        try {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void read(Cursor c, int i, Field f, Object entity) throws DbException {
        Class<?> type = f.getType();
        try {
            if (c.isNull(i)) {
                if (!type.isPrimitive()) f.set(entity, null);
            } else if (type == int.class || type == Integer.class) f.set(entity, c.getInt(i));
            else if (type == long.class || type == Long.class) f.set(entity, c.getLong(i));
            else if (type == short.class || type == Short.class) f.set(entity, c.getShort(i));
            else if (type == byte.class || type == Byte.class) f.set(entity, (byte) c.getInt(i));
            else if (type == boolean.class || type == Boolean.class) f.set(entity, c.getInt(i) != 0);
            else if (type == float.class || type == Float.class) f.set(entity, c.getFloat(i));
            else if (type == double.class || type == Double.class) f.set(entity, c.getDouble(i));
            else if (type == Date.class) f.set(entity, new Date(c.getLong(i)));
            else if (type == byte[].class) f.set(entity, c.getBlob(i));
            else f.set(entity, c.getString(i));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Java value -> SQLite value: integers/booleans/dates as Long, float/double as Double, text as is. */
    private static Object toSqlValue(Object v) {
        if (v == null || v instanceof String || v instanceof byte[]) return v;
        if (v instanceof Boolean) return ((Boolean) v) ? 1L : 0L;
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Float || v instanceof Double) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        return v.toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == String.class) return "TEXT";
        if (type == byte[].class) return "BLOB";
        return "INTEGER";
    }

    private static boolean isStored(Class<?> type) {
        return type.isPrimitive() && type != char.class && type != void.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                || type == Boolean.class || type == Float.class || type == Double.class
                || type == String.class || type == Date.class || type == byte[].class;
    }

    private static boolean isIntegral(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static TableInfo table(Class<?> entityType) {
        synchronized (TABLES) {
            TableInfo t = TABLES.get(entityType);
            if (t == null) {
                t = new TableInfo(entityType);
                TABLES.put(entityType, t);
            }
            return t;
        }
    }

    private static class TableInfo {
        final String name;
        Field id;
        String idColumn;
        boolean autoIncrement;
        final List<Field> columns = new ArrayList<Field>();
        final Map<String, Field> byColumn = new HashMap<String, Field>();

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
            Field named = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !isStored(f.getType())) continue;
                    if (byColumn.containsKey(f.getName().toLowerCase())) continue;
                    f.setAccessible(true);
                    if (id == null && f.getAnnotation(Id.class) != null) id = f;
                    else if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) named = f;
                    byColumn.put(f.getName().toLowerCase(), f);
                    columns.add(f);
                }
            }
            if (id == null) id = named;
            if (id != null) {
                columns.remove(id);
                Id ann = id.getAnnotation(Id.class);
                idColumn = ann != null && ann.column().length() > 0 ? ann.column() : id.getName();
                byColumn.put(idColumn.toLowerCase(), id);
                autoIncrement = isIntegral(id.getType()) && id.getAnnotation(NoAutoIncrement.class) == null;
            }
        }
    }
}

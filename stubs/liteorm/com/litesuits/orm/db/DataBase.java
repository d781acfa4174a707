/*
 * Small working replacement of the LiteOrm library, written for this project (stubs/liteorm).
 * It is not the real library: it holds only the members the app calls.
 */
package com.litesuits.orm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One SQLite file. Each entity class has a table named after the class, with one column per
 * instance field (static, transient and synthetic fields are left out). Numbers and booleans are
 * INTEGER, float/double REAL, String/char TEXT, byte[] BLOB; any other field (lists, objects) is
 * stored as Gson JSON text. The @PrimaryKey field is the key; a class without one gets a hidden
 * "_id" row key. Columns added to a class later are added to its table on first use.
 * <p>
 * Instances opened on the same file share one connection; it is closed when the last of them
 * calls close(). A closed instance reopens the file on its next call.
 */
public class DataBase {

    private static final Gson GSON = new Gson();
    private static final String HIDDEN_KEY = "_id";
    private static final Map<String, Helper> OPEN = new HashMap<String, Helper>();
    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    private final Context context;
    private final String path;
    private final String name;
    private Helper helper;

    public DataBase(Context context, String dbName) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.name = dbName;
        this.path = this.context.getDatabasePath(dbName).getPath();
    }

    /** Rows of the builder's class that pass its filter, in its order and page. */
    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        SQLiteDatabase db = open();
        Table t = table(db, qb.getQueryClass());
        WhereBuilder wb = qb.getWhereBuilder();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(t.name));
        if (wb.getWhere() != null) {
            sql.append(" WHERE ").append(wb.getWhere());
        }
        if (qb.getOrderBy() != null) {
            sql.append(" ORDER BY ").append(qb.getOrderBy());
        }
        if (qb.getLimit() != null) {
            sql.append(" LIMIT ").append(qb.getLimit());
        }
        Object[] args = wb.getArgs();
        String[] textArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            textArgs[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
        }
        ArrayList<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery(sql.toString(), textArgs);
        try {
            int[] index = new int[t.fields.size()];
            for (int i = 0; i < index.length; i++) {
                index[i] = c.getColumnIndex(t.fields.get(i).getName());
            }
            while (c.moveToNext()) {
                T item = newEntity(qb.getQueryClass());
                for (int i = 0; i < index.length; i++) {
                    if (index[i] >= 0) {
                        read(c, index[i], t.fields.get(i), item);
                    }
                }
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Inserts, or replaces the row with the same key. Takes an entity or a collection of them. */
    public int save(Object entity) {
        return write(entity, SAVE);
    }

    /** Inserts as new rows; a row whose key is already taken is left as it is. */
    public int insert(Object entity) {
        return write(entity, INSERT);
    }

    /** Rewrites the row with the entity's key (entities without a key are not updated). */
    public int update(Object entity) {
        return write(entity, UPDATE);
    }

    /** Deletes the entity's row: by key, or for a class without key the rows equal to it. */
    public int delete(Object entity) {
        return write(entity, DELETE);
    }

    /** Deletes every row of the class. */
    public int delete(Class<?> clazz) {
        return delete(clazz, null);
    }

    /** Deletes the rows of the class that pass the filter. */
    public int delete(Class<?> clazz, WhereBuilder where) {
        SQLiteDatabase db = open();
        Table t = table(db, clazz);
        String sql = "DELETE FROM " + quote(t.name);
        List<Object> values = new ArrayList<Object>();
        if (where != null && where.getWhere() != null) {
            sql += " WHERE " + where.getWhere();
            for (Object v : where.getArgs()) {
                values.add(v);
            }
        }
        return execute(db, sql, values);
    }

    public int deleteAll(Class<?> clazz) {
        return delete(clazz, null);
    }

    public void close() {
        synchronized (OPEN) {
            if (helper != null && --helper.users == 0) {
                helper.close();
                OPEN.remove(path);
            }
            helper = null;
        }
    }

    // ---------------------------------------------------------------- writing

    private static final int SAVE = 0, INSERT = 1, UPDATE = 2, DELETE = 3;

    private int write(Object entity, int mode) {
        if (entity == null) {
            return 0;
        }
        Collection<?> items = entity instanceof Collection ? (Collection<?>) entity
                : java.util.Collections.singletonList(entity);
        if (items.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = open();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object item : items) {
                if (item != null) {
                    count += writeOne(db, table(db, item.getClass()), item, mode);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    private int writeOne(SQLiteDatabase db, Table t, Object item, int mode) {
        Object key = t.key == null ? null : get(t.key, item);
        if (mode == SAVE || mode == INSERT) {
            List<String> cols = new ArrayList<String>();
            List<Object> values = new ArrayList<Object>();
            for (Field f : t.fields) {
                if (f == t.key && unset(key)) {
                    continue;
                }
                cols.add(quote(f.getName()));
                values.add(toSql(f, get(f, item)));
            }
            String sql = (mode == SAVE ? "INSERT OR REPLACE INTO " : "INSERT OR IGNORE INTO ") + quote(t.name);
            if (cols.isEmpty()) {
                sql += " DEFAULT VALUES";
            } else {
                sql += " (" + join(cols, ",") + ") VALUES (" + join(marks(cols.size()), ",") + ")";
            }
            SQLiteStatement st = db.compileStatement(sql);
            try {
                bind(st, values);
                long rowId = st.executeInsert();
                if (rowId == -1) {
                    return 0;
                }
                if (t.key != null && unset(key)) {
                    setNumber(t.key, item, rowId);
                }
                return 1;
            } finally {
                st.close();
            }
        }
        List<String> cond = new ArrayList<String>();
        List<Object> condValues = new ArrayList<Object>();
        if (t.key != null) {
            cond.add(quote(t.key.getName()) + " = ?");
            condValues.add(toSql(t.key, key));
        } else if (mode == UPDATE || t.fields.isEmpty()) {
            return 0;
        } else {
            for (Field f : t.fields) {
                cond.add(quote(f.getName()) + " IS ?");
                condValues.add(toSql(f, get(f, item)));
            }
        }
        List<Object> values = new ArrayList<Object>();
        String sql;
        if (mode == UPDATE) {
            List<String> sets = new ArrayList<String>();
            for (Field f : t.fields) {
                if (f != t.key) {
                    sets.add(quote(f.getName()) + " = ?");
                    values.add(toSql(f, get(f, item)));
                }
            }
            if (sets.isEmpty()) {
                return 0;
            }
            sql = "UPDATE " + quote(t.name) + " SET " + join(sets, ",");
        } else {
            sql = "DELETE FROM " + quote(t.name);
        }
        values.addAll(condValues);
        return execute(db, sql + " WHERE " + join(cond, " AND "), values);
    }

    private static int execute(SQLiteDatabase db, String sql, List<Object> values) {
        SQLiteStatement st = db.compileStatement(sql);
        try {
            bind(st, values);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private static void bind(SQLiteStatement st, List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            int at = i + 1;
            if (v == null) {
                st.bindNull(at);
            } else if (v instanceof Boolean) {
                st.bindLong(at, (Boolean) v ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                st.bindDouble(at, ((Number) v).doubleValue());
            } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
                st.bindLong(at, ((Number) v).longValue());
            } else if (v instanceof byte[]) {
                st.bindBlob(at, (byte[]) v);
            } else {
                st.bindString(at, v.toString());
            }
        }
    }

    // ---------------------------------------------------------------- columns

    private static final int INT = 0, REAL = 1, TEXT = 2, BLOB = 3, JSON = 4;

    private static int kind(Class<?> c) {
        if (c == int.class || c == Integer.class || c == long.class || c == Long.class
                || c == short.class || c == Short.class || c == byte.class || c == Byte.class
                || c == boolean.class || c == Boolean.class) {
            return INT;
        }
        if (c == float.class || c == Float.class || c == double.class || c == Double.class) {
            return REAL;
        }
        if (c == String.class || c == char.class || c == Character.class) {
            return TEXT;
        }
        return c == byte[].class ? BLOB : JSON;
    }

    private static Object toSql(Field f, Object v) {
        if (v == null) {
            return null;
        }
        switch (kind(f.getType())) {
            case INT:
            case REAL:
            case BLOB:
                return v;
            case TEXT:
                return v.toString();
            default:
                return GSON.toJson(v, f.getGenericType());
        }
    }

    private static void read(Cursor c, int i, Field f, Object item) {
        Class<?> type = f.getType();
        if (c.isNull(i)) {
            if (!type.isPrimitive()) {
                set(f, item, null);
            }
            return;
        }
        switch (kind(type)) {
            case INT:
                setNumber(f, item, c.getLong(i));
                break;
            case REAL:
                double d = c.getDouble(i);
                set(f, item, type == float.class || type == Float.class ? (Object) (float) d : (Object) d);
                break;
            case TEXT:
                String s = c.getString(i);
                if (type == String.class) {
                    set(f, item, s);
                } else if (s.length() > 0) {
                    set(f, item, s.charAt(0));
                }
                break;
            case BLOB:
                set(f, item, c.getBlob(i));
                break;
            default:
                set(f, item, GSON.fromJson(c.getString(i), f.getGenericType()));
        }
    }

    private static void setNumber(Field f, Object item, long v) {
        Class<?> type = f.getType();
        Object value;
        if (type == int.class || type == Integer.class) {
            value = (int) v;
        } else if (type == short.class || type == Short.class) {
            value = (short) v;
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) v;
        } else if (type == boolean.class || type == Boolean.class) {
            value = v != 0;
        } else {
            value = v;
        }
        set(f, item, value);
    }

    private static boolean unset(Object key) {
        return key == null || (key instanceof Number && ((Number) key).longValue() == 0);
    }

    private static Object get(Field f, Object item) {
        try {
            return f.get(item);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object item, Object value) {
        try {
            f.set(item, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newEntity(Class<T> clazz) {
        try {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            // No no-arg constructor: Gson can still make an empty instance.
            return GSON.fromJson("{}", clazz);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- tables

    private static final class Table {
        final String name;
        final List<Field> fields = new ArrayList<Field>();
        Field key;

        Table(Class<?> clazz) {
            name = clazz.getName().replace('.', '_').replace('$', '_');
            Set<String> seen = new HashSet<String>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || !seen.add(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    if (key == null && f.isAnnotationPresent(PrimaryKey.class)) {
                        key = f;
                    }
                }
            }
        }

        String create() {
            List<String> cols = new ArrayList<String>();
            if (key == null) {
                cols.add(quote(HIDDEN_KEY) + " INTEGER PRIMARY KEY AUTOINCREMENT");
            }
            for (Field f : fields) {
                String col = quote(f.getName()) + " " + sqlType(f.getType());
                if (f == key) {
                    col += kind(f.getType()) == INT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
                }
                cols.add(col);
            }
            return "CREATE TABLE IF NOT EXISTS " + quote(name) + " (" + join(cols, ",") + ")";
        }
    }

    private static String sqlType(Class<?> c) {
        switch (kind(c)) {
            case INT:
                return "INTEGER";
            case REAL:
                return "REAL";
            case BLOB:
                return "BLOB";
            default:
                return "TEXT";
        }
    }

    /** The table of the class, created or given its missing columns on first use in this file. */
    private Table table(SQLiteDatabase db, Class<?> clazz) {
        Table t;
        synchronized (TABLES) {
            t = TABLES.get(clazz);
            if (t == null) {
                t = new Table(clazz);
                TABLES.put(clazz, t);
            }
        }
        Helper h = helper;
        synchronized (h.checked) {
            if (h.checked.add(clazz)) {
                db.execSQL(t.create());
                Set<String> have = new HashSet<String>();
                Cursor c = db.rawQuery("PRAGMA table_info(" + quote(t.name) + ")", null);
                try {
                    while (c.moveToNext()) {
                        have.add(c.getString(c.getColumnIndex("name")));
                    }
                } finally {
                    c.close();
                }
                for (Field f : t.fields) {
                    if (!have.contains(f.getName())) {
                        db.execSQL("ALTER TABLE " + quote(t.name) + " ADD COLUMN " + quote(f.getName())
                                + " " + sqlType(f.getType()));
                    }
                }
            }
        }
        return t;
    }

    // ---------------------------------------------------------------- connection

    private static final class Helper extends SQLiteOpenHelper {
        int users;
        final Set<Class<?>> checked = new HashSet<Class<?>>();

        Helper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private SQLiteDatabase open() {
        synchronized (OPEN) {
            if (helper == null) {
                helper = OPEN.get(path);
                if (helper == null) {
                    helper = new Helper(context, name);
                    OPEN.put(path, helper);
                }
                helper.users++;
            }
            return helper.getWritableDatabase();
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static List<String> marks(int n) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            list.add("?");
        }
        return list;
    }

    private static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(p);
        }
        return sb.toString();
    }
}

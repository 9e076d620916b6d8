package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the LitePal stand-in (org.litepal, not served): maps a LitePalSupport subclass to a
 * table. The table is the lower-cased class name with an "id" key; each int/long/boolean field is
 * an INTEGER, each float/double a REAL and each String a TEXT column named after the field; a field
 * holding another model is the foreign key "&lt;lower-cased model class&gt;_id", filled from that
 * model's id. Lists and other types are not stored. Tables are created on first use.
 */
public final class Tables {

    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final Set<String> CREATED = new HashSet<>();

    private Tables() {
    }

    public static String tableName(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** Opens the database and creates the class's table if it is not there yet. */
    public static SQLiteDatabase open(Class<?> c) {
        // one lock with LitePal.getDatabase, which opens the mapped tables through here
        synchronized (LitePal.class) {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = tableName(c);
            if (CREATED.add(db.getPath() + "/" + table)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                        .append(table).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : fields(c)) {
                    sql.append(", ").append(columnName(f)).append(' ').append(sqlType(f.getType()));
                    Column column = f.getAnnotation(Column.class);
                    if (column != null && column.unique()) sql.append(" UNIQUE");
                    if (column != null && !column.nullable()) sql.append(" NOT NULL");
                }
                db.execSQL(sql.append(')').toString());
            }
            return db;
        }
    }

    /** Forgets which tables exist, for a newly opened database. */
    public static void reset() {
        synchronized (LitePal.class) {
            CREATED.clear();
        }
    }

    /** The stored fields of a model class and its model superclasses. */
    static synchronized List<Field> fields(Class<?> c) {
        List<Field> list = FIELDS.get(c);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                    // A model's own id field is never written or filled in this stub, while
                    // LitePal sets it to the row id.
                    if (f.getName().equalsIgnoreCase("id") || sqlType(f.getType()) == null) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            FIELDS.put(c, list);
        }
        return list;
    }

    static String columnName(Field f) {
        if (LitePalSupport.class.isAssignableFrom(f.getType())) {
            return tableName(f.getType()) + "_id";
        }
        return f.getName().toLowerCase(Locale.ROOT);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || LitePalSupport.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        // A java.util.Date field is dropped here, while LitePal stores it as an INTEGER of
        // milliseconds.
        return null;
    }

    /**
     * The object's column values; with onlyChanged, just those differing from their default
     * (0, false, null, or an association without an id).
     */
    static ContentValues values(LitePalSupport model, boolean onlyChanged) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                String name = columnName(f);
                Object v = f.get(model);
                if (v instanceof LitePalSupport) {
                    long id = ((LitePalSupport) v).getBaseObjId();
                    v = id > 0 ? id : null;
                }
                if (onlyChanged && (v == null || v.equals(Boolean.FALSE)
                        || (v instanceof Number && ((Number) v).doubleValue() == 0)
                        || (v instanceof Character && (Character) v == 0))) {
                    continue;
                }
                if (v == null) values.putNull(name);
                else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(name, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(name, ((Number) v).longValue());
                else values.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Runs a query on the class's table; the selection's "?" take the arguments as parameters.
     * A negative limit or offset is left out. Associations are not loaded.
     */
    public static <T> List<T> query(Class<T> c, String selection, String[] args, String orderBy,
                                    int limit, int offset) {
        SQLiteDatabase db = open(c);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName(c));
        if (selection != null && !selection.isEmpty()) sql.append(" WHERE ").append(selection);
        if (orderBy != null && !orderBy.isEmpty()) sql.append(" ORDER BY ").append(orderBy);
        if (limit >= 0 || offset >= 0) sql.append(" LIMIT ").append(limit >= 0 ? limit : -1);
        if (offset >= 0) sql.append(" OFFSET ").append(offset);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                list.add(read(c, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T> T read(Class<T> c, Cursor cursor) {
        try {
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field f : fields(c)) {
                Class<?> t = f.getType();
                int i = cursor.getColumnIndex(columnName(f));
                if (i < 0 || LitePalSupport.class.isAssignableFrom(t)) continue;
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) f.set(model, null);
                } else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(i));
                else if (t == byte.class || t == Byte.class) f.set(model, (byte) cursor.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
                else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(i);
                    if (!s.isEmpty()) f.set(model, s.charAt(0));
                } else f.set(model, cursor.getString(i));
            }
            if (model instanceof LitePalSupport) {
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal cannot build " + c.getName(), e);
        }
    }
}

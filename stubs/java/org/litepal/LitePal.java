package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Tables;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for LitePal 3.x (org.litepal, not served): a small ORM over android.database.sqlite.
 * initialize reads assets/litepal.xml (dbname, version, mapping list); the database file is
 * "&lt;dbname&gt;.db" and each model's table is created on first use (see crud.Tables).
 */
public class LitePal {

    /** Used when assets/litepal.xml cannot be read, the same as this app's litepal.xml. */
    private static final String DEFAULT_DB_NAME = "pcm_db";

    private static Context context;
    private static String dbName = DEFAULT_DB_NAME;
    private static int version = 1;
    private static final List<String> mapping = new ArrayList<>();
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        dbName = DEFAULT_DB_NAME;
        version = 1;
        mapping.clear();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String value = parser.getAttributeValue(null, "value");
                if ("dbname".equals(parser.getName()) && value != null) {
                    dbName = value;
                } else if ("version".equals(parser.getName()) && value != null) {
                    version = Integer.parseInt(value.trim());
                } else if ("mapping".equals(parser.getName())) {
                    mapping.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            // Here a missing or unreadable litepal.xml only logs and falls back, while LitePal
            // itself throws a ParseConfigurationFileException.
            Log.w("LitePal", "litepal.xml not read, using database " + dbName + ": " + e);
        }
        if (helper != null) helper.close();
        helper = null;
        Tables.reset();
    }

    /** Opens the database (initialize must have run) and creates the mapped tables. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (helper == null) {
            String file = dbName.endsWith(".db") ? dbName : dbName + ".db";
            helper = new SQLiteOpenHelper(context, file, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // Raising the version changes no table in this stub, while LitePal alters the
                // tables to match the models on upgrade.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helper.getWritableDatabase();
            for (String name : mapping) {
                try {
                    Tables.open(Class.forName(name));
                } catch (ClassNotFoundException e) {
                    Log.w("LitePal", "mapping class not found: " + name);
                }
            }
        }
        return helper.getWritableDatabase();
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id, boolean isEager) {
        // isEager is ignored in this stub, while LitePal loads the associated models when it is
        // true.
        List<T> list = Tables.query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, 1, -1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes the row with this id and returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return Tables.open(modelClass).delete(Tables.tableName(modelClass), "id = ?",
                new String[]{String.valueOf(id)});
    }

    /** Saves every model in one transaction; when one fails nothing is kept and false returned. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return true;
        SQLiteDatabase db = Tables.open(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** conditions[0] is the where clause with "?" placeholders, the rest its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }
}

// Stand-in for LitePal's org.litepal.LitePal (LitePal is not served by a registry): a small store on
// Android's SQLite. The database name, version and entity classes come from assets/litepal.xml;
// each entity gets a table named after its class, with an id column and one column per field.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    /**
     * Points LitePal at the application; the database opens on first use.
     */
    public static synchronized void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return where().find(modelClass);
    }

    /**
     * conditions[0] is the WHERE clause with ? placeholders, the rest are its values.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return getDatabase().update(modelClass.getSimpleName(), values, clause(conditions), args(conditions));
    }

    /**
     * Inserts every object as a new row, all in one transaction.
     */
    public static <T> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                ContentValues values = new ContentValues();
                for (Field field : columnFields(model.getClass())) {
                    putValue(values, field.getName(), field.get(model));
                }
                // The row id from the insert is not written back to the model. Real LitePal
                // assigns the generated id to each saved object, and this stub's LitePalSupport
                // has no id to fill.
                db.insertOrThrow(model.getClass().getSimpleName(), null, values);
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    public static class FluentQuery {
        private final String[] conditions;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> result = new ArrayList<T>();
            List<Field> fields = columnFields(modelClass);
            Cursor cursor = getDatabase().query(modelClass.getSimpleName(), null, clause(conditions),
                    args(conditions), null, null, "id");
            try {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T model = constructor.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(model, readValue(cursor, index, field.getType()));
                        }
                    }
                    result.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = openHelper();
        }
        return helper.getWritableDatabase();
    }

    /**
     * Reads dbname, version and the mapped classes from assets/litepal.xml.
     */
    private static SQLiteOpenHelper openHelper() {
        String dbName = "litepal";
        int version = 1;
        final List<Class<?>> classes = new ArrayList<Class<?>>();
        try {
            InputStream in = context.getAssets().open("litepal.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("dbname".equals(parser.getName())) {
                        dbName = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    } else if ("mapping".equals(parser.getName())) {
                        classes.add(Class.forName(parser.getAttributeValue(null, "class")));
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read assets/litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        return new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, classes);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // On a version bump this stub only creates tables that are missing, since CREATE
                // TABLE IF NOT EXISTS leaves existing tables alone. Real LitePal upgrades existing
                // tables to match the entity classes, adding new columns and dropping removed
                // ones, so a field added to an entity here gets no column until the database is
                // recreated.
                createTables(db, classes);
            }
        };
    }

    private static void createTables(SQLiteDatabase db, List<Class<?>> classes) {
        for (Class<?> modelClass : classes) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(modelClass.getSimpleName())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columnFields(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    /**
     * The stored fields of the class and its superclasses: not static, not transient, not
     * ignored, and of a type with a column type.
     */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                        || (column != null && column.ignore()) || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only String, byte[], boolean, int and long, with their boxed types, get a column here, and
     * fields of any other type are skipped without error. Real LitePal also maps types such as
     * float, double, short, char and Date.
     */
    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else {
            values.put(key, (Long) value);
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        return cursor.getLong(index);
    }
}

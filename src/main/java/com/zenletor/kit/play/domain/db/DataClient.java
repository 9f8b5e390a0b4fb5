/*
 * A single DataClient wraps bobo.db, and every public method funnels into the synchronized run,
 * which serializes all statements. run fetches the MappedStatement from SqlMapManager and branches
 * by operation type. Selects go through toParameters and valueOf for their arguments, and rows are
 * built reflectively with fieldOf and read. Other statements are split into parts, bound by write,
 * and run inside one transaction.
 */
package com.zenletor.kit.play.domain.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melsabex.assistant.sqlmap.Column;
import com.melsabex.assistant.sqlmap.MappedStatement;
import com.melsabex.assistant.sqlmap.SqlColumn;
import com.melsabex.assistant.sqlmap.SqlMapException;
import com.melsabex.assistant.sqlmap.SqlMapManager;
import com.zenletor.kit.play.app.BoboApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the SQL map's statements on the app's database. A statement names its values as #column#;
 * they are bound as parameters from the parameter object: an entity's field stored under that
 * column, a Map's entry, or the object itself for a single value. Selected rows become objects of
 * the statement's returnClass, field by column.
 */
public class DataClient {

    /**
     * Captures word characters between #s; for example, "WHERE id = #id# AND name = #id#" yields
     * the names [id, id].
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("#(\\w+)#");
    /**
     * These codes are compared with getOperationType(); any other type, such as a table-creating
     * statement, runs through execute and counts 0.
     */
    private static final int INSERT = 3, DELETE = 4, UPDATE = 5, SELECT = 6;

    private static DataClient instance;
    private final SQLiteDatabase database;

    private DataClient(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Lazily opens the database on the first call, so this needs the application to exist;
     * synchronized so only one instance is created.
     */
    public static synchronized DataClient getInstance() {
        if (instance == null) {
            instance = new DataClient(BoboApplication.getInstance().openOrCreateDatabase("bobo.db", Context.MODE_PRIVATE, null));
        }
        return instance;
    }

    /**
     * Returns the row list for a select; with a null parameter, every placeholder binds null.
     */
    public Object queryForList(String id) throws SqlMapException {
        return run(id, null);
    }

    public int insert(String id, Object param) throws SqlMapException {
        // The id must name a non-select statement; for a select, run returns a List and this cast
        // fails.
        return (Integer) run(id, param);
    }

    /**
     * Inserts each item of the list in one transaction.
     */
    public int insertBatch(String id, List<?> items) throws SqlMapException {
        // For an INSERT statement, the result is the number of items, not row ids.
        return (Integer) run(id, items);
    }

    public int update(String id, Object param) throws SqlMapException {
        return (Integer) run(id, param);
    }

    public int delete(String id) throws SqlMapException {
        return (Integer) run(id, null);
    }

    public int delete(String id, Object param) throws SqlMapException {
        return (Integer) run(id, param);
    }

    /**
     * Runs any statement: a select gives its first row, or null.
     */
    public Object execute(String id, Object param) throws SqlMapException {
        // For example, rows [a, b] give a, no rows give null, and a non-select gives its Integer
        // unchanged.
        Object result = run(id, param);
        if (result instanceof List) {
            List<?> rows = (List<?>) result;
            return rows.isEmpty() ? null : rows.get(0);
        }
        return result;
    }

    /**
     * A select gives the list of its rows; any other statement the new row id of an insert or the
     * number of rows changed. A statement with a split runs each part in turn, and a list as the
     * parameter of an insert runs it once for each item, all in one transaction.
     */
    private synchronized Object run(String id, Object param) throws SqlMapException {
        MappedStatement statement = SqlMapManager.getInstance().getStatement(id);
        // A missing id or a statement without SQL fails before the database is touched, with a
        // null cause.
        if (statement == null || statement.getSql() == null) {
            throw new SqlMapException("No statement " + id, null);
        }
        try {
            if (statement.getOperationType() == SELECT) {
                return select(statement, param);
            }
            // Pattern.quote makes the split text literal rather than a regex. For example, "A; "
            // split by ";" gives ["A", " "], and the blank part is skipped below.
            String[] parts = statement.getSplit() == null ? new String[]{statement.getSql()}
                    : statement.getSql().split(Pattern.quote(statement.getSplit()));
            // A List parameter is expanded into items only for INSERT.
            List<?> items = statement.getOperationType() == INSERT && param instanceof List ? (List<?>) param : null;
            int result = 0;
            database.beginTransaction();
            try {
                // Without items, the statement runs once with the parameter itself, which may be
                // null.
                for (Object item : items != null ? items : Collections.singletonList(param)) {
                    for (String part : parts) {
                        if (part.trim().length() > 0) {
                            // Each part overwrites result, so the value from the last non-blank
                            // part is returned.
                            result = write(statement.getOperationType(), part, item);
                        }
                    }
                }
                // This is reached only if every part succeeds; otherwise endTransaction rolls back
                // all parts and items.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return items != null ? items.size() : result;
        } catch (SQLException | ReflectiveOperationException e) {
            throw new SqlMapException("Statement " + id + " failed", e);
        }
    }

    private int write(int type, String sql, Object param) throws ReflectiveOperationException {
        List<String> names = new ArrayList<>();
        // Names are collected in placeholder order, and binding uses i + 1 because SQLite
        // parameters start at 1.
        SQLiteStatement compiled = database.compileStatement(toParameters(sql, names));
        try {
            for (int i = 0; i < names.size(); i++) {
                Object value = valueOf(param, names.get(i));
                if (value == null) {
                    compiled.bindNull(i + 1);
                } else if (value instanceof Float || value instanceof Double) {
                    compiled.bindDouble(i + 1, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    compiled.bindLong(i + 1, ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    compiled.bindLong(i + 1, (Boolean) value ? 1 : 0);
                } else {
                    compiled.bindString(i + 1, value.toString());
                }
            }
            if (type == INSERT) {
                // executeInsert gives the new row id, or -1 on failure, narrowed here to int.
                return (int) compiled.executeInsert();
            } else if (type == UPDATE || type == DELETE) {
                return compiled.executeUpdateDelete();
            }
            compiled.execute();
            return 0;
        } finally {
            compiled.close();
        }
    }

    private List<Object> select(MappedStatement statement, Object param) throws ReflectiveOperationException {
        List<String> names = new ArrayList<>();
        String sql = toParameters(statement.getSql(), names);
        String[] args = new String[names.size()];
        for (int i = 0; i < args.length; i++) {
            Object value = valueOf(param, names.get(i));
            // rawQuery takes only strings, so Booleans become "1" and "0" to match how write
            // stores them.
            args[i] = value == null ? null : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
        }
        // returnClass must load by name and have a no-argument constructor; making it accessible
        // allows a private one.
        Class<?> returnClass = Class.forName(statement.getReturnClass());
        Constructor<?> constructor = returnClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        List<Object> rows = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Object row = constructor.newInstance();
                // Each column is matched by name to an annotated field. Unmatched columns are
                // ignored, and a NULL leaves the field at its default.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = fieldOf(returnClass, cursor.getColumnName(i));
                    if (field != null && !cursor.isNull(i)) {
                        field.set(row, read(cursor, i, field.getType()));
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Chooses the cursor getter from the field's type; any other type, such as String, is read as
     * a string.
     */
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    /**
     * The SQL with each #name# turned into a parameter, the names in order.
     */
    private static String toParameters(String sql, List<String> names) {
        // All names are collected first; replaceAll then resets the matcher and replaces every
        // match with "?".
        Matcher matcher = PLACEHOLDER.matcher(sql);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return matcher.replaceAll("?");
    }

    private static Object valueOf(Object param, String name) throws IllegalAccessException {
        // A null, String, Number or Boolean parameter is the value of every placeholder. For
        // example, 5 with "#a# OR #b#" binds 5 twice.
        if (param == null || param instanceof String || param instanceof Number || param instanceof Boolean) {
            return param;
        } else if (param instanceof Map) {
            // A missing map key gives null, which binds as NULL.
            return ((Map<?, ?>) param).get(name);
        }
        Field field = fieldOf(param.getClass(), name);
        return field == null ? null : field.get(param);
    }

    /**
     * The field stored under the column, in the class or its superclasses.
     */
    private static Field fieldOf(Class<?> type, String column) {
        // The subclass is searched before its superclasses. Within one class, the first match in
        // getDeclaredFields order wins, and Java does not specify that order.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column annotation = field.getAnnotation(Column.class);
                SqlColumn sqlColumn = field.getAnnotation(SqlColumn.class);
                // A Column matches through any of its value, column or name; a SqlColumn matches
                // only through name.
                if ((annotation != null && (column.equals(annotation.value()) || column.equals(annotation.column())
                        || column.equals(annotation.name()))) || (sqlColumn != null && column.equals(sqlColumn.name()))) {
                    // This lets private fields be read and written.
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}

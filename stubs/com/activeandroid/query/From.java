/* Stand-in for ActiveAndroid (com.activeandroid): the FROM part of a query, with parameterised WHERE clauses. */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a parameterised WHERE clause and runs it as a select or a delete. Compared with
 * ActiveAndroid, this stub offers only where, and, orderBy and the two execute methods, with no
 * joins, grouping, limit or offset.
 */
public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /** Adds a condition; a second condition is joined with AND. Each '?' takes one argument. */
    public From where(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    public From and(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** Runs the query: the matching rows for a Select (empty when none), null after a Delete. */
    public <T extends Model> List<T> execute() {
        TableInfo info = Cache.getTableInfo(type);
        if (delete) {
            // Unlike ActiveAndroid, which notifies content observers of the table's URI after a
            // delete, this stub only runs the SQL.
            Cache.openDatabase().execSQL("DELETE FROM " + info.getTableName() + whereSql(), arguments.toArray());
            return null;
        }
        return query(info, null);
    }

    /** The first matching row of a Select, or null; runs a Delete and returns null. */
    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        List<T> rows = query(Cache.getTableInfo(type), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private From append(String joiner, String clause, Object[] args) {
        if (where.length() > 0) {
            where.append(joiner);
        }
        where.append('(').append(clause).append(')');
        if (args != null) {
            for (Object arg : args) {
                arguments.add(TableInfo.toArgument(arg));
            }
        }
        return this;
    }

    private String whereSql() {
        return where.length() > 0 ? " WHERE " + where : "";
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(TableInfo info, String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.getTableName()).append(whereSql());
        if (orderBy != null && orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = Cache.openDatabase().rawQuery(sql.toString(), arguments.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T model = (T) newInstance(type);
                model.loadFromCursor(cursor);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static Model newInstance(Class<? extends Model> type) {
        try {
            java.lang.reflect.Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}

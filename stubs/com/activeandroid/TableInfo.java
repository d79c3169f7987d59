/* Stand-in for ActiveAndroid (com.activeandroid): a model class's table, id column and column fields. */
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private final Class<? extends Model> type;
    private final String tableName;
    private final String idName;
    private final Map<Field, String> columns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            // In ActiveAndroid a class without @Table falls back to its simple class name as the
            // table name; this stub throws IllegalArgumentException instead.
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        this.tableName = table.name();
        this.idName = table.id();
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        Collections.reverse(hierarchy);
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (sqlType(storedType(field.getType())) == null) {
                    continue; // a type the library cannot store stays out of the table
                }
                field.setAccessible(true);
                columns.put(field, column.name().length() > 0 ? column.name() : field.getName());
            }
        }
    }

    public Class<? extends Model> getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return idName;
    }

    public Map<Field, String> getColumns() {
        return columns;
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName).append(" (").append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<Field, String> column : columns.entrySet()) {
            sql.append(", ").append(column.getValue()).append(' ')
                    .append(sqlType(storedType(column.getKey().getType())));
            if (column.getKey().getAnnotation(Column.class).unique()) {
                sql.append(" UNIQUE");
            }
        }
        return sql.append(')').toString();
    }

    /** The Java type written to the column: a serializer's stored type, or the field type itself. */
    static Class<?> storedType(Class<?> fieldType) {
        TypeSerializer serializer = Cache.getParserForType(fieldType);
        return serializer != null ? serializer.getSerializedType() : fieldType;
    }

    static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** A query argument as SQLite compares it: models by id, booleans as 1/0, enums by name. */
    public static String toArgument(Object value) {
        if (value == null) {
            return null;
        }
        TypeSerializer serializer = Cache.getParserForType(value.getClass());
        if (serializer != null) {
            value = serializer.serialize(value);
        }
        if (value instanceof Model) {
            Long id = ((Model) value).getId();
            return id == null ? null : id.toString();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return String.valueOf(value);
    }
}

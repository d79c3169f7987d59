/* Stand-in for ActiveAndroid (com.activeandroid): a row of a @Table class, saved and loaded through SQLite. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Model {
    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it once it has an id; returns the id (-1 when the insert fails). */
    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<Field, String> column : info.getColumns().entrySet()) {
                putValue(values, column.getValue(), column.getKey().get(this), column.getKey().getType());
            }
        } catch (IllegalAccessException e) {
            // ActiveAndroid's own save() logs reflection errors and carries on; this stub rethrows
            // them as IllegalStateException.
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = db.insert(info.getTableName(), null, values);
        } else {
            db.update(info.getTableName(), values, info.getIdName() + "=?", new String[]{mId.toString()});
        }
        // After writing, ActiveAndroid notifies the content resolver of a change to the row's URI;
        // this stub sends no notification.
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = Cache.getTableInfo(getClass());
        // ActiveAndroid's delete() also notifies the content resolver of the change; this stub
        // does not.
        Cache.openDatabase().delete(info.getTableName(), info.getIdName() + "=?", new String[]{mId.toString()});
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        return new Select().from(type).where(info.getIdName() + "=?", id).executeSingle();
    }

    /** Fills this model from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = Cache.getTableInfo(getClass());
        int idIndex = cursor.getColumnIndex(info.getIdName());
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
        }
        try {
            for (Map.Entry<Field, String> column : info.getColumns().entrySet()) {
                Field field = column.getKey();
                int index = cursor.getColumnIndex(column.getValue());
                if (index < 0) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (cursor.isNull(index)) {
                    if (!fieldType.isPrimitive()) {
                        field.set(this, null);
                    }
                    continue;
                }
                TypeSerializer serializer = Cache.getParserForType(fieldType);
                Class<?> storedType = serializer != null ? serializer.getSerializedType() : fieldType;
                Object value = readValue(cursor, index, storedType);
                if (serializer != null) {
                    value = serializer.deserialize(value);
                }
                field.set(this, value);
            }
        } catch (IllegalAccessException e) {
            // As in save(), this stub rethrows a reflection error where ActiveAndroid logs it and
            // goes on.
            throw new IllegalStateException(e);
        }
    }

    private static void putValue(ContentValues values, String name, Object value, Class<?> fieldType) {
        TypeSerializer serializer = Cache.getParserForType(fieldType);
        if (serializer != null) {
            value = serializer.serialize(value);
        }
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Model) {
            values.put(name, ((Model) value).getId());
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Short) {
            values.put(name, (Short) value);
        } else if (value instanceof Byte) {
            values.put(name, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else if (value instanceof Enum) {
            values.put(name, ((Enum<?>) value).name());
        } else {
            values.put(name, value.toString());
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? '\0' : text.charAt(0);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        } else if (Model.class.isAssignableFrom(type)) {
            // ActiveAndroid first looks the referenced row up in its entity cache and queries only
            // on a miss; this stub runs a query each time.
            return load((Class<? extends Model>) type, cursor.getLong(index));
        }
        return cursor.getString(index);
    }
}

/* Stand-in for ActiveAndroid (com.activeandroid): the open database, table descriptions and serializers. */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.serializer.TypeSerializer;

import java.util.HashMap;
import java.util.Map;

public final class Cache {
    private static Context context;
    private static volatile SQLiteOpenHelper helper;
    private static final Map<Class<?>, TableInfo> tableInfos = new HashMap<>();
    private static final Map<Class<?>, TypeSerializer> serializers = new HashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Configuration configuration) {
        if (helper != null && context == configuration.getContext()) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        tableInfos.clear();
        serializers.clear();
        context = configuration.getContext();
        helper = new SQLiteOpenHelper(context, configuration.getDatabaseName(), null,
                configuration.getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created per model class by getTableInfo.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Tables are created if missing; existing tables are kept as they are.
            }
        };
        for (Class<? extends TypeSerializer> type : configuration.getTypeSerializers()) {
            try {
                TypeSerializer serializer = type.getDeclaredConstructor().newInstance();
                serializers.put(serializer.getDeserializedType(), serializer);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create type serializer " + type.getName(), e);
            }
        }
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            getTableInfo(type);
        }
    }

    public static SQLiteDatabase openDatabase() {
        SQLiteOpenHelper current = helper;
        if (current == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return current.getWritableDatabase();
    }

    /**
     * Describes a model class, creating its table the first time the class is used. The SQL runs
     * outside the lock, so a writer holding the database in a transaction never waits on it.
     */
    public static TableInfo getTableInfo(Class<? extends Model> type) {
        synchronized (Cache.class) {
            TableInfo info = tableInfos.get(type);
            if (info != null) {
                return info;
            }
        }
        TableInfo info = new TableInfo(type);
        openDatabase().execSQL(info.createTableSql());
        synchronized (Cache.class) {
            tableInfos.put(type, info);
        }
        return info;
    }

    public static TypeSerializer getParserForType(Class<?> type) {
        synchronized (Cache.class) {
            return serializers.get(type);
        }
    }
}

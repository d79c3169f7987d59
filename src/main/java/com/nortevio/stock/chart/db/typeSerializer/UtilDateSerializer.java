/*
 * Lets ActiveAndroid store Date columns, such as the K-line trade date, as a Long and turn them
 * back into a Date on load.
 */
package com.nortevio.stock.chart.db.typeSerializer;

import com.activeandroid.serializer.TypeSerializer;

import java.util.Date;

/**
 * Stores java.util.Date as epoch milliseconds.
 */
public class UtilDateSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return Date.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return Long.class;
    }

    @Override
    public Object serialize(Object data) {
        // Null passes through both ways, so an unset date stays null.
        if (data == null) {
            return null;
        }
        return ((Date) data).getTime();
    }

    @Override
    public Object deserialize(Object data) {
        if (data == null) {
            return null;
        }
        // Expects a Long; any other stored type fails the cast.
        return new Date((Long) data);
    }
}

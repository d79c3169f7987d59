/*
 * Reads JSON booleans leniently so that true/false, numbers, strings and null all map to a
 * Boolean. It writes values back as plain JSON booleans or null.
 */
package com.nortevio.stock.chart.api.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        switch (peek) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // Read as an int: 0 gives false and any other integer gives true, so 2 becomes
                // true.
                return in.nextInt() == 0 ? Boolean.FALSE : Boolean.TRUE;
            case STRING:
                // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes"
                // gives false.
                return Boolean.parseBoolean(in.nextString());
            default:
                // Arrays, objects and other tokens are rejected with this exception.
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

}

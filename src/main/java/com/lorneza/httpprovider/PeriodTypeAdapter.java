/*
 * A Gson TypeAdapter for the protobuf PeriodType enum: read peeks the next token to choose a
 * number lookup, a name scan or null, and every path consumes exactly one JSON value so the reader
 * stays on the next field.
 */
package com.lorneza.httpprovider;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lorneza.app.stock.protobuf.quote.Service;

import java.io.IOException;

/**
 * Reads Service.PeriodType from its number (e.g. 10) or its name (e.g. "Day"); an unknown value
 * or null reads as null. Writes the number.
 */
public class PeriodTypeAdapter extends TypeAdapter<Service.PeriodType> {

    @Override
    public void write(JsonWriter out, Service.PeriodType value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.getNumber());
        }
    }

    @Override
    public Service.PeriodType read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // forNumber returns null for a number with no constant, and nextInt throws for a
        // non-integer such as 10.5.
        if (token == JsonToken.NUMBER) {
            return Service.PeriodType.forNumber(in.nextInt());
        }
        String name = in.nextString();
        for (Service.PeriodType type : Service.PeriodType.values()) {
            // Case is ignored, so "day" and "DAY" both match; an unmatched string has already been
            // consumed before null is returned.
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}

/*
 * Gson adapter for Double fields. It maps null, empty or unparsable text to 0 and writes values
 * back unchanged.
 */
package com.sina.ggt.httpprovider;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads Double fields leniently: null, "" and text that is not a number give 0; numbers written as
 * strings are parsed.
 */
public class DoubleDefault0Adapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0d;
        }
        try {
            // nextString also accepts a JSON number, so both 1.5 and "1.5" read as 1.5, while " x
            // " trims to "x" and falls through to 0.
            String text = in.nextString().trim();
            return text.isEmpty() ? 0d : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0d;
        } catch (IllegalStateException e) {
            // Objects, arrays and booleans make nextString throw IllegalStateException, which is
            // rethrown so Gson reports it as bad JSON.
            throw new JsonSyntaxException(e);
        }
    }
}

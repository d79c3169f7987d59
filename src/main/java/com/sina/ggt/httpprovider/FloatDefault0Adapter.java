/*
 * Gson adapter for Float fields. It maps null, empty or unparsable text to 0 and writes values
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
 * Reads Float fields leniently: null, "" and text that is not a number give 0; numbers written as
 * strings are parsed.
 */
public class FloatDefault0Adapter extends TypeAdapter<Float> {

    @Override
    public void write(JsonWriter out, Float value) throws IOException {
        out.value(value);
    }

    @Override
    public Float read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0f;
        }
        try {
            String text = in.nextString().trim();
            // Float.valueOf takes the usual Java forms, so "1e3" reads as 1000.0 and "NaN" reads
            // as NaN rather than 0.
            return text.isEmpty() ? 0f : Float.valueOf(text);
        } catch (NumberFormatException e) {
            return 0f;
        } catch (IllegalStateException e) {
            // Objects, arrays and booleans make nextString throw IllegalStateException, which is
            // reported to Gson as a syntax error.
            throw new JsonSyntaxException(e);
        }
    }
}

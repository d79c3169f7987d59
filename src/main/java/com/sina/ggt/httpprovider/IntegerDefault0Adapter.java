/*
 * Gson adapter for Integer fields. It maps null, empty or unparsable text to 0 and writes values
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
 * Reads Integer fields leniently: null, "" and text that is not a number give 0; numbers written as
 * strings are parsed.
 */
public class IntegerDefault0Adapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0;
        }
        try {
            String text = in.nextString().trim();
            // Integer.valueOf rejects decimals and values outside the int range, so "1.5" or
            // "3000000000" read as 0.
            return text.isEmpty() ? 0 : Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        } catch (IllegalStateException e) {
            // Non-scalar tokens make nextString throw IllegalStateException, which is turned into
            // a Gson syntax error.
            throw new JsonSyntaxException(e);
        }
    }
}

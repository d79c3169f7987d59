package com.sina.ggt.httpprovider;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads Long fields leniently: null, "" and text that is not a number give 0; numbers written as
 * strings are parsed.
 */
public class LongDefault0Adapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }
        try {
            String text = in.nextString().trim();
            return text.isEmpty() ? 0L : Long.valueOf(text);
        } catch (NumberFormatException e) {
            return 0L;
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        }
    }
}

/*
 * Turns a response body into T with the adapter. It reads the whole body into a String first, so
 * the same text can be parsed a second time if the first attempt fails. The fallback works only
 * when the type field has been set through setType, as GsonConverterFactory does; with no type,
 * the failure is rethrown.
 */
package com.sina.ggt.httpprovider.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.data.SinaResult;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Converter;

@NBSInstrumented
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private Type type;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        // newJsonReader applies the Gson instance's own settings, so leniency from
        // GsonConverterFactory.create() carries over to this read.
        JsonReader jsonReader = gson.newJsonReader(new StringReader(response));

        try {
            return adapter.read(jsonReader);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to a plain SinaResult when the typed payload cannot be parsed
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == SinaResult.class) {
                // Parses into the raw SinaResult class, so the generic payload gets no type
                // information. Any error from this second parse propagates to the caller.
                return (T) gson.fromJson(response, SinaResult.class);
            } else {
                // Precise rethrow: only an IOException or an unchecked exception can reach this
                // point, which matches the throws clause.
                throw e;
            }
        } finally {
            value.close();
        }
    }
}

/*
 * Retrofit converter factory that hands out Gson-backed converters, building one TypeAdapter per
 * requested type. Response converters also receive the declared type through setType, which lets
 * GsonResponseBodyConverter fall back to a plain SinaResult when typed parsing fails. Request
 * conversion goes to GsonRequestBodyConverter, which gets only the Gson and the adapter.
 */
package com.sina.ggt.httpprovider.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * Create an instance using a lenient {@link Gson} instance for conversion.
     */
    public static GsonConverterFactory create() {
        // The no-argument version makes Gson lenient, so readers created from it accept relaxed
        // JSON such as unquoted names or single-quoted strings.
        return create(new GsonBuilder().setLenient().create());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        // Rejecting null here keeps the final gson field from ever being null in the converters
        // built later.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                  Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        GsonResponseBodyConverter<?> gsonResponseBodyConverter = new GsonResponseBodyConverter<>(gson, adapter);
        gsonResponseBodyConverter.setType(type);
        return gsonResponseBodyConverter;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                 Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}

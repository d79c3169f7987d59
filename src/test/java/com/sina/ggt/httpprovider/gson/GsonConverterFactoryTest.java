/*
 * Feeds JSON strings through the response converter that GsonConverterFactory builds for a given
 * TypeToken type. The Gson it uses reads both Integer and int through IntegerDefault0Adapter. The
 * cases cover lenient numbers, a SinaResult whose data has the wrong shape, and the same shape
 * under plain Result.
 */
package com.sina.ggt.httpprovider.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sina.ggt.httpprovider.IntegerDefault0Adapter;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.SinaResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Converter;

/**
 * Response parsing: lenient numbers, the SinaResult fallback, and failures of other types.
 */
public class GsonConverterFactoryTest {

    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * The boxed and the primitive int are registered separately because Gson matches a registered
     * adapter to the exact type.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
            .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
            .create();

    /**
     * The converter is built with no annotations and a null Retrofit, so the factory must not need
     * either. The string is wrapped as a JSON body.
     */
    private Object convert(Type type, String body) throws Exception {
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create(gson)
                .responseBodyConverter(type, new Annotation[0], null);
        return converter.convert(ResponseBody.create(JSON, body));
    }

    @Test
    public void emptyOrTextNumbersReadAsZero() throws Exception {
        Type type = new TypeToken<Result<Integer>>() {}.getType();

        // An empty code string reads as 0, and the text "abc" in data does not make the parse
        // fail.
        assertEquals(0, ((Result<?>) convert(type, "{\"code\":\"\",\"data\":\"abc\"}")).code);
        Result<?> result = (Result<?>) convert(type, "{\"code\":\"7\",\"data\":null}");
        assertEquals(7, result.code);
        // A quoted "7" reads as 7, and a null data reads as 0.
        assertEquals(0, result.data);
    }

    @Test
    public void sinaResultFallsBackToPlainResultWhenDataDoesNotParse() throws Exception {
        Type type = new TypeToken<SinaResult<List<String>>>() {}.getType();

        // data is an object where a list is expected. Instead of throwing, the converter still
        // returns a SinaResult, and its status code 0 makes isSuccess true.
        SinaResult<?> result = (SinaResult<?>) convert(type,
                "{\"result\":{\"status\":{\"code\":0},\"data\":{\"not\":\"a list\"}}}");

        assertTrue(result.isSuccess());
    }

    @Test(expected = JsonSyntaxException.class)
    public void otherTypesRethrowParseErrors() throws Exception {
        // The same wrong shape under plain Result is not recovered, and the parse error reaches
        // the caller.
        convert(new TypeToken<Result<List<String>>>() {}.getType(), "{\"data\":{\"not\":\"a list\"}}");
    }
}

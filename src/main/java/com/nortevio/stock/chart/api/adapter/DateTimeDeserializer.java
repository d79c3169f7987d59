/*
 * Parses a JSON string into a Joda DateTime. A trailing Z selects the ISO parser, a colon selects
 * ChartDateUtils' date-time parser, and anything else is treated as a plain date. Any parsing
 * failure yields null instead of failing the whole response.
 */
package com.nortevio.stock.chart.api.adapter;

import com.nortevio.stock.chart.util.ChartDateUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeDeserializer implements JsonDeserializer<DateTime> {

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            final String time = json.getAsString();
            if (time.endsWith("Z")) {
                return ISODateTimeFormat.dateTime().parseDateTime(time);
            }
            if (time.contains(":")) {
                return ChartDateUtils.parseDateTime(time);
            }
            return ChartDateUtils.parseDate(time);
        } catch (Exception e) {
            // Catching every exception, including a non-string element, turns a bad field into a
            // null field.
            return null;
        }
    }
}

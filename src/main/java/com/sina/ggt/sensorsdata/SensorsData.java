package com.sina.ggt.sensorsdata;

import org.json.JSONObject;

/**
 * One analytics event: its name and properties, as SensorsDataHelper.track sends them.
 */
public class SensorsData {
    public String eventName;
    public JSONObject jsonObject;
}

/*
 * Holds one index entry whose embedded Stock arrives as a JSON string in extra and is parsed
 * lazily.
 */
package com.sina.ggt.httpprovider.data;

import android.text.TextUtils;

import com.lorneza.data.Stock;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class FutureIndexData {
    public Object inPrise;
    public Object outTime;
    public String removeStatus;
    public long inTime;
    public int id;
    public String market;
    public String code;
    public String inReason;
    public String selectWay;
    public String exchange;
    public Object outPrise;
    public String name;
    public Object sort;
    public String outReason;
    public String extra; // JSON, 解析为 stock

    private Stock stock;

    public Stock getStock() {
        // Parses on the first call and caches the result, so later edits to extra are not seen.
        // With extra null or empty it returns null. If parsing throws, stock stays null and the
        // next call tries again.
        if (stock == null && !TextUtils.isEmpty(extra)) {
            Gson gson = new Gson();
            stock = NBSGsonInstrumentation.fromJson(gson, extra, Stock.class);
        }
        return stock;
    }
}

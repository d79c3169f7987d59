/*
 * Wraps the point list for one security, together with its CategoryInfo and a noMore flag. copy()
 * builds a new list holding the same QuoteData objects and shares the same info instance.
 */
package com.nortevio.stock.chart.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: k线分时五日线包裹的实体
 */

public class QuoteDataList {

    /**
     * Gson fills this list from the "datas" key.
     */
    @SerializedName("datas")
    public List<QuoteData> data = new ArrayList<>();

    public CategoryInfo info;

    public boolean noMore = false;

    public QuoteDataList copy() {
        QuoteDataList quoteDataList = new QuoteDataList();
        List<QuoteData> lists = new ArrayList<>(data);
        quoteDataList.data = lists;
        quoteDataList.info = info;
        quoteDataList.noMore = noMore;
        return quoteDataList;
    }

}

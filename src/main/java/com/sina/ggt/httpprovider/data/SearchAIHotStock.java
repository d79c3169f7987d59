/*
 * Four capitalised string fields, named exactly like the keys of the sample JSON below.
 */
package com.sina.ggt.httpprovider.data;

/**
 * AI 相关的工具类，列表
 */
public class SearchAIHotStock {

    //{"Market":"","Exchange":"","Name":"沪深300基金","Symbol":"hs300"}

    public String Market;
    public String Exchange;
    public String Name;
    public String Symbol;

}

package com.lorneza.data;

/**
 * Reply of QuoteAuthApi.getQuoteJurisdiction: data is the token for the quote socket.
 */
public class ResultAuth {

    public int code;

    public String msg;

    public String data;
}

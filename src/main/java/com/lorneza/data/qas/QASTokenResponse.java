/*
 * Reply to QasApi.fetchToken; the auth tokens sit inside QuoteData.
 */
package com.lorneza.data.qas;

public class QASTokenResponse {

    public String Code;
    public String Message;
    public QuoteData QuoteData;
    public int ReqID;


}

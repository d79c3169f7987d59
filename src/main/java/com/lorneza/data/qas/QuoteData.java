/*
 * Wraps the list of AuthData entries inside a QASTokenResponse.
 */
package com.lorneza.data.qas;

import java.util.List;

public class QuoteData {

    public List<AuthData> AuthData;
}

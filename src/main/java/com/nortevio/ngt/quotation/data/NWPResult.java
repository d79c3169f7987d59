package com.nortevio.ngt.quotation.data;

/**
 * Notice that new data (news, announcements) arrived for one stock.
 */
public class NWPResult {

    public String marketCode;
}

/*
 * Event holding one NWPResult value in a public field.
 */
package com.nortevio.quotedata.event;

import com.nortevio.ngt.quotation.data.NWPResult;

public class NwpResultEvent {
    public NWPResult nwpResult;
}

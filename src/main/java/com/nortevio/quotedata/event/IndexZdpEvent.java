/*
 * Event holding one IndexZdp value in a public field.
 */
package com.nortevio.quotedata.event;

import com.nortevio.ngt.quotation.data.IndexZdp;

public class IndexZdpEvent {
    public IndexZdp indexZdp;
}

/*
 * Event holding one HKIndex value, set by whoever posts it.
 */
package com.nortevio.quotedata.event;

import com.nortevio.ngt.quotation.data.HKIndex;

/**
 * 港股指数
 */
public class HkIndexEvent {
    public HKIndex index;
}

/*
 * Extends Stock with one public range string and adds no behavior.
 */
package com.sina.ggt.httpprovider.data;

import com.lorneza.data.Stock;

public class RealTimeStock extends Stock {
    public String range;
}

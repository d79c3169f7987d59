/*
 * Marker interface with no methods; its simple name keys a ServiceUrls entry.
 */
package com.nortevio.stock.chart.api;

public interface GmgAppService {
}

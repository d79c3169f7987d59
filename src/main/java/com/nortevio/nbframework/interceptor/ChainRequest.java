/*
 * Empty type passed along the interceptor chain; carries no data.
 */
package com.nortevio.nbframework.interceptor;

public class ChainRequest {
}

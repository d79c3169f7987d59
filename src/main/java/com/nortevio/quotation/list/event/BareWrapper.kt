/*
 * An empty class with no fields; its instances carry meaning only through their type.
 */
package com.nortevio.quotation.list.event

class BareWrapper

/*
 * Event class with no fields; its type alone is what gets posted.
 */
package com.nortevio.quotedata.event;

public class FlagEvent {
    
}

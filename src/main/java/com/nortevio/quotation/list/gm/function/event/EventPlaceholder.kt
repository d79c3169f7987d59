/*
 * Declares an event class with no fields, so it carries nothing but its type.
 */
package com.nortevio.quotation.list.gm.function.event

class EventPlaceholder

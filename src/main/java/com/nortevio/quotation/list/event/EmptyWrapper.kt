/*
 * A class with no members, so two instances are equal only when they are the same object.
 */
package com.nortevio.quotation.list.event

class EmptyWrapper

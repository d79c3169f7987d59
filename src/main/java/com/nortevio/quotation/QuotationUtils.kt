/*
 * Declares an empty class with no members, fields or state.
 */
package com.nortevio.quotation

class QuotationUtils {

}

/*
 * Declares a class whose constructor takes one Boolean and defines no members.
 */
package com.nortevio.quotation

class QuotationFlags(
    flag: Boolean
) {
}

/*
 * Carries subject codes, a sort timestamp and a page size together.
 */
package com.sina.ggt.httpprovider.data

class RequestColCode(val subjectCodeList: List<String>,
                     val sortTimestamp: Long,
                     val pageSize: Int)

/*
 * Carries an optional keyword and a page number; an omitted keyword is null and an omitted page is
 * 0.
 */
package com.soltetec.newstar.liveroom.message

class CommentQuery(val keyword: String?, val pageNum: Int) {

    constructor(keyword: String?) : this(keyword, 0)

    constructor(pageNum: Int) : this(null, pageNum)

}

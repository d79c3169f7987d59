/*
 * Declares a flags class with a read-only isEnabled property computed by its getter.
 */
package com.soltetec.newstar.liveroom.message

class LiveCommentFlags {

    val isEnabled: Boolean
        get() = throw NullPointerException()
}

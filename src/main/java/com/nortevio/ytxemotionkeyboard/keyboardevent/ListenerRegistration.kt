package com.nortevio.ytxemotionkeyboard.keyboardevent

/**
 * A registered listener that can be taken off again.
 */
interface ListenerRegistration {
    fun unregister()
}

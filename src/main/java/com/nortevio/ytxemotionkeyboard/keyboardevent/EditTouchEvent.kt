package com.nortevio.ytxemotionkeyboard.keyboardevent

/**
 * Posted on the EventBus when the input box of the emotion keyboard is touched.
 */
class EditTouchEvent

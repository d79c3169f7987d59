/*
 * Declares an AppCompatTextView subclass whose protected constructor passes a null context.
 */
package com.mt.trader.app.support.widget

import androidx.appcompat.widget.AppCompatTextView

class CommentStatusTextView protected constructor() : AppCompatTextView(null)

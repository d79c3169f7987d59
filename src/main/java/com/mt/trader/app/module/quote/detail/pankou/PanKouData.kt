/*
 * Carries one labelled display value, with optional text color, right-side drawable and click
 * listener.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.view.View

data class PanKouData (val title: String, val value: String, val color: Int = 0, val drawableRight: Int? = null, val onClickListener: View.OnClickListener? = null)

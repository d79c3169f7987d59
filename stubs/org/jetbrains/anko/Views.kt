/*
 * Stands in for Anko (org.jetbrains.anko.setTextColorResource), which no registry here serves.
 */
package org.jetbrains.anko

import android.widget.TextView

fun TextView.setTextColorResource(colorId: Int) = setTextColor(context.resources.getColor(colorId))

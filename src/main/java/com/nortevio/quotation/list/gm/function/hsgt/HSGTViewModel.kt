/*
 * Carries the refresh event that the list fragment posts on pull-to-refresh.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.LiveEvent

class HSGTViewModel: LifecycleViewModel(){
    val refreshEvent = LiveEvent<Boolean>()
}

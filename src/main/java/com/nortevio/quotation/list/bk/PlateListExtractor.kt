/*
 * Strips the Cacheable wrapper so the fragment's chain emits a plain plate list, whether it came
 * from the cache or the network.
 */
package com.nortevio.quotation.list.bk

import com.nortevio.nbframework.extensions.Cacheable
import com.sina.ggt.httpprovider.data.BKPlate
import rx.functions.Func1

object PlateListExtractor : Func1<Cacheable<List<BKPlate>>, List<BKPlate>> {
    override fun call(result: Cacheable<List<BKPlate>>) = result.data
}

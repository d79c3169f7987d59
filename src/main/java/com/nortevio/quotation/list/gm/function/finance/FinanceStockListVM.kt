/*
 * Paging settings for the finance stock list: page numbers start at 1 and each page holds 20
 * items.
 */
package com.nortevio.quotation.list.gm.function.finance

import com.nortevio.arch.ListViewModel
import com.nortevio.quotation.list.model.Placeholder

class FinanceStockListVM : ListViewModel<Placeholder>() {
    override fun getStartPage(): Int = 1
    override fun getPageSize(): Int = 20
    override fun onPageRequested(page: Int) {

    }
}

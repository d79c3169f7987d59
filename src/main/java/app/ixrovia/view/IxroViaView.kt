package app.ixrovia.view

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.IxroVia

/**
 * Screen states for the quote alarm list: loading, data, empty and error.
 */
interface IxroViaView : BaseView {
    fun showLoading()

    fun hideLoading()

    fun showQuoteAlarms(quoteAlarms: ArrayList<IxroVia>)

    fun showEmpty()

    fun showError()
}

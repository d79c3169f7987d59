/*
 * Binds StockNews items into list rows, each with a title, a 104×78 dp thumbnail, a formatted time
 * and a divider that is hidden on the last row. Tapping a row shows a loading indicator and asks
 * LiveAuthRepository whether authKey grants access. The answer decides between opening the item's
 * PDF in a web view, starting the login flow, or opening webUrl. The subscription field keeps only
 * the latest pending check, so any earlier check is unsubscribed before a new one starts. The diff
 * callback matches items by id and newsId, and redraws a row only when its title, image or show
 * time changes.
 */
package com.mt.trader.app.module.home.adapter

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.nbframework.ApiException
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.live.data.LiveAuthRepository
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.DateUtil
import com.nortevio.domain.DomainUtil
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.domain.config.PageType
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.adapter.Callback
import com.sina.ggt.widget.adapter.DiffBaseQuickAdapter
import rx.Subscription
import org.joda.time.DateTime
import app.login.freelogin.FreeLoginManager

class WordNewsAdapter() :
    DiffBaseQuickAdapter<StockNews, BaseViewHolder>(R.layout.item_home_live_news) {

    /**
     * Holds the access check started by the most recent tap, so that the next tap can cancel it.
     */
    private var subscription: Subscription? = null
    private var permissionRepository: LiveAuthRepository = LiveAuthRepository()
    /**
     * authKey and webUrl are shared by every row and are read when a row is tapped, not when it is
     * bound.
     */
    var authKey = ""
    var webUrl = ""

    override fun convert(helper: BaseViewHolder, item: StockNews) {
        helper.getView<TextView>(com.velretro.trade.R.id.content).text = item.title
        // The override size converts dp to pixels with the display density, so a density of 3.0
        // gives 312×234 px. The default logo covers loading and failed loads, and a 10% thumbnail
        // is shown first.
        Glide.with(helper.itemView.context)
            .load(item.attribute.imageUrl)
            .apply(
                RequestOptions().override(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        104F, NBApplication.getInstance().resources.displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        78F, NBApplication.getInstance().resources.displayMetrics
                    ).toInt()
                )
                    .placeholder(R.mipmap.home_default_news_logo)
                    .error(R.mipmap.home_default_news_logo)
            )
            .thumbnail(.1f)
            .into(helper.getView<ImageView>(com.velretro.trade.R.id.image))
        // showTime is converted to a Long, which Joda DateTime reads as epoch milliseconds.
        helper.getView<TextView>(R.id.time).text =
            DateUtil.formatSmartDateTimeValue(DateTime(item.showTime.toLong()))
        // Compares the row's position with the last index, so in a list of 5 items only position 4
        // hides its divider.
        helper.getView<View>(R.id.divider).visibility =
            if (helper.layoutPosition == data.size - 1) View.GONE else View.VISIBLE

        // The loading indicator shown here is hidden in onNext or onError of the access check.
        helper.itemView.setOnClickListener {
            (mContext as NBBaseActivity<*>).showLoading2()
            openArticle(authKey, webUrl, item)
        }
    }

    override fun getDiffCallback(
        oldData: List<StockNews>,
        newData: List<StockNews>?
    ): Callback<StockNews> {
        // A null new list throws at this point, because of the non-null assertion.
        return object : Callback<StockNews>(oldData, newData!!) {
            override fun areItemsTheSame(oldItem: StockNews, newItem: StockNews): Boolean {
                // Two items are the same only if both id and newsId match.
                return oldItem.id == newItem.id && oldItem.newsId == newItem.newsId
            }

            override fun areContentsTheSame(oldItem: StockNews, newItem: StockNews): Boolean {
                // Uses safe calls on attribute, so two items that both lack an attribute compare
                // equal on the image.
                return oldItem.title == newItem.title && oldItem.attribute?.imageUrl == newItem.attribute?.imageUrl && oldItem.showTime == newItem.showTime
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.setHasFixedSize(true)
        // Removing the item animator stops diff updates from animating changed rows.
        recyclerView.setItemAnimator(null)
    }

    // Checks access first: granted opens the PDF, otherwise login or the h5 page.
    private fun openArticle(key: String, h5Url: String, stockNews: StockNews) {
        // Cancels a check that is still running, so a slow earlier result cannot open a second
        // page.
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
        // If authenticate returns null, no check runs and subscription becomes null.
        subscription = permissionRepository.authenticate(key)?.subscribe(object :
            SessionEventHandler<Result<Boolean>>() {

            // The loading indicator is hidden and the view_article event is tracked before the
            // access result is checked.
            override fun onNext(result: Result<Boolean>) {
                (mContext as NBBaseActivity<*>).hideLoading2()
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_article")
                    .withParam("title", stockNews.title)
                    .withParam("news_id", stockNews.newsId)
                    .withParam(
                        "column_name",
                        WebViewActivityUtil.joinStockColumnValues(stockNews.columnBeans, 1)
                    )
                    .withParam(
                        "column_id",
                        WebViewActivityUtil.joinStockColumnValues(stockNews.columnBeans, 0)
                    )
                    .withParam("subject_name", "环球特刊")
                    .withParam("subject_id", "flzq.hqtk")
                    .withParam("source", "find_hqtk")
                    .track()
                // Access counts as granted only when the call succeeds and its data is true.
                if (result.isNewSuccess && result.data) {
                    // The PDF address is made by putting pdfUrl into the format string returned
                    // for the PDF_READ page domain.
                    val webData = WebViewData.Builder(
                        WebDataType.LOAD_FROM_URL,
                        String.format(DomainUtil.getPageDomain(PageType.PDF_READ), stockNews.attribute.pdfUrl)
                    ).title(stockNews.title)
                        .setSource("find_hqtk")
                        .setSubjectName("环球特刊")
                        .setSubjectId("flzq.hqtk")
                        .setColumnName(
                            WebViewActivityUtil.joinStockColumnValues(
                                stockNews.columnBeans,
                                1
                            )
                        )
                        .setColumnId(
                            WebViewActivityUtil.joinStockColumnValues(
                                stockNews.columnBeans,
                                0
                            )
                        )
                        .build()
                    mContext.startActivity(WebViewActivityUtil.createIntent(mContext, webData))
                } else {
                    // A user who is not logged in is sent to login, and a logged-in user without
                    // access gets webUrl instead.
                    if (!UserManager.getInstance().isLoggedIn()) {
                        FreeLoginManager.getInstance().startLoginFlow(
                            mContext as Activity,
                            "authentication"
                        )
                    } else {
                        (mContext as NBBaseActivity<*>).hideLoading2()
                        // webUrl opens without a token, shows the page's own title and cannot be
                        // reloaded.
                        val webViewData =
                            WebViewData.Builder(WebDataType.LOAD_FROM_URL, h5Url)
                                .canShowH5Title(true)
                                .isNeedWithToken(false)
                                .canReload(false)
                                .build()
                        // This intent is built from the application context, while the PDF branch
                        // above uses mContext itself.
                        mContext.startActivity(
                            WebViewActivityUtil.createIntent(
                                mContext.applicationContext,
                                webViewData
                            )
                        )
                    }
                }
            }

            override fun onError(error: ApiException?) {
                // A failed check hides the loading indicator and shows a toast, and no page is
                // opened.
                super.onError(error)
                (mContext as NBBaseActivity<*>).hideLoading2()
                ToastUtils2.showToast("鉴权失败")
            }
        })
    }
}

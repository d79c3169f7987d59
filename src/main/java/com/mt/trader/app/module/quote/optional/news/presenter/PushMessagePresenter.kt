package com.mt.trader.app.module.quote.optional.news.presenter

import com.nortevio.appframework.LazyPresenter
import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.me.reddot.RedDotUtil
import com.mt.trader.app.module.quote.optional.news.view.PushMessageView
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult.PushMessageBean
import com.sina.ggt.widget.ToastUtils
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 获取推送消息列表
 */
class PushMessagePresenter(converter: ObservableConverter?, view: PushMessageView?) : LazyPresenter<ObservableConverter?, PushMessageView>(converter, view) {

    //是否有数据
    private var hasData = false
    private var page = 1
    private var pageSize = 20

    //次数未读数据
    private val unreadMessages = HashSet<PushMessageBean>()

    private var listSubscription: Subscription? = null

    private var readAllSubscription: Subscription? = null
    /**
     * fetch push messages
     * @param isRefresh true: refresh false: load more
     */
    private fun fetchMessages(isRefresh: Boolean = true) {
        unsubscribeIfActive(listSubscription)
        if (isRefresh){
            page = 1
        }
        //only code = 1 (success)
        listSubscription = HttpApiFactory.getNewStockApi().fetchPushMessageList(1, page, pageSize, UserManager.getInstance().getToken(), AccountHelper.getServerId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<PushMessageResult?>() {
                    override fun onNext(result: PushMessageResult?) {
                        view.hideLoadMore()
                        view.showContentView()
                        if (result?.code ?: -1 == 1){
                            val data = result?.data
                            if (isRefresh){
                                if (data.isNullOrEmpty()){
                                    //上下拉刷新完成
                                    view.notifyDataChanged()
                                    view.showEmptyView()
                                }else{
                                    hasData = true
                                    //设置新的数据
                                    view.setNews(data!!)
                                    collectUnread(data)
                                    page++
                                }
                            }else{
                                if (data.isNullOrEmpty()){
                                    //加载完成
                                    view.notifyDataChanged()
                                    view.showNoMoreView()
                                }else{
                                    hasData = true
                                    view.appendNews(data)
                                    collectUnread(data)
                                    page++
                                    if(data.size < pageSize){
                                        view.showNoMoreView()
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(exception: ApiException?) {
                        super.onError(exception)
                        if (hasData) {
                            view.notifyDataChanged()
                        } else {
                            view.showErrorView()
                        }
                        view.hideLoadMore()
                    }
                })
        addSubscription(listSubscription)
    }

    /**
     * 上报单条消息已读
     */
    private fun sendReadStatus(bean:PushMessageBean){
        val subscription = HttpApiFactory.getNewStockApi().setAllNewsRead(bean.id, "1",UserManager.getInstance().getToken(), AccountHelper.getServerId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<*>>(){
                    override fun onNext(optionalResult: Result<*>) {
                        unreadMessages.remove(bean)
                        if (unreadMessages.size == 0){
                            RedDotUtil.reset()
                        }
                    }
                })
        addSubscription(subscription)
    }

    private fun unsubscribeIfActive(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe()
        }
    }

    fun refresh(showProgress:Boolean){
        unreadMessages.clear()
        page = 1
        view.showProgressView(showProgress)
        fetchMessages()
    }

    fun markAllRead(){
        unsubscribeIfActive(readAllSubscription)
        readAllSubscription = HttpApiFactory.getNewStockApi().setAllNewsRead("0", "1",UserManager.getInstance().getToken(), AccountHelper.getServerId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<*>>(){
                    override fun onError(exception: ApiException?) {
                        super.onError(exception)
                        ToastUtils.show(exception?.resultMessage)
                    }
                    override fun onNext(optionalResult: Result<*>) {
                        unreadMessages.clear()
                        view.showPushList()
                        RedDotUtil.reset()
                        view.clearPushBadge()
                    }
                })
        addSubscription(readAllSubscription)
    }

    fun readMessage(pushMessageBean: PushMessageBean){
        val subscription = HttpApiFactory.getNewStockApi().setAllNewsRead(pushMessageBean.id, "1",UserManager.getInstance().getToken(), AccountHelper.getServerId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<*>>(){
                    override fun onNext(optionalResult: Result<*>) {
                        pushMessageBean.readStatus = "1"
                        view.notifyDataChanged()
                        unreadMessages.remove(pushMessageBean)
                        if (unreadMessages.size == 0){
                            view.showPushList()
                            RedDotUtil.reset()
                            view.clearPushBadge()
                        }
                    }
                })
        addSubscription(subscription)
    }

    /**
     * 标记
     */
    fun sendReadForList(news:List<PushMessageBean>){
        if (news.isNullOrEmpty()){
            return
        }
        for(bean in news){
            if (bean.readStatus == "0" && bean.dataType == 0){
                sendReadStatus(bean)
                continue
            }
            if (bean.dataType == 3){//可跳转的消息，上报已读
                if ((bean.ext == null || StringUtils2.isEmpty(bean.ext?.id)) && bean.readStatus == "0"){
                    sendReadStatus(bean)
                }
            }
        }
    }
    fun collectUnread(news:List<PushMessageBean>){
        if (news.isNotEmpty()){
            for(bean in news){
                if (bean.readStatus == "0"){
                    unreadMessages.add(bean)
                }
            }
        }
        if (unreadMessages.size == 0){
            view.showPushList()
        }
    }

    fun reload(){
        view.showLoadMore()
        view.hideNoMoreView()
        fetchMessages(false)
    }
}

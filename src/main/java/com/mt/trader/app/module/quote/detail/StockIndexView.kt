package com.mt.trader.app.module.quote.detail

import com.nortevio.mvp.framework.view.BaseView

/**
 * 行情详情 指数View
 */
interface StockIndexView : BaseView

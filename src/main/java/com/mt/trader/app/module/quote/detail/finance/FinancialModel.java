package com.mt.trader.app.module.quote.detail.finance;

import com.nortevio.mvp.framework.model.ObservableConverter;

/**
 * 公司财务指标
 */
public class FinancialModel extends ObservableConverter {
}

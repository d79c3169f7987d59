package com.mt.trader.app.module.quote.detail.finance.detail.debt;

import com.nortevio.mvp.framework.model.ObservableConverter;

/**
 * desc   : 资产负债表
 */
public class DebtDetailModel extends ObservableConverter {
}

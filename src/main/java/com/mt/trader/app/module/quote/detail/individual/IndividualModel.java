/*
 * An empty model for the stock detail presenter; it holds no data.
 */
package com.mt.trader.app.module.quote.detail.individual;

import com.nortevio.mvp.framework.model.BaseModel;

public class IndividualModel implements BaseModel {
}

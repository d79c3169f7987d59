/*
 * Lists the six trade service types as constants of an enum that implements ServDomainType.
 */
package com.mt.trade.base.data.api;

import com.nortevio.domain.ServDomainType;

public enum TradeServType implements ServDomainType {
    AYERS, IB, IB_FIX, OPEN_ACC, RJHY_FILE, AYERS_OPEN_ACC;
}

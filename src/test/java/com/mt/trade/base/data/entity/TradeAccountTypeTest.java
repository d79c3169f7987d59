/*
 * The test builds account statuses with none, one or both accounts holding an account string, then
 * checks which TradeAccountType get picks and whether support is true. It also checks the overload
 * that maps a number to a type.
 */
package com.mt.trade.base.data.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Which trade account type a user gets from the account status: the opened one, or with both
 * opened the last used one, else the standard account.
 */
public class TradeAccountTypeTest {

    /**
     * Only the account string is set. An empty string counts as not opened, as the IB-only case
     * shows.
     */
    private static TradeAccStatus opened(String account) {
        TradeAccStatus status = new TradeAccStatus();
        status.setFlAccount(account);
        return status;
    }

    @Test
    public void accountTypeFollowsOpenedAccountsAndLastUse() {
        TradeAccAndDepositStatus none = new TradeAccAndDepositStatus();
        assertNull(TradeAccountType.get(none));
        assertFalse(TradeAccountType.support(none));

        TradeAccAndDepositStatus ibOnly = new TradeAccAndDepositStatus();
        ibOnly.setIbStatus(opened("U123"));
        ibOnly.setAyersStatus(opened(""));
        assertEquals(TradeAccountType.IB, TradeAccountType.get(ibOnly));
        assertTrue(TradeAccountType.support(ibOnly));

        TradeAccAndDepositStatus both = new TradeAccAndDepositStatus();
        both.setIbStatus(opened("U123"));
        both.setAyersStatus(opened("A456"));
        // With both accounts opened and no last-used type set, AYERS is chosen.
        assertEquals(TradeAccountType.AYERS, TradeAccountType.get(both));
        both.setLastTradeAccountType(TradeAccountType.IB);
        // Once a last-used type is set, it takes priority over that default.
        assertEquals(TradeAccountType.IB, TradeAccountType.get(both));

        // The numeric overload maps 1004 to IB and gives null for an unmatched number such as 1.
        assertEquals(TradeAccountType.IB, TradeAccountType.get(1004));
        assertNull(TradeAccountType.get(1));
    }
}

/*
 * Each case builds a customer and, where needed, a bank card with the two factories, runs them
 * through the Ayers rules object or the IB checker, and compares the returned CheckResult2; no
 * state carries from one call to the next.
 */
package com.mt.trade.ayers.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mt.trade.base.check.CheckResult2;
import com.mt.trade.base.data.entity.BankCardInfo;
import com.mt.trade.base.data.entity.CusInfo;
import com.mt.trade.ib.bankcard.BankCardChecker;

import org.junit.Test;

/**
 * Cash-out checks: Ayers asks passport and Hong Kong ID holders to deposit first and overseas
 * bank cards for their SWIFT code and address; IB checks nothing.
 */
public class CashOutChecksTest {

    /**
     * The names are fixed, so only the certificate type and the country code change from case to
     * case.
     */
    private static CusInfo customer(String certType, String country) {
        return new CusInfo("Tai Man", "Chan", "Chan Tai Man", certType, country);
    }

    /**
     * Any of the four values may be null to leave that field unset; a null and a zero deposit mark
     * both lead to NEED_DEPOSIT in the cases below.
     */
    private static BankCardInfo card(String bankType, Integer depositMark, String swift, String address) {
        BankCardInfo card = new BankCardInfo();
        card.setBankType(bankType);
        card.setDepositMark(depositMark);
        card.setSwiftCode(swift);
        card.setBankAddress(address);
        return card;
    }

    @Test
    public void ayersCardAndCustomerChecks() {
        CusInfo passport = customer(CusInfo.Companion.getPASSPORT(), "CHN");
        // The country is given in lower case, yet this customer still gets NEED_DEPOSIT from
        // checkCustomer, so the rule must match the code regardless of case.
        CusInfo hkId = customer(CusInfo.Companion.getIDCARD(), "hkg");
        CusInfo otherId = customer(CusInfo.Companion.getIDCARD(), "CHN");
        String nrb = BankCardInfo.Companion.getNRB_BANK_TYPE();

        // A missing card is not a failure: the result is NO_CHECKED even for a passport holder.
        assertEquals(CheckResult2.NO_CHECKED, CurrencyRules.INSTANCE.checkBankCard(null, passport));
        assertEquals(CheckResult2.NEED_DEPOSIT, CurrencyRules.INSTANCE.checkBankCard(card("HK", null, null, null), passport));
        assertEquals(CheckResult2.NEED_DEPOSIT, CurrencyRules.INSTANCE.checkBankCard(card("HK", 0, null, null), hkId));
        // A deposit already made lifts the deposit rule; the overseas card still needs its fields.
        assertEquals(CheckResult2.LACK_FIELD, CurrencyRules.INSTANCE.checkBankCard(card(nrb, 1, null, "addr"), passport));
        // An empty address counts as missing, just as a null SWIFT code does for the passport
        // holder above.
        assertEquals(CheckResult2.LACK_FIELD, CurrencyRules.INSTANCE.checkBankCard(card(nrb, null, "SWIFT", ""), otherId));
        // With both SWIFT code and address filled, an overseas card of a non-Hong-Kong ID holder
        // passes, since neither the deposit rule nor the field rule applies.
        assertEquals(CheckResult2.NO_CHECKED, CurrencyRules.INSTANCE.checkBankCard(card(nrb, null, "SWIFT", "addr"), otherId));

        assertEquals(CheckResult2.NEED_DEPOSIT, CurrencyRules.INSTANCE.checkCustomer(hkId));
        assertEquals(CheckResult2.NO_CHECKED, CurrencyRules.INSTANCE.checkCustomer(otherId));
        // Ayers reports that a deposit is required, while IB reports false.
        assertTrue(CurrencyRules.INSTANCE.isDepositRequired());
    }

    @Test
    public void ibChecksNothingAndNeedsNoDeposit() {
        CusInfo passport = customer(CusInfo.Companion.getPASSPORT(), "CHN");
        // IB returns NO_CHECKED even for an overseas card with every field empty.
        assertEquals(CheckResult2.NO_CHECKED, BankCardChecker.INSTANCE.checkBankCard(card("NRB", null, null, null), passport));
        assertEquals(CheckResult2.NO_CHECKED, BankCardChecker.INSTANCE.checkCustomer(passport));
        assertFalse(BankCardChecker.INSTANCE.isDepositRequired());
    }
}

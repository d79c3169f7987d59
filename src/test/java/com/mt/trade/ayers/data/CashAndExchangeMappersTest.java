/*
 * Checks three mappers. CashIoCombiner joins deposit and withdrawal records into one result.
 * ExchangeCurrenciesMapper turns an AyersResult into a TradeResult. CashValueMapper turns a
 * live-data holder into withdrawable cash per currency. Each is used through its INSTANCE and fed
 * hand-built entities.
 */
package com.mt.trade.ayers.data;

import static org.junit.Assert.assertEquals;

import com.mt.trade.base.data.entity.TotalCcyCash;
import com.mt.trade.base.data.entity.TradeResult;
import com.mt.trade.base.data.entity.ayers.AyersCashIo;
import com.mt.trade.base.data.entity.ayers.AyersResult;
import com.mt.trade.base.module.portfolio.CashValueMapper;
import com.nortevio.arch.lifecycle.AutoLoadLiveData;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Cash in/out records combined into one list, the currency exchange result mapped to the trade
 * result codes, and the per-currency withdrawable cash taken from a loaded value or marked failed.
 */
public class CashAndExchangeMappersTest {

    /**
     * Only the id and the transaction type are set; the asserts read nothing else.
     */
    private static AyersCashIo cashIo(String id, String type) {
        AyersCashIo io = new AyersCashIo();
        io.setId(id);
        io.setTranType(type);
        return io;
    }

    @Test
    public void depositsComeBeforeWithdrawalsInTheCombinedList() {
        // The result keeps the deposits first, in their own order, then the withdrawals: d1, d2,
        // w1, with a success code.
        TradeResult<List<AyersCashIo>> result = CashIoCombiner.INSTANCE.call(
                Arrays.asList(cashIo("d1", AyersCashIo.DEPOSIT), cashIo("d2", AyersCashIo.DEPOSIT)),
                Collections.singletonList(cashIo("w1", AyersCashIo.WITHDRAW)));
        List<AyersCashIo> list = result.getData();
        assertEquals(3, list.size());
        assertEquals("d1", list.get(0).getId());
        assertEquals("d2", list.get(1).getId());
        assertEquals("w1", list.get(2).getId());
        assertEquals(TradeResult.CODE_SUCC, result.getCode());
    }

    @Test
    public void exchangeResultCodeOneBecomesTradeSuccessOthersPassThrough() {
        AyersResult<Object> ayers = new AyersResult<>();
        // AyersResult's success code is turned into TradeResult's success code, and the message is
        // kept.
        ayers.setCode(AyersResult.CODE_SUCC);
        ayers.setMessage("ok");
        TradeResult<Object> ok = ExchangeCurrenciesMapper.INSTANCE.call(ayers);
        assertEquals(TradeResult.CODE_SUCC, ok.getCode());
        assertEquals("ok", ok.getMessage());

        // Any other code, such as the password error, passes through unchanged.
        ayers.setCode(AyersResult.CODE_PWD_ERROR);
        assertEquals(AyersResult.CODE_PWD_ERROR, ExchangeCurrenciesMapper.INSTANCE.call(ayers).getCode());
    }

    @Test
    public void withdrawableCashIsTheLoadedValueOrAFailedZero() {
        TotalCcyCash loaded = new TotalCcyCash(1200.5, 30, TotalCcyCash.SUCCESS);
        // A loaded value comes back equal to what the holder held.
        assertEquals(loaded, CashValueMapper.INSTANCE.apply(new AutoLoadLiveData.DataHolder<>(loaded)));

        // An empty holder, and a null one as well, give a FAILED status with zero HKD and zero USD
        // amounts.
        TotalCcyCash failed = CashValueMapper.INSTANCE.apply(new AutoLoadLiveData.NullHolder<>());
        assertEquals(0, failed.getAllowedToMasterHkd(), 0);
        assertEquals(0, failed.getAllowedToMasterUsd(), 0);
        assertEquals(TotalCcyCash.FAILED, failed.getStatus());
        assertEquals(TotalCcyCash.FAILED, CashValueMapper.INSTANCE.apply(null).getStatus());
    }
}

/*
 * Builds the environment screen once and clicks each of its three buttons in turn, checking that
 * DomainUtil's environment and server URLs change and that the banner, update, high-risk and
 * trade-time calls get a real answer from the new hosts. One activity and one application serve
 * all three environments, so each switch acts on clients that the previous environment already
 * used.
 */
package com.mt.trader.app.provider.env;

import static com.mt.trader.app.run.BackendAnswers.awaitInTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.lorneza.data.Stock;
import com.mt.trade.base.data.api.TradeServType;
import com.mt.trade.base.data.api.TradeApiFactory;
import com.mt.trade.base.data.entity.HighRiskStockList;
import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.data.entity.TradeResult;
import com.mt.trade.base.data.entity.IBResult;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trader.app.module.checkUpdate.UpdateVersion;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.UpdateData;
import com.mt.trade.base.stock.HighRiskStockManager;
import com.mt.trader.app.module.banner.BannerHelper;
import com.nortevio.domain.DomainUtil;
import com.sina.ggt.domain.config.ServerType;
import com.sina.ggt.httpprovider.data.BannerResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;

/**
 * The environment screen's TEST, UAT and RELEASE buttons re-point the app's clients, and the start's calls are
 * answered in each environment: the banners, the update check, and the trade start's high-risk list and trade time.
 */
@RunWith(BackendRunner.class)
@Config(application = EnvApp.class)
public class ENVActivityTest {

    @Test
    public void eachEnvironmentsHostsAnswerTheStartsCalls() throws Exception {
        Stock listed = new Stock();
        listed.symbol = "08083";
        listed.market = "HKSE";
        // The start (TradeGuard) loaded the production list.
        awaitInTime(() -> HighRiskStockManager.INSTANCE.isHighRisk(listed));
        // awaitInTime fails the test if the listed stock is not reported as high risk within its
        // 100 turns, so the screen is built only after the start's list has arrived.
        Activity screen = Robolectric.buildActivity(ENVActivity.class).setup().get();

        // Each row holds the button's view id name, the expected DomainUtil.environment, a prefix
        // that the banner server URL must start with, and the exact IB trade URL.
        String[][] switches = {
            {"bt_debug", "TEST", "http://test-gateway.example/", "https://api-dev.example/ib-trade/"},
            {"bt_uat", "UAT", "https://cn-gateway.example/", "https://api-staging.example/"},
            {"bt_release", "PRODUCTION", "https://cn-gateway.example/", "https://api-main.example/query/"},
        };
        for (String[] env : switches) {
            // The id is looked up by name at run time through getIdentifier, so the row's names
            // must match the layout's ids.
            screen.findViewById(screen.getResources().getIdentifier(env[0], "id", screen.getPackageName())).performClick();
            // Runs the main looper's pending tasks so that whatever the click posted has run
            // before the URLs are read.
            ShadowLooper.idleMainLooper();
            assertEquals(env[1], DomainUtil.environment);
            // Only a prefix is checked for the banner host, while the IB URL must match in full.
            assertTrue(DomainUtil.getServerUrl(ServerType.BANNER).startsWith(env[2]));
            assertEquals(env[3], DomainUtil.getServerUrl(TradeServType.IB));

            // The start's calls, through the app's clients, answered by this environment's hosts.
            BannerResult banners = BannerHelper.loadBannerList("BANNER", "xggsy").toBlocking().first();
            assertEquals(2, banners.data.list.size());
            assertEquals("新股日历", banners.data.list.get(0).title);
            Result<UpdateData> update = HttpApiFactory.getAppSystemApi()
                    .checkAppUpdate("android", UpdateVersion.getVersionCode(), "3.3.10").toBlocking().first();
            assertEquals(0, update.code);
            IBResult<HighRiskStockList> risky = TradeApiFactory.INSTANCE.ib().getHighRiskStock("08137").toBlocking().first();
            assertTrue(risky.isSuccess());
            assertEquals("08137", risky.getData().getList().get(0).getCode());
            TradeResult<?> time = TradeAccountManager.INSTANCE.getComponent(TradeAccountType.ipoAccount())
                    .getRepository().loadTradeTime().toBlocking().first();
            // The trade-time answer is expected with code 1 and a positive current time, whereas
            // the update check above expects code 0.
            assertEquals(1, time.getCode());
            assertTrue(time.getCurrentTime() > 0);
        }
    }
}

package com.mt.trader.app.module.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.nortevio.domain.DomainUtil;
import com.sina.ggt.domain.config.PageFactory;
import com.sina.ggt.domain.config.ServerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void anArticleLinkOpensInTheAppOnlyOnTheAppsOwnPageHosts() {
        // As AppInitializer.initDomainEnv at the start.
        DomainUtil.init(ApplicationProvider.getApplicationContext(), new PageFactory(), new ServerFactory());
        DomainUtil.setEnvironment("PRODUCTION");

        assertTrue(SplashActivity.isOwnPageUrl("https://h5.broker.example/xgmg-app-h5/index.html?newsId=N1#/headline-news"));
        assertFalse(SplashActivity.isOwnPageUrl("https://news.other.example/article/N1.html"));
    }
}

package com.mt.trader.app.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.main.MainActivity;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/** A link that opens the splash with the article path: the app's own page opens in its web page, another site's doesn't. */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class SplashActivityTest {

    /** The screens that the splash, brought to the front by a link to the url, starts. */
    private static List<String> openArticleLink(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.broker.example/allArticle?title=" + Uri.encode("港股早盘") + "&url=" + Uri.encode(url)));
        link.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // the start's update check, which the splash resumes (NBApplication's start sets it up)
        AppInitializer.getInstance().checkAppUpdate();
        Robolectric.buildActivity(SplashActivity.class, link).create();
        List<String> started = new ArrayList<>();
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void anArticleLinkOpensInTheWebPageOnlyOnTheAppsOwnPageHost() {
        assertTrue(openArticleLink("https://h5.broker.example/xgmg-app-h5/index.html?newsId=N1#/headline-news").contains(WebViewActivity.class.getName()));
        List<String> other = openArticleLink("https://news.other.example/article/N1.html");
        assertNotNull(other);
        assertEquals(other.toString(), MainActivity.class.getName(), other.get(other.size() - 1));
        assertTrue(other.toString(), !other.contains(WebViewActivity.class.getName()));
    }
}

/*
 * Drives WebViewActivity under Robolectric with a signed-in user and the stubbed back end, feeding
 * bridge messages straight into the page's JavaScript interface through fromPage. The PDF test
 * checks the token and query of the loaded URL, then the action, navigate and share handlers. It
 * then builds the PDF screen from the intent the page started and waits until the viewer fragment
 * is given the downloaded file. The share-icon test has the page hand over a link that carries the
 * token, and checks that the icon's share drops it. The last test sends input and destroy
 * messages, then reads the title icon, the watchlist and whether the page is finishing.
 */
package com.mt.trader.app.module.webview;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorneza.data.Stock;

import com.google.gson.Gson;
import cn.sharesdk.framework.Platform;

import com.mt.trader.app.R;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.run.StartProgram;
import com.mt.trader.app.util.DownloadFileUtils;
import com.sina.ggt.httpprovider.data.User;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;
import stub.backend.Users;

/**
 * A web page opens with the URL the app builds for the signed-in user; the page's bridge calls open a stock, share the
 * page and open a PDF, whose screen downloads the file that the back end serves and shows it; its input calls show
 * and hide the title bar's icon, and its destroy call adds the stock it names to the watchlist and closes the page.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class WebViewActivityTest {

    /** What a page's script does: WebViewJavascriptBridge's transport, the YtxBridgeNative interface. */
    static void fromPage(WebView webView, String message) throws Exception {
        // Robolectric's WebView shadow keeps each added JavaScript interface by name;
        // setAccessible lets reflection call send whatever its access is.
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("YtxBridgeNative");
        Method send = bridge.getClass().getDeclaredMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, message);
        // Idling the main looper runs whatever the handlers posted to it before the caller makes
        // its asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageAsksForAPdfThatIsDownloadedAndShown() throws Exception {
        StartProgram.actAsDevice();
        Application app = RuntimeEnvironment.getApplication();
        // The download helper is initialised with the application before the PDF screen asks it
        // for a local path.
        DownloadFileUtils.INSTANCE.init(app);
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13900139000"), User.class), true);
        String token = UserManager.getInstance().getToken();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, WebViewActivityUtil.aboutUsIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = page.findViewById(R.id.web_view);
        String loaded = Shadows.shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://h5.broker.example/xgmg-app-h5/index.html"));
        // The URL must carry the signed-in user's token along with the env and appVersion query
        // values.
        assertTrue(loaded, loaded.contains("userToken=" + token) && loaded.contains("env=production") && loaded.contains("appVersion=3.3.10"));

        // An actionInfo message carrying a PDF URL; the intent it starts is kept so the PDF screen
        // can be built from it later.
        fromPage(webView, "{\"handlerName\":\"ytx:actionInfo\",\"callbackId\":\"cb_1\",\"data\":"
                + "{\"actionType\":43,\"data\":{\"url\":\"https://upload.example/notice/N1001.pdf\"}}}");
        // getNextStartedActivity takes the oldest intent not yet read, so each check reads the
        // intent that its own message caused.
        Intent pdf = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("no PDF screen", pdf);
        assertEquals(PdfFileDisplayActivity.class.getName(), pdf.getComponent().getClassName());

        fromPage(webView, "{\"handlerName\":\"ytx:navigate\",\"data\":{\"schema\":"
                + "\"ytx://com.mt.trader.app/stock_detail?market=HKSE&symbol=00700&exchange=HKEX&name=Tencent\"}}");
        Intent stock = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("no stock screen", stock);
        assertEquals(QuotationDetailActivity.class.getName(), stock.getComponent().getClassName());
        fromPage(webView, "{\"handlerName\":\"ytx:share\",\"data\":{\"type\":1,\"data\":{\"title\":\"About\","
                + "\"content\":\"us\",\"url\":\"https://h5.broker.example/xgmg-app-h5/index.html#/about-us\"}}}");
        // The URL in the share message must be the one that reaches the share platform.
        assertEquals("https://h5.broker.example/xgmg-app-h5/index.html#/about-us", Platform.lastShare().get("url"));

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PdfFileDisplayActivity screen = Robolectric.buildActivity(PdfFileDisplayActivity.class, pdf).setup().get();
        // getLocalPath maps the PDF URL to the file the download writes, so the file can be
        // checked once the viewer fragment appears.
        File file = new File(DownloadFileUtils.INSTANCE.getLocalPath(screen, "https://upload.example/notice/N1001.pdf"));
        await(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FileDisplayFragment));
        assertTrue("not downloaded: " + file, file.isFile());
        // ISO-8859-1 maps each byte to one char, so the check sees the raw %PDF- header that a PDF
        // file opens with.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF-"));
        // The viewer is handed the downloaded file.
        androidx.fragment.app.Fragment viewer = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FileDisplayFragment).findFirst().orElse(null);
        assertNotNull("no viewer", viewer);
        // The fragment's filePath argument must be exactly the downloaded file's path.
        assertEquals(file.getPath(), viewer.requireArguments().getString("filePath"));
    }

    @Test
    public void theShareIconSharesThePageLinkWithoutTheUserToken() throws Exception {
        StartProgram.actAsDevice();
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13900139000"), User.class), true);
        String token = UserManager.getInstance().getToken();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, WebViewActivityUtil.aboutUsIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = page.findViewById(R.id.web_view);

        // The page hands its share data to the title bar's share icon.
        fromPage(webView, "{\"handlerName\":\"ytx:share\",\"data\":{\"type\":3,\"data\":{\"title\":\"About\","
                + "\"content\":\"us\",\"url\":\"https://h5.broker.example/xgmg-app-h5/about.html?newsId=N1&userToken=" + token + "\"}}}");
        // Clicking the right icon shares the data the page handed over; idling lets the click's
        // work finish before share.url is read.
        page.titleBar5.getIvRight().performClick();
        ShadowLooper.idleMainLooper();
        // Expected: the same URL with the userToken parameter and its leading & removed, and
        // newsId kept.
        assertEquals("https://h5.broker.example/xgmg-app-h5/about.html?newsId=N1", page.share.url);
    }

    @Test
    public void pageInputTogglesTheTitleIconAndDestroyAddsItsStockAndCloses() throws Exception {
        StartProgram.actAsDevice();
        Application app = RuntimeEnvironment.getApplication();
        // As AppInitializer.initRouter at the start: the watchlist service is found through the router.
        ARouter.init(app);
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13900139000"), User.class), true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, WebViewActivityUtil.aboutUsIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = page.findViewById(R.id.web_view);

        // An input message of type 1 is expected to hide the right icon, and type 0 to show it
        // again.
        fromPage(webView, "{\"handlerName\":\"ytx:input\",\"data\":{\"data\":{\"type\":1}}}");
        assertEquals(View.GONE, page.titleBar5.getIvRight().getVisibility());
        fromPage(webView, "{\"handlerName\":\"ytx:input\",\"data\":{\"data\":{\"type\":0}}}");
        assertEquals(View.VISIBLE, page.titleBar5.getIvRight().getVisibility());

        Stock stock = new Stock();
        stock.market = "HKSE";
        stock.symbol = "00700";
        // Built with the code and exchange that the destroy message names, so the lookup checks
        // the stock that message adds.
        stock.exchange = "SEHK";
        stock.name = "腾讯控股";
        assertFalse(OptionalStockStore.isStockInAnyGroup(stock));
        // A destroy message with choosenFlag 1 and a product code is expected to add that stock to
        // the watchlist and finish the page.
        fromPage(webView, "{\"handlerName\":\"ytx:destroy\",\"data\":{\"dataType\":\"ipoQueueSuccess\",\"choosenFlag\":1,"
                + "\"stockName\":\"腾讯控股\",\"productCode\":\"00700\",\"exchangeCode\":\"SEHK\"}}");
        assertTrue("not in the watchlist", OptionalStockStore.isStockInAnyGroup(stock));
        assertTrue("page still open", page.isFinishing());
    }
}

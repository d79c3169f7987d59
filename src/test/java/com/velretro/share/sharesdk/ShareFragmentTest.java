/*
 * Runs three share paths under BackendRunner with TradeJobTest's application, after
 * StartProgram.actAsDevice() before each test. The first opens the share sheet directly, the
 * second taps share on the P/L screen of a holding, and the third writes a screenshot file and
 * waits for the sheet to appear by itself. Each path taps a WeChat target, waits with await for
 * the asynchronous result and then reads Platform.lastShare(), a map holding the platform, title,
 * url, share type or image path of the latest share.
 */
package com.velretro.share.sharesdk;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorneza.data.Stock;
import com.mt.trade.base.data.entity.HoldProduct;
import com.mt.trade.base.data.entity.TradeCurrency;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.share.ProfitLossShareActivity;
import com.mt.trader.app.run.StartProgram;
import com.velretro.share.sharesdk.data.Share;
import com.velretro.trade.module.order.place.TradeJobTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stub.backend.BackendRunner;

/**
 * Sharing through the share sheet, the P/L share picture and a screenshot: the ShareSDK stand-in completes the share with what
 * it was given, so the app's success path runs.
 */
@RunWith(BackendRunner.class)
@Config(application = TradeJobTest.App.class)
public class ShareFragmentTest {

    @Before
    public void actAsDevice() {
        StartProgram.actAsDevice();
    }

    @Test
    public void sheetSharesAPageToWechat() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The arguments are title, text, page URL and image URL; the title's space is gone in the
        // shared title checked below.
        Share share = new Share("腾讯控股 业绩快报", "三季度收入同比增长", "https://h5.broker.example/xgmg-app-h5/index.html#/news?id=1", "https://upload.example/news/1.png");
        ShareFragment.showShare(activity.getSupportFragmentManager(), share);
        // Runs queued main-looper work so the sheet's fragment transaction has finished before the
        // tag lookup.
        ShadowLooper.idleMainLooper();
        // The sheet is tagged with ShareFragment's simple class name.
        ShareFragment sheet = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getSimpleName());
        sheet.getView().findViewById(R.id.tv_wechat).performClick();
        // The toast appears only after the share completes, so the test polls rather than checking
        // straight away.
        await(() -> ShadowToast.getLatestToast() != null);

        // The toast uses a custom view, so its text is read from toast_msg rather than from the
        // toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals("分享成功", toast.getText().toString());
        HashMap<String, Object> shared = Platform.lastShare();
        assertEquals(Wechat.NAME, shared.get("platform"));
        assertEquals("腾讯控股业绩快报", shared.get("title"));
        assertEquals(share.url, shared.get("url"));
    }

    @Test
    public void profitLossPictureOfAHoldingIsShared() {
        // The trade user's holding of 00700 as the trade screen hands it on: 500 shares at 368.40, now 407.20.
        Stock stock = new Stock();
        stock.market = "HKSE";
        stock.symbol = "00700";
        stock.name = "腾讯控股";
        HoldProduct holding = new HoldProduct();
        holding.setProductName("腾讯控股");
        holding.setCode("00700");
        holding.setMarket("HKSE");
        holding.setExchange("SEHK");
        holding.setQty(500);
        holding.setAvgCostVal(368.4);
        // 19400.0 is the P/L: (407.20 − 368.40) × 500 = 38.80 × 500, and 10.53 is 38.80 / 368.40
        // as a percent.
        holding.setHold(19400.0);
        holding.setChangePercent(10.53);
        holding.setCcy(TradeCurrency.HKD);
        holding.setStock(stock);
        // The activity reads the holding from the "profit_loss_data" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfitLossShareActivity.class).putExtra("profit_loss_data", holding);
        ProfitLossShareActivity activity = Robolectric.buildActivity(ProfitLossShareActivity.class, intent).setup().get();
        // Both storage permissions are held before the share tap that produces the picture file
        // checked below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        activity.findViewById(R.id.tv_share).performClick();
        // Waits until the dialog is actually showing, not merely created.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no share picture offered", dialog);
        // The close button's text marks this as the share-picture dialog rather than some other
        // dialog.
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_close)).getText().toString());
        dialog.findViewById(R.id.iv_wechat).performClick();
        await(() -> Platform.lastShare() != null);

        HashMap<String, Object> shared = Platform.lastShare();
        assertEquals(Wechat.NAME, shared.get("platform"));
        // The P/L picture goes out as an image share, and the saved image file must be non-empty.
        assertEquals(Platform.SHARE_IMAGE, shared.get("shareType"));
        assertTrue(new File((String) shared.get("imagePath")).length() > 0);
    }

    @Test
    public void screenshotIsOfferedAndShared() throws Exception {
        // After init, writing a PNG into Pictures/Screenshots is enough for the share sheet to
        // appear with no further call from the test.
        ShareManager.getInstance().init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File shot = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Screenshots/Screenshot_quote.png");
        // A 360 × 640 white image; PNG is lossless, so the quality value 100 has no effect.
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.WHITE);
        // Try-with-resources closes the stream, so the file is fully written before the wait
        // starts.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getSimpleName()) != null);
        ShareFragment sheet = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getSimpleName());
        assertNotNull("no share offered for the screenshot", sheet);
        sheet.getView().findViewById(R.id.tv_wechat_friend).performClick();
        // Any non-null last share would also satisfy a plain check, so the wait also requires an
        // image path carrying the mt_screen_shot_ prefix rather than the written file's own name.
        await(() -> Platform.lastShare() != null && String.valueOf(Platform.lastShare().get("imagePath")).contains("mt_screen_shot_"));

        HashMap<String, Object> shared = Platform.lastShare();
        // The tv_wechat_friend target shares to WechatMoments, not Wechat.
        assertEquals(WechatMoments.NAME, shared.get("platform"));
        assertTrue(new File((String) shared.get("imagePath")).length() > 0);
    }
}

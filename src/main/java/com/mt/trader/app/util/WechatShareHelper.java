/*
 * WeChat integration: opening the app, checking that it is installed, launching and sharing a mini
 * program through the WeChat SDK and ShareSDK, and requesting a subscribe message. The launch and
 * subscribe paths first check for the installed package and show a toast instead of continuing.
 * Sharing builds its parameters on an IO thread and reports the final outcome through the shared
 * static shareCallback listener.
 */
package com.mt.trader.app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import social.share.helper.SimplePlatformActionListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.nortevio.domain.DomainUtil;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.velretro.share.sharesdk.data.Share;
import com.sina.ggt.domain.config.PageType;
import com.sina.ggt.httpprovider.data.AdviserWechat;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WechatShareHelper {


    public static boolean openWechat(Context context) {
        try {
            Intent intent = new Intent();
            // Targets WeChat's launcher activity explicitly. If it cannot be started, the
            // exception is caught, a "not installed" toast is shown and false is returned.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.show(context.getString(R.string.wechat_not_install));
        }
        return false;
    }

    /**
     * 跳转到微信小程序
     *
     * @param context       上下文
     * @param adviserWechat 微信实体
     */
    public static void launchMiniProgram(Context context, AdviserWechat adviserWechat, int tid, String source) {
        //判断是否安装了微信
        if (!isWechatInstalled(context)) {//未安装提示
            ToastUtils.show(context.getString(R.string.wechat_not_install));
            return;
        }


        // The analytics event is recorded before the SDK request is sent, whether or not the
        // launch later succeeds.
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("go_wechat_miniprogram")
                .withParam("source", source)
                .track();
        //采用小程序码的方式，直接跳转到小程序
        // 通过WXAPIFactory工厂,获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        //拉起小程序页面
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        //路径
        req.path = String.format(DomainUtil.getPageUrl(PageType.MINI_CONTACT), "com.mt.trader.app", "3.3.10", adviserWechat.wechat, adviserWechat.qrcodeUrl,
                fc.multi.channel.library.ChannelUtil.getChannel(NBApplication.getInstance()), String.valueOf(tid));

        //可选打开 开发版，体验版和正式版

        req.miniprogramType = FeatureToggle.isEnabled() ? 2 : 0;
        // The path is filled in from the MINI_CONTACT page template. Its placeholders take, in
        // order, the package name, the version, the wechat ID, the QR code URL, the channel and
        // tid. miniprogramType is 2 (preview) when FeatureToggle is enabled and 0 (release)
        // otherwise.
        api.sendReq(req);
    }

    public static boolean isWechatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package for an exact match on WeChat's package name.
        List<PackageInfo> infoList = pm.getInstalledPackages(0);
        if (infoList !=null){
            for (int i=0;i<infoList.size();i++){
                String pn = infoList.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }

            }
        }
        return false;
    }

    public static void shareMiniProgram(final Context context, Share share) {
        rx.Observable.create(subscriber -> {
            try {
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

                Platform.ShareParams shareWxMini = new Platform.ShareParams();
                // 设置分享的消息类型为wxMini
                shareWxMini.setShareType(Platform.SHARE_WXMINIPROGRAM);
                // 微信的原始id
                shareWxMini.setWxUserName(WechatConfig.getWechatOriginId(context));
                // 小程序类型
                shareWxMini.setWxMiniProgramType(FeatureToggle.isEnabled() ? 2 : 0);
                // Without share.path, the MINI_INDEX page template is used as it is, since
                // String.format gets no arguments.
                shareWxMini.setWxPath(!TextUtils.isEmpty(share.path)?share.path:String.format(DomainUtil.getPageUrl(PageType.MINI_INDEX)));

                shareWxMini.setUrl(share.url);
                if (!TextUtils.isEmpty(share.title)) {
                    shareWxMini.setTitle(share.title);
                    // The title doubles as the message text, and both are left unset when the
                    // title is empty.
                    shareWxMini.setText(share.title);
                }
                // Image source priority: a local file path, then a remote URL, then the bundled
                // share image copied to storage by AssetFileCopier.
                if (!TextUtils.isEmpty(share.imagePath)) {
                    shareWxMini.setImagePath(share.imagePath);
                } else if (!TextUtils.isEmpty(share.imageUrl)) {
                    shareWxMini.setImageUrl(share.imageUrl);
                } else {
                    shareWxMini.setImagePath(AssetFileCopier.copyAssetToStorage(context, "ic_share_mini_20180403.png"));
                }
                wechat.setPlatformActionListener(shareCallback);
                wechat.share(shareWxMini);
                // true is emitted once the share request is issued, not when it finishes; the
                // final result arrives through shareCallback.
                subscriber.onNext(true);
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, throwable -> ToastUtils.show("分享失败"));
    }

    /**
     * One static listener is set on the platform for every share and shows a toast for success,
     * failure or cancellation.
     */
    public static SimplePlatformActionListener shareCallback = new SimplePlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            super.onError(platform, i, throwable);
            ToastUtils.show("分享失败");

        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.show("分享成功");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            super.onCancel(platform, i);
            ToastUtils.show("分享取消");

        }
    };

    public static void subscribeMessage(Context context) {
        if (!isWechatInstalled(context)) {//未安装提示
            ToastUtils.show(context.getString(R.string.wechat_not_install));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        SubscribeMessage.Req req = new SubscribeMessage.Req();
        // Sends a subscribe-message request with a fixed scene and template ID.
        req.scene = 1000;
        req.templateID = "YOUR_TEMPLATE_ID";
        api.sendReq(req);
    }
}

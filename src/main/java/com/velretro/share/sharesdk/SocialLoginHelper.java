/*
 * Runs a Wechat login through ShareSDK and delivers the user's profile to a LoginCallback. After
 * create and init, loginWechat clears any stored account and requests user info, with this object
 * as the action listener. Each user-info callback posts a Message through UIHandler with this
 * object as Handler.Callback, so handleMessage acts on the outcome. onComplete first copies the
 * result into pendingUserInfo, which the success case then hands to the callback. Cancel and error
 * outcomes call onAuthFailed and show a system notification.
 */
package com.velretro.share.sharesdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.share.R;
import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;
import com.sina.ggt.widget.ToastUtils;

import java.util.HashMap;

import social.share.helper.ShareHelper;

public final class SocialLoginHelper implements Handler.Callback, PlatformActionListener {

    public interface LoginCallback {
        void onAuthorizing(Platform platform);

        void onLoginSucceeded(WechatUserInfo userInfo);

        void onAuthFailed(String errorMessage);
    }

    /**
     * Optional; every use checks it for null.
     */
    private LoginCallback loginCallback;
    private Context context;
    /**
     * Written by fillUserInfo in the SDK callback and read later in handleMessage. Only the latest
     * login's values are kept.
     */
    private WechatUserInfo pendingUserInfo;

    /**
     * Instances come only from create, which stores the context.
     */
    private SocialLoginHelper() {
    }

    /**
     * onAuthorizing fires first. The outcome arrives later and asynchronously, through onComplete,
     * onCancel or onError.
     */
    private void authorize(Platform platform) {
        if (loginCallback != null) {
            loginCallback.onAuthorizing(platform);
        }
        // 移除授权信息（ShareSDK）
        platform.getDb().removeAccount();
        ShareSDK.removeCookieOnAuthorize(true);

        // 设置监听器，所有接口通过异步请求实现，所以需要在异步回调中处理操作结果
        platform.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        platform.SSOSetting(true);
        platform.showUser(null);
    }

    /**
     * The context is used for strings, notifications and SDK init, so it should be non-null.
     */
    public static SocialLoginHelper create(Context context) {
        SocialLoginHelper helper = new SocialLoginHelper();
        helper.context = context;

        return helper;
    }

    private void notifyLoginSuccess(WechatUserInfo userInfo) {
        if (this.loginCallback != null) {
            loginCallback.onLoginSucceeded(userInfo);
        }
    }

    /**
     * A missing key becomes the string "null", not a null field, because String.valueOf(Object)
     * maps null that way; for example, no "city" entry gives city = "null". uid and unionId both
     * come from "unionid", and avatar and headImgUrl both come from "headimgurl". A null res
     * leaves pendingUserInfo as it was.
     */
    private void fillUserInfo(HashMap<String, Object> res, Platform platForm) {
        if (res == null) { //异常处理
            return;
        }
        pendingUserInfo = new WechatUserInfo();
        if (platForm != null) {
            PlatformDb pDb = platForm.getDb();
            // The token comes from the platform's local store, not from res.
            pendingUserInfo.token = pDb.getToken();
        }

        pendingUserInfo.unionId = String.valueOf(res.get("unionid"));
        pendingUserInfo.uid = String.valueOf(res.get("unionid"));
        pendingUserInfo.openId = String.valueOf(res.get("openid"));
        pendingUserInfo.city = String.valueOf(res.get("city"));
        pendingUserInfo.country = String.valueOf(res.get("country"));
        pendingUserInfo.headImgUrl = String.valueOf(res.get("headimgurl"));
        pendingUserInfo.userTags = String.valueOf(res.get("userTags"));
        pendingUserInfo.avatar = String.valueOf(res.get("headimgurl"));
        pendingUserInfo.nickname = String.valueOf(res.get("nickname"));
        pendingUserInfo.province = String.valueOf(res.get("province"));
        pendingUserInfo.sex = String.valueOf(res.get("sex"));
    }

    private static final int MSG_AUTH_HASUSERINFO = 1;//有userinfo
    private static final int MSG_AUTH_SUC = 2;
    private static final int MSG_AUTH_CANCEL = 3;//取消授权
    private static final int MSG_AUTH_ERROR = 4;// 授权错误

    @Override
    public boolean handleMessage(Message msg) {
        int tips_id = -1;

        switch (msg.what) {
            case MSG_AUTH_HASUSERINFO:
                showNotification(2000, context.getString(R.string.auth_success));
                break;
            // Cancellation reaches the callback as an auth failure, while the notification shows
            // the cancel text.
            case MSG_AUTH_CANCEL:
                tips_id = R.string.cancel_auth;
                if(loginCallback != null){
                    loginCallback.onAuthFailed(context.getString(R.string.auth_failed));
                }
                showNotification(2000, context.getString(tips_id));
                break;
            // msg.obj is the Throwable from onError, and its simple class name picks the
            // notification text. For example, WechatClientNotExistException gives
            // fail_reason_4_wechat, and any exception not listed gives auth_failed.
            case MSG_AUTH_ERROR:
                if(context != null){
                    ToastUtils.show("您还未安装微信");
                }
                if(loginCallback != null){
                    loginCallback.onAuthFailed(context.getString(R.string.not_install_wechat));
                }
                String errorName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(errorName) || "WechatTimelineNotSupportedException".equals(errorName)) {
                    tips_id = R.string.fail_reason_4_wechat;
                    showNotification(2000, context.getString(tips_id));
                } else if ("QQClientNotExistException".equals(errorName)) {
                    tips_id = R.string.fail_reason_4_qq;
                    showNotification(2000, context.getString(tips_id));
                } else {
                    tips_id = R.string.auth_failed;
                    showNotification(2000, context.getString(tips_id));
                }
                break;
            // Nothing is delivered while pendingUserInfo is still null.
            case MSG_AUTH_SUC:
                if (pendingUserInfo != null) {
                    notifyLoginSuccess(pendingUserInfo);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Only the user-info action is forwarded; other actions are ignored, as in onComplete and
     * onError.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_CANCEL;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            // Filled before posting, so the message handler sees the new values.
            fillUserInfo(res, platform);
            Message msg = new Message();
            msg.what = MSG_AUTH_SUC;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_ERROR;
            // The Throwable, not the platform, travels as obj because the error case inspects its
            // class.
            msg.obj = t;
            UIHandler.sendMessage(msg, this);
        }
    }

    /**
     * The same fixed id is cancelled and then notified, so each call replaces the previous
     * notification. Tapping it fires an empty Intent, and the notification auto-cancels. Any
     * exception is swallowed, so a failed notification does not disturb the login flow.
     */
    private void showNotification(long cutime, String text) {
        try {
            Context app = context.getApplicationContext();
            NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            nm.cancel(165191050);

            Intent intent = new Intent();
            PendingIntent pi = PendingIntent.getActivity(app, 0, intent, 0);


            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getString(R.string.sso_login_4_notification)).setContentText(text)
                    .setTicker(text)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(pi);
            Notification notification = builder.build();

            nm.notify(165191050, notification);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化方法
     */
    public void init() {
        // Initializes the SDK with the stored context and sets the file name of the default share
        // icon.
        MobSDK.init(context);
        ShareHelper.setDefaultShareIcon("icon_share_2019.png");
    }

    public void setCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * 微信登录
     */
    public void loginWechat() {
        // Uses a new platform object for each login.
        authorize(new Wechat());
    }

}

/*
 * Runs one-key phone-number login and phone binding through the OneKeyLoginManager SDK, and falls
 * back to the app's own phone-login or bind-phone screens when that path is unavailable, denied or
 * fails. Both entry points lead to startPasswordFreeOrLogin: startLoginFlow (login mode) and
 * bindPhone (bind mode, which first stores the area, target phone and source). That method checks
 * the route service, initialises the SDK if needed, asks for READ_PHONE_STATE, then configures and
 * opens the auth page. The page's two listeners clear the debounce flag and, on code 1000, parse
 * the result JSON into LanChuangPhoneData and pass it to passwordFreeLogin or syBindPhone. Every
 * flow on an instance shares the mode, debounce and bind fields, which the asynchronous callbacks
 * read later; reset() puts them back to login mode. An AuthEvent posted on EventBus closes the
 * auth page once the current user has a phone.
 */
package app.login.freelogin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevio.domain.DomainUtil;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.superstar.routerService.AppFreeLoginRouterService;
import com.soltetec.superstars.freeLoginSdk.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.domain.config.PageType;
import com.sina.ggt.httpprovider.data.login.LanChuangPhoneData;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import app.login.event.AuthEvent;
import app.util.DensityUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class FreeLoginManager {
    /**
     * Lazily created by getInstance and reused afterwards.
     */
    private static FreeLoginManager freeLoginManager;
    /**
     * Resolved through ARouter on first use by getLoginService, then cached.
     */
    private AppFreeLoginRouterService mAppfreeLoginRouterService;
    //是登录，还是绑定
    private boolean isLogin = true;
    //防抖动的控制variable
    private boolean requesting = false;
    //是否已经初始化过闪验SDK
    private boolean isClickOneLogin = false;
    /**
     * Passed both to SDK init and to the passwordFreeLogin / syBindPhone calls, so the same key is
     * used at every step.
     */
    private final String APP_KEY = "YOUR_SHANYAN_APP_ID";
    /**
     * phoneArea, aimPhone and fromSource are only meaningful in bind mode: bindPhone sets them,
     * the SDK callbacks and navigateToLogin read them, and reset clears them to "".
     */
    private String phoneArea = "";
    private String aimPhone = "";
    //主要是用来记录绑定来自于哪里
    private String fromSource = "";

    /**
     * Registering here lets finishAuth receive AuthEvent, and every instance built through this
     * constructor registers itself.
     */
    public FreeLoginManager() {
        EventBus.getDefault().register(this);
    }

    /*
    这是单例模式，单例模式
     */
    public static FreeLoginManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (freeLoginManager == null) {
            synchronized (FreeLoginManager.class) {
                if (freeLoginManager == null) {
                    freeLoginManager = new FreeLoginManager();
                }
            }
        }
        return freeLoginManager;
    }

    /*
    通过路由获取免密登录服务实例
     */
    public AppFreeLoginRouterService getLoginService() {
        // The path lookup runs only while the cache is null, so later calls return the same
        // service object.
        if (mAppfreeLoginRouterService == null)
            mAppfreeLoginRouterService = (AppFreeLoginRouterService) ARouter.getInstance().build("/appModule/service/appFreeLoginService").navigation();
        return mAppfreeLoginRouterService;
    }

    /*
    预先初始化闪验SDK
     */
    public void preFetchLoginToken() {
        // SDK init happens only when the service allows password-free login and binding. Setting
        // isClickOneLogin stops startPasswordFreeOrLogin from initialising again, and init status
        // callbacks go to onAuthFailure.
        if (getLoginService().canPasswordFreeLoginAndBind()) {
            isClickOneLogin = true;
            OneKeyLoginManager.getInstance().init(getLoginService().getNbApplicaiton(), APP_KEY, (i, s) -> onAuthFailure(i, s));
        }
    }

    /*
    认证结束后，已有绑定手机号的用户关闭授权页
     */
    @Subscribe
    public void finishAuth(AuthEvent event) {
        // The page is closed only when a user exists and that user's phone is non-null; otherwise
        // the event has no effect.
        if (getLoginService().getUser() != null) {
            if (getLoginService().getUser().phone != null) {
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        }
    }

    /*
    认证页回退
     */
    public void dismissAuthPage() {
        // Unlike finishAuth, this closes the auth page without checking the user.
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    /*
    开始启动登录，不能免密登录时loginPhone会传给登录页面
     */
    public void startLoginFlow(Context context, String loginPhone) {
        // Debounce: while a flow is running, a repeat call returns with no effect. The flag is
        // cleared by navigateToLogin, reset, or either SDK listener.
        if (requesting) return;
        isLogin = true;
        //前置修改状态变量，防抖动
        requesting = true;
        //预判是否需要执行用sdk提供的拉起授权页面
        startPasswordFreeOrLogin(context, loginPhone);
    }

    /*
    能够免密登录时先初始化sdk，在手机权限判断通过后，就拉起授权页
    否则就进入手机登录页面
     */
    private void startPasswordFreeOrLogin(Context context, String loginPhone) {
        // This is the same capability check as preFetchLoginToken, so the SDK path and its init
        // always go together.
        if (getLoginService().canPasswordFreeLoginAndBind()) {
            //防止之前没有初始化sdk，这里主动调用
            if (!isClickOneLogin) {
                preFetchLoginToken();
            }
            //request phone 权限
            requestPhoneStateAndLogin(context);
        } else {
            // 免密登录和绑定条件不具备   进入手机登录页面
            navigateToLogin(context, loginPhone);
        }
    }

    /*
    前置启动授权页之前申请权限
     */
    private void requestPhoneStateAndLogin(Context context) {
        // The permission result arrives later through subscribe, so the callback gets the context
        // through a weak reference and stops if the context has been collected.
        WeakReference<Context> weakReference = new WeakReference<>(context);
        getLoginService()
                .requestPermissions(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> onPhonePermissionResult(weakReference, context, granted));
    }

    /**
     * ctx (from the weak reference) is used for the page config and login navigation, while the
     * original context parameter goes to startBindPhoneActivity in the open-status fallback.
     */
    private void onPhonePermissionResult(WeakReference<Context> weakReference, Context context, Boolean granted) {
        Context ctx = weakReference.get();
        if (ctx == null) return;
        if (granted) {
            //一键拉起授权页
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setAuthThemeConfig(
                    buildAuthPageConfig(ctx.getApplicationContext(), isLogin)
            );

            // The first listener reports whether the auth page opened; the second reports the
            // outcome once the user acts on the page.
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    // Once the open outcome is known, the debounce flag is cleared so a later
                    // startLoginFlow can run.
                    requesting = false;
                    //绑定流程中关闭微信登录页
                    if (!isLogin) {
                        // In bind mode the WeChat activity is closed after every open attempt,
                        // whatever the code.
                        getLoginService().finshWechatActivity();
                    }
                    // Any code other than 1000 or 1011 falls back. Login mode opens phone login
                    // with an empty phone, and bind mode opens the bind-phone screen with the
                    // stored area, phone and source.
                    if (code != 1000 && code != 1011) {
                        // 用户取消 OR 登录异常  进入手机登录界面
                        if (isLogin) {
                            navigateToLogin(ctx, "");
                        } else {
                            getLoginService().startBindPhoneActivity(context, phoneArea, aimPhone, fromSource);
                        }
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    requesting = false;
                    // The context is checked again because this callback can come much later. If
                    // the context is gone it returns quietly, and requesting has already been
                    // cleared.
                    Context ctxx = weakReference.get();
                    if (ctxx == null) return;
                    // Only 1000 carries the JSON in result. 1011 is ignored; other codes fall back to
                    // phone login, or a toast when binding.
                    if (code == 1000) {
                        //登录信息解析
                        if (isLogin) {
                            loginWithPasswordFreeData(ctxx, result);
                        } else {
                            bindPhoneWithData(ctxx, result, phoneArea, aimPhone, fromSource);
                        }
                    } else if (code != 1011) {
                        if (isLogin) {
                            navigateToLogin(ctxx, "");
                        } else {
                            //手机号绑定失败
                            getLoginService().showToast("手机号绑定失败");
                        }
                    }
                }
            });
        } else {
            // 权限拒绝  进入手机登录界面
            navigateToLogin(ctx, "");
        }
    }

    /*
    获取到闪验认证后的用户信息，调用免密登录
     */
    private void loginWithPasswordFreeData(Context context, String data) {
        // Exceptions from parsing or from the login call are caught and dropped. No fallback
        // screen is opened in that case.
        try {
            LanChuangPhoneData lanChuangPhoneData = NBSGsonInstrumentation.fromJson(new Gson(), data, LanChuangPhoneData.class);
            // The parsed phone data travels with the service handle, the device id and APP_KEY.
            getLoginService().passwordFreeLogin(context, getLoginService().getService(),
                    getLoginService().getDeviceId(),
                    APP_KEY,
                    lanChuangPhoneData);
        } catch (Exception e) {
            // parse exception
        }
    }

    /*
    获取到闪验认证后的用户信息，绑定并登录
     */
    private void bindPhoneWithData(Context context, String data, String phoneArea, String aimPhone, String fromSource) {
        try {
            // Same parsing as loginWithPasswordFreeData, but the bind parameters are passed in
            // explicitly from the fields captured at bindPhone time.
            LanChuangPhoneData lanChuangPhoneData = NBSGsonInstrumentation.fromJson(new Gson(), data, LanChuangPhoneData.class);
            getLoginService().syBindPhone(context, getLoginService().getService(),
                    getLoginService().getDeviceId(), APP_KEY, lanChuangPhoneData,
                    phoneArea, aimPhone, fromSource);
        } catch (Exception e) {
            // parse exception
        }
    }

    // SDK初始化的回调，状态码1022时申请读取手机状态的权限
    private void onAuthFailure(int status, String result) {
        // Only status 1022 triggers an action, a permission request followed by a second init.
        // Every other status, success included, is ignored.
        switch (status) {
            case 1022:
                requestPhonePermissions(Manifest.permission.READ_PHONE_STATE);
                break;
            default:
                break;
        }
    }

    /*
    登录授权页面的具体UI配置的代理方法
     */
    private ShanYanUIConfig buildAuthPageConfig(Context context, boolean isLogin) {
        // The view is inflated with no parent and then given RelativeLayout params: centred
        // horizontally, aligned to the bottom and lifted 112dp. Its two icons open phone login or
        // WeChat login.
        android.view.View otherLoginView = LayoutInflater.from(context).inflate(R.layout.view_other_login, null);
        ImageView iv_phone_login = (ImageView) otherLoginView.findViewById(R.id.iv_phone_login);
        ImageView iv_wechat_login = (ImageView) otherLoginView.findViewById(R.id.iv_wechat_login);
        RelativeLayout.LayoutParams otherLoginLpr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherLoginLpr.setMargins(0, 0, 0, dp2px(context, 112));
        otherLoginLpr.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginLpr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        otherLoginView.setLayoutParams(otherLoginLpr);
        iv_phone_login.setOnClickListener(v -> onIphoneLoginClicked(context, v));
        iv_wechat_login.setOnClickListener(v -> onWechatLoginClicked(context, v));
        //间距后的宽度
        int sureBtnWidth = DensityUtils.px2dp(context, DensityUtils.getScreenSize(context)[0] - DensityUtils.dp2px(context, 16) * 2);
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setNavColor(0xFF111422);
        // 标题内容
        builder.setNavText(isLogin ? "快捷登录" : "绑定手机号");
        // 标题文字颜色
        builder.setNavTextColor(0xD9FFFFFF);
        // 导航栏返回按钮图片
        builder.setNavReturnImgPath(context.getResources().getDrawable(R.drawable.ic_shanyan_back));
        //应用图片
        builder.setLogoImgPath(context.getResources().getDrawable(R.mipmap.logo_flgmg));
        //logo距离导航栏的顶部距离
        builder.setLogoOffsetY(70);
        builder.setLogoWidth(90);//logo距离屏幕左边以及右边距离（相等）
        builder.setLogoHeight(90);
        // 是否隐藏logo
        builder.setLogoHidden(false);
        builder.setStatusBarColor(0xFF111422);
        // 设置手机号码字体颜色
        builder.setNumberColor(0xD9FFFFFF);
        // 手机号码距离导航栏顶部距离
        builder.setNumFieldOffsetY(170);
        // 是否开启登录按钮
        builder.setFitsSystemWindows(true);
        // 设置登录按钮文字
        builder.setLogBtnText(isLogin ? "一键登录" : "绑定手机号并登录");
        // 登录按钮文字颜色
        builder.setLogBtnTextColor(0xD9FFFFFF);
        // 设置登录按钮文字大小
        builder.setLogBtnTextSize(17);
        // 设置登录按钮宽度
        builder.setLogBtnWidth(sureBtnWidth);
        //设置登录按钮图片
        builder.setLogBtnImgPath(context.getResources().getDrawable(R.drawable.bg_btn_shanyan_login));
        //登录按钮距离导航栏顶部距离
        builder.setLogBtnOffsetY(264);
        //用户服务协议名称、地址 、隐私协议及个人隐私保护指引
        builder.setAppPrivacyOne("用户服务协议", String.format(DomainUtil.getPageUrl(PageType.USERPAGE_USER_AGREEMENT)));
        //设置免责声明
        builder.setAppPrivacyTwo("免责声明", String.format(DomainUtil.getPageUrl(PageType.USERPAGE_USER_DEAL)));
        // Three agreement links are set, each URL taken from DomainUtil by page type.
        builder.setAppPrivacyThree("个人隐私保护指引", String.format(DomainUtil.getPageUrl(PageType.USERPAGE_USER_PERSONAL)));
        //设置协议颜色
        builder.setAppPrivacyColor(0x73FFFFFF, 0xFF3183FF);
        // 协议框文字布局方向
        builder.setPrivacyOffsetBottomY(Gravity.TOP);
        //是否默认勾选协议
        builder.setPrivacyOffsetGravityLeft(true);
        // 隐藏协议不可点击的弹窗
        builder.setPrivacySmhHidden(true);
        //未勾选时的选择框图片
        builder.setUncheckedImgPath(context.getResources().getDrawable(R.mipmap.icon_login_agree_uncheck));
        //选择框图片
        builder.setCheckedImgPath(context.getResources().getDrawable(R.mipmap.icon_login_argee_checked));
        //协议框不默认勾选的时候 不显示toast
        builder.setCheckBoxTipDisable(false);
        // 协议勾选框横向靠左 比如大于按钮宽
        builder.setPrivacyState(false);
        // 协议选择框距离左边的距离
        builder.setPrivacyOffsetX(30);
        //协议的文字颜色
        builder.setSloganTextColor(0xFF939393);
        // 协议字体大小
        builder.setPrivacyTextSize(15);
        builder.setPrivacyTextBold(true);
        builder.setAuthBGImgPath(context.getResources().getDrawable(R.drawable.bg_shanyan));
        // The other-login view is attached only in login mode; bind mode passes null, so no phone
        // or WeChat icons appear.
        builder.addCustomView(!isLogin ? null : otherLoginView, false, false, null);
        return builder.build();
    }

    /*
    前置请求手机权限
     */
    private void requestPhonePermissions(String... permissions) {
        // The permission result is passed straight to initShanyanSdk.
        getLoginService().requestPermissions(permissions)
                .subscribe(granted -> initShanyanSdk(granted));
    }

    /*
    初始化闪验SDK
     */
    private void initShanyanSdk(Boolean granted) {
        // If permission is denied nothing happens. If it is granted the SDK is initialised again
        // and phone info is fetched, but both callbacks are empty, so their results are discarded.
        if (!granted) return;
        OneKeyLoginManager.getInstance().init(getLoginService().getNbApplicaiton(), APP_KEY, new InitListener() {
            @Override
            public void getInitStatus(int i, String s) {
            }
        });
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int i, String s) {
            }
        });
    }

    /*
    这方法主要是调用微信登录
     */
    @SensorsDataInstrumented
    private void onWechatLoginClicked(Context context, View view) {
        // Navigation happens first, then the click is recorded as an analytics event and as a view
        // click.
        getLoginService().startWechatLoginActivity(context);
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_kj_wechat")
                .track();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /*
    跳转手机登录页面
     */
    @SensorsDataInstrumented
    private void onIphoneLoginClicked(Context context, View view) {
        // An empty phone means the login screen opens without a prefilled number.
        navigateToLogin(context, "");
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_kj_iPhone")
                .track();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /*
    结束上一次登录/绑定流程：清掉防抖标志与绑定参数，回到登录模式
     */
    public void reset() {
        // This clears every per-flow field, so a following startLoginFlow or bindPhone starts from
        // login mode with no leftover bind data.
        requesting = false;
        isLogin = true;
        phoneArea = "";
        aimPhone = "";
        fromSource = "";
    }

    /*
    进入登录页面
     */
    public void navigateToLogin(Context context, String loginPhone) {
        // The debounce flag is cleared before any navigation. A null or empty loginPhone uses the
        // no-argument startLoginActivity.
        requesting = false;
        if (isLogin) {
            if (TextUtils.isEmpty(loginPhone)) {
                getLoginService().startLoginActivity(context);
            } else {
                getLoginService().startLoginActivity(context, loginPhone);
            }
        } else {
            //说明是绑定登录
            getLoginService().startBindPhoneActivity(context, phoneArea, aimPhone, fromSource);
        }
    }

    /*
    开始绑定手机号流程
     */
    public void bindPhone(Activity context, String sourcePhoneArea, String aimPhone, String fromSource) {
        // Mode and bind fields must be set before the flow starts, because the callbacks read them
        // later. Unlike startLoginFlow, this neither checks nor sets requesting.
        isLogin = false;
        this.phoneArea = sourcePhoneArea;
        this.aimPhone = aimPhone;
        this.fromSource = fromSource;
        startPasswordFreeOrLogin(context, "");
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    private int dp2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }
}

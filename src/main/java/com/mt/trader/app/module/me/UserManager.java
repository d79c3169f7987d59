/*
 * Process-wide singleton for the signed-in account; most getters read straight from the persistent
 * UserInfoHelper store, and only getUser, saveUser and logout write the cached user field.
 * saveUser stores a profile and decrypts its email and phone in place. It then reports the profile
 * to the analytics helper and runs the pending one-shot callbacks. fetchUserInfo fetches a fresh
 * profile with the stored token and passes it to saveUser. logout stores an empty user, uploads
 * the push client id again and clears the trade and permission caches.
 */
package com.mt.trader.app.module.me;

import android.content.Context;
import android.text.TextUtils;

import com.nortevio.logutil.LogUtil;
import com.nortevio.nbframework.ApiException;
import com.nortevio.support.core.utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.igexin.sdk.PushManager;
import com.mt.trader.app.util.CommonUtils;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.tradehelper.TradeHelper;
import com.mt.trader.app.module.me.permission.CoursePermissionManager;
import com.mt.trader.app.module.me.permission.UserPermissionManager;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.userprovider.UserInfoHelper;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.GGTLoginResult;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.utils.AesUtil;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class UserManager {

    /**
     * 是否开启账户相关业务功能
     */
    public boolean isEnabled(){
        return true;
    }

    /**
     * Holds the last user read from or written to the store; the other getters ignore it and query
     * the store.
     */
    private User user;

    private static UserManager instance = null;

    private UserManager() {
    }

    /**
     * 上传个推的clientId到自己的服务器。
     */
    public static void uploadClientId() {
        // Uploads only when the push SDK has assigned a non-empty client id; otherwise nothing is
        // sent.
        String clientId = PushManager.getInstance().getClientid(NBApplication.getInstance());
        if (!TextUtils.isEmpty(clientId)) {
            uploadPushToken(NBApplication.getInstance(), clientId);
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, so at most one
     * instance is created.
     */
    public static UserManager getInstance() {
        if (null == instance) {
            synchronized (UserManager.class) {
                if (null == instance) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存推送Token
     */
    public static void uploadPushToken(Context context, String clientId) {
        //保存pushToken to server
        User user = UserManager.getInstance().getUser();
        // No stored user is sent as type "0"; otherwise userType is sent as text, so 2 becomes
        // "2".
        String userType = user == null ? "0" : user.userType + "";

        // The request is fire-and-forget: its result and errors are only logged, on the main
        // thread.
        HttpApiFactory.getPushApi().savePushToken(CommonUtils.getUuid(context),
                DeviceUtils.getDeviceId(context),
                UserManager.getInstance().getToken(),
                userType,
                clientId,
                AccountHelper.getAppCode(),
                String.valueOf(AccountHelper.getServerId()), "3.3.10")
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<Result<String>>() {
                    @Override
                    public void onError(ApiException e) {
                        // super.onError runs first so SessionEventHandler's own error handling
                        // still applies before logging.
                        super.onError(e);
                        LogUtil.log("UserHelper", "err" + e.getResultMessage());
                    }

                    @Override
                    public void onNext(Result<String> result) {
                        LogUtil.log("UserHelper", "result" + result);
                    }
                });
    }

    //上传用户信息到神策。
    private void reportUserProfile(User user) {
        NBApplication application = NBApplication.getInstance();
        // Only @Expose fields are serialized, and each boxed Boolean becomes the string "1" or
        // "0", so true is sent as "1".
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        builder.registerTypeAdapter(Boolean.class, new JsonSerializer<Boolean>() {
            @Override
            public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
                return new JsonPrimitive(src ? "1" : "0");
            }
        });
        Gson gson = builder.create();
        // The JSON goes through the instrumentation's toJson wrapper and is then set as the
        // analytics profile.
        String userString = !(gson instanceof Gson) ? gson.toJson(user) : NBSGsonInstrumentation.toJson(gson, user);
        SensorsDataHelper.profileSet(application,userString);
        AppInitializer.getInstance().registerSuperProperties();
    }

    /**
     * When signed in, compares by md5Phone if the stored user has one, else by wechatId, both
     * ignoring case. Signed out, or neither identifier stored, gives false.
     */
    public boolean isSameUser(User user) {
        User oldLoginUser = UserInfoHelper.getInstance(NBApplication.getInstance()).getUser();
        if (isLoggedIn()) {
            if (!TextUtils.isEmpty(oldLoginUser.md5Phone)) {
                return oldLoginUser.md5Phone.equalsIgnoreCase(user.md5Phone);
            } else if (!TextUtils.isEmpty(oldLoginUser.wechatId)) {
                return oldLoginUser.wechatId.equalsIgnoreCase(user.wechatId);
            }
        }

        return false;
    }

    /**
     * 登出操作时清空用户相关数据
     */
    public void logout() {
        // An empty User, not null, is stored and is also the profile reported below.
        user = new User();
        UserInfoHelper.getInstance(NBApplication.getInstance()).setUser(user);
        // Runs after the empty user is stored, so the push registration goes out with the empty
        // user's details rather than the old account's.
        uploadClientId();
        TradeHelper.getInstance().clearCache();
        reportUserProfile(user);
        SensorsDataHelper.logout(NBApplication.getInstance());
        UserPermissionManager.getInstance().clear();
        CoursePermissionManager.getInstance().clear();
        AppInitializer.getInstance().registerSuperProperties();
    }

    /**
     * Returns 1 when signed out, 2 when signed in without any course permission, and 3 when signed
     * in with one.
     */
    public int getLoginState(){
        int state = 1;
        if (isLoggedIn()){
            if (CoursePermissionManager.getInstance().hasAnyPermission()){
                state = 3;
            }else {
                state = 2;
            }
        }
        return state;
    }


    public String getToken() {
        return UserInfoHelper.getInstance(NBApplication.getInstance()).getToken();
    }

    /**
     * Re-reads the store on every call and may return null, which callers such as uploadPushToken
     * check for.
     */
    public User getUser() {
        user = UserInfoHelper.getInstance(NBApplication.getInstance()).getUser();
        return user;
    }


    public String getUserId() {
        return UserInfoHelper.getInstance(NBApplication.getInstance()).getUsername();
    }

    /**
     * Returns an empty string, never null, when no user or no username is stored.
     */
    public String getUsername() {
        if (UserInfoHelper.getInstance(NBApplication.getInstance()).getUser() != null && UserInfoHelper.getInstance(NBApplication.getInstance()).getUser().username != null) {
            return UserInfoHelper.getInstance(NBApplication.getInstance()).getUser().username;
        } else {
            return "";
        }
    }

    public int getAccountType() {
        return UserInfoHelper.getInstance(NBApplication.getInstance()).getUserType();
    }

    public boolean isVerified() {
        return UserInfoHelper.getInstance(NBApplication.getInstance()).isAdvancedUser();
    }

    public boolean isBound() {
        return UserInfoHelper.getInstance(NBApplication.getInstance()).hasPhone();
    }

    public boolean isLoggedIn() {
        return UserInfoHelper.getInstance(NBApplication.getInstance()).isLoggedIn();
    }


    /**
     * The user goes to the store before decryption and reporting. A null user is still stored but
     * skips everything after that.
     */
    public void saveUser(User user, boolean isFirstLogin) {
        this.user = user;
        UserInfoHelper.getInstance(NBApplication.getInstance()).setUser(user);

        if (user != null){
            User.Attachment attachment = user.attachment;
            if (attachment != null) {
                // A failed decrypt is only printed and leaves that field unchanged, so the
                // remaining steps still run.
                try {
                    attachment.email = AesUtil.decrpyt(attachment.email, AesUtil.USER_SYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //手机号解密
            try {
                // The phone field is decrypted from md5Phone with the same key as the email.
                user.phone = AesUtil.decrpyt(user.md5Phone, AesUtil.USER_SYS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            reportUserProfile(user);
            //sensorData
            String customerType = "logged_in";
            // customer_type becomes account_opened only when tradeAccount is non-null and
            // non-empty.
            if (user.tradeAccount != null && !user.tradeAccount.isEmpty()) {
                customerType = "account_opened";
            }
            new SensorsDataHelper.SensorsDataBuilder().withEventName("username").withParam("customer_type", customerType);
            // Callbacks waiting for a sign-in run once with this user and are dropped.
            List<UserCallback> callbacks = new ArrayList<>(userCallbacks);
            // Copying and clearing before the loop means a callback that calls addUserCallback is
            // queued for the next user instead of running now or breaking the iteration.
            userCallbacks.clear();
            for (UserCallback callback : callbacks) {
                callback.onUser(user);
            }
        }
    }

    /**
     * Told once of the next signed-in user that is stored.
     */
    public interface UserCallback {
        void onUser(User user);
    }

    /**
     * Pending one-shot callbacks, emptied by each saveUser call with a non-null user.
     */
    private final List<UserCallback> userCallbacks = new ArrayList<>();

    /**
     * The callback runs once, with the next non-null user that saveUser stores.
     */
    public void addUserCallback(UserCallback callback) {
        userCallbacks.add(callback);
    }

    /**
     * Sends the same request as fetchUserInfo, with nothing to notify.
     */
    public void refreshUser() {
        fetchUserInfo(null);
    }

    /**
     * When signed in, requests the profile by stored token and server id. When signed out, it only
     * builds an unlogged_in analytics entry and sends no request.
     */
    public void fetchUserInfo(final LoginCallback loginCallback) {
        if (UserManager.getInstance().isLoggedIn()) {
            HttpApiFactory.getGGTUserInfoApi().tokenGetInfo(UserManager.getInstance().getToken(),AccountHelper.getServerId())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SessionEventHandler<GGTLoginResult>() {
                        @Override
                        public void onNext(GGTLoginResult ggtLoginResult) {
                            // Failed or empty responses are dropped without calling loginCallback,
                            // so the callback only ever receives true.
                            if (ggtLoginResult.isNewSuccess() && ggtLoginResult.data != null) {
                                // A response without a token takes the current user's token, so
                                // the saved user keeps it.
                                if (TextUtils.isEmpty(ggtLoginResult.data.token) && UserManager.getInstance().getUser() != null) {
                                    ggtLoginResult.data.token = UserManager.getInstance().getUser().token;
                                }
                                // loginCallback runs before saveUser, so at that point getUser
                                // still returns the previously stored user.
                                if (loginCallback != null) {
                                    loginCallback.onResult(true);
                                }
                                UserManager.getInstance().saveUser(ggtLoginResult.data, true);
                            }
                        }
                    });
        } else {
            String customerType = "unlogged_in";
            new SensorsDataHelper.SensorsDataBuilder().withEventName("username").withParam("customer_type", customerType);
        }
    }

    public interface LoginCallback {
        public void onResult(boolean success);
    }

}

/*
 * Keeps the signed-in user in a lazily created singleton, backed by a SharedPreferences file that
 * holds the user as Gson JSON. getUser loads and caches that user on first use, decrypts the phone
 * from md5Phone and posts it to userLiveData. setUser replaces, persists and posts the user. Users
 * that have a WeChat id or md5Phone are also mirrored into UserInfoStore, whose account list
 * getAllUsers returns with phones decrypted. Per-account and global first-show flags live in the
 * same preferences file.
 */
package com.soltetec.userprovider;

import com.soltetec.userprovider.account.AccountHelper;

import common.data.cache.CacheStore;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.utils.AesUtil;

import java.util.List;

@NBSInstrumented
public class UserInfoHelper {

    private static final String USER_INFO_SP = "UserInfoHelperSp";
    private static final String FIRST_SHOW_PERSONAL = "FIRST_SHOW_PERSONAL";
    private static final String FIRST_SHOW_MASTERLIST = "FIRST_SHOW_MASTERLIST";
    private static final String FIRST_SHOW_PERMISSION_INFO = "FIRST_SHOW_PERMISSION_INFO";
    private static final String USER_INFO_KEY = "user_info_lib";
    private Context context;
    private User user;
    /**
     * Held only in memory; no method here persists it, so it is false again in each new process.
     */
    private boolean enabled = false;

    /**
     * saveUser blanks headImage when it equals this URL, so the default image is never written to
     * storage.
     */
    private String defaultHeadImage = "https://upload.example/production/base/default.png";

    private static UserInfoHelper instance;

    /**
     * Updated with postValue, so setUser and getUser can be called off the main thread; observers
     * get the latest posted user.
     */
    public MutableLiveData<User> userLiveData;

    private UserInfoHelper() {
        this.userLiveData = new MutableLiveData<>();
    }

    /**
     * Only the first caller's context is stored and AccountHelper.init runs only once; contexts
     * passed later are ignored.
     */
    public static UserInfoHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UserInfoHelper.class) {
                if (instance == null) {
                    instance = new UserInfoHelper();
                    instance.context = context;
                    AccountHelper.init(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return CacheStore.getPreferences(context, USER_INFO_SP);
    }

    private interface PreferencesEditor {
        void edit(SharedPreferences.Editor editor);
    }

    /**
     * apply() writes to disk asynchronously, although the new value is visible to reads straight
     * away.
     */
    private void applyEdit(PreferencesEditor editor) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editer = preferences.edit();
        editor.edit(editer);
        editer.apply();
    }

    /**
     * Derives the plain phone by AES-decrypting md5Phone with the USER_SYS key; on failure the
     * stack trace is printed and phone keeps whatever it held.
     */
    private static void decryptPhone(User user) {
        if (TextUtils.isEmpty(user.md5Phone)) return;
        try {
            user.phone = AesUtil.decrpyt(user.md5Phone, AesUtil.USER_SYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mutates the given object's headImage before serialising it, then mirrors the user into
     * UserInfoStore only when a WeChat id or md5Phone exists, because UserInfoStore matches rows
     * by those two keys.
     */
    private void saveUser(User user) {
        if (null == user) return;
        if (defaultHeadImage.equals(user.headImage)) {
            user.headImage = "";
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(USER_INFO_KEY, NBSGsonInstrumentation.toJson(new Gson(), user));
        editor.apply();
        if (!TextUtils.isEmpty(user.wechatId) || !TextUtils.isEmpty(user.md5Phone)) {
            UserInfoStore.saveUser(user);
        }
    }

    /**
     * Returns "" instead of null when the user has neither value.
     */
    public String getPhoneOrWechatId2() {
        if (TextUtils.isEmpty(getUser().getPhoneOrWechatId())) return "";
        return getUser().getPhoneOrWechatId();
    }

    public String getFirstShowMasterList() {
        SharedPreferences settings = getPreferences();
        return settings.getString(FIRST_SHOW_MASTERLIST, "0");
    }

    public boolean isFirstShowPermissionInfo() {
        SharedPreferences settings = getPreferences();
        return settings.getBoolean(FIRST_SHOW_PERMISSION_INFO, false);
    }

    /**
     * The key is FIRST_SHOW_PERSONAL followed by the account id, so each account has its own flag,
     * defaulting to "0".
     */
    public String getFirstShowPersonal(String phoneOrWecahtId) {
        SharedPreferences settings = getPreferences();
        return settings.getString(FIRST_SHOW_PERSONAL + phoneOrWecahtId, "0");
    }

    public String getToken() {
        if (TextUtils.isEmpty(getUser().token)) return "";
        return getUser().token;
    }

    /**
     * Preferences are read only while the cached user is null, and only that load posts to
     * userLiveData; later calls return the cached object with the phone decrypted again.
     */
    public User getUser() {
        boolean needLiveNotify = false;
        if (this.user == null) {
            needLiveNotify = true;
            SharedPreferences settings = getPreferences();
            String user = settings.getString(USER_INFO_KEY, "");
            // 判断用户信息是否为空
            if (!TextUtils.isEmpty(user)) {
                this.user = NBSGsonInstrumentation.fromJson(new Gson(), user, User.class);
            }
        }
        // When nothing is stored, a blank User is created and cached, so callers never get null
        // and preferences are not reread.
        if (null == this.user) {
            this.user = new User();
        } else {
            decryptPhone(this.user);
        }
        if (needLiveNotify) {
            userLiveData.postValue(this.user);
        }
        return this.user;
    }

    public String getUsername() {
        if (TextUtils.isEmpty(getUser().username)) return "";
        return getUser().username;
    }


    /**
     * Returns 0 whenever there is no token, whatever userType holds.
     */
    public int getUserType() {
        if (!isLoggedIn()) return 0;
        return getUser().userType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the field without loading, so it is false until getUser or setUser has run; userType 4
     * or more counts, for example 4 is true and 3 is false.
     */
    public boolean isAdvancedUser() {
        return user != null && user.userType >= 4;
    }

    public boolean hasPhone() {
        return user != null && !TextUtils.isEmpty(user.phone);
    }

    /**
     * Logged in means a non-empty token; going through getToken forces the stored user to load.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Each returned copy gets its phone decrypted here, because UserInfoStore fills only md5Phone.
     */
    public List<User> getAllUsers() {
        List<User> list = UserInfoStore.getUsers();
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                User user = list.get(i);
                decryptPhone(user);
            }
        }
        return list;
    }

    /**
     * 恢复登录用户信息
     */
    public void restoreUser() {
        // Copies the stored JSON user into UserInfoStore without touching the cached user or
        // userLiveData.
        SharedPreferences settings = getPreferences();
        String user = settings.getString(USER_INFO_KEY, "");
        // 判断用户信息是否为空
        if (!TextUtils.isEmpty(user)) {
            User fullUser = NBSGsonInstrumentation.fromJson(new Gson(), user, User.class);
            if (!TextUtils.isEmpty(fullUser.wechatId) || !TextUtils.isEmpty(fullUser.md5Phone)) {
                UserInfoStore.saveUser(fullUser);
            }
        }
    }

    /**
     * Order matters: the cache is set first, then storage, then observers are notified, so an
     * observer calling getUser sees the new user.
     */
    public void setUser(User user) {
        this.user = user;
        saveUser(user);
        userLiveData.postValue(user);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFirstShowMasterList(final String firstShow) {
        applyEdit(
                editor -> editor.putString(FIRST_SHOW_MASTERLIST, firstShow));
    }

    public void setFirstShowPermissionInfo(final boolean isHave) {
        applyEdit(
                editor -> editor.putBoolean(FIRST_SHOW_PERMISSION_INFO, isHave));
    }

    /**
     * Writes the per-account key read by getFirstShowPersonal.
     */
    public void setFirstShowPersonal(final String firstShow, final String phoneOrWecahtId) {
        applyEdit(
                editor -> editor.putString(FIRST_SHOW_PERSONAL + phoneOrWecahtId, firstShow));
    }
}

/*
 * Stores saved accounts as UserInfoModel rows, mirrored in a static list that is loaded from the
 * database once and shared by every caller. getUsers turns the rows into fresh User objects with
 * tokens decrypted. saveUser runs ensureLoaded, findMatches and selectModel to pick or create a
 * row, copies the user's fields with the token encrypted, then saves the row.
 */
package com.soltetec.userprovider;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.utils.AesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户保存的工具类
 */

public class UserInfoStore {

    private static ArrayList<UserInfoModel> userModels = new ArrayList<>();
    /**
     * Once true, every read uses userModels and the table is not queried again.
     */
    private static Boolean loaded = false;

    private static void ensureLoaded() {
        if (!loaded) {
            getUsers();
        }
    }

    /**
     * On any failure, the input is returned unchanged, so a token that fails to decrypt passes
     * through as stored.
     */
    private static String decryptToken(String token) {
        try {
            return AesUtil.decrpyt(token, AesUtil.USER_SYS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return token;
    }

    private static String encryptToken(String token) {
        try {
            return AesUtil.encryptToString(token, AesUtil.USER_SYS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * The first call queries the table and fills the cache; every call builds new User objects, so
     * editing a result does not change the cache. The phone field is left unset.
     */
    public static List<User> getUsers() {
        List<User> users = new ArrayList<>();
        // On the first call this is replaced by the query result; afterwards it is the cached
        // list.
        List<UserInfoModel> modelList = userModels;
        if (!loaded) {
            modelList = new Select().from(UserInfoModel.class).execute();
            if(modelList!=null){
                userModels.addAll(modelList);
            }
            loaded = true;
        }
        if (null != modelList && modelList.size() > 0) {
            for (int i = 0; i < modelList.size(); i++) {
                UserInfoModel model = modelList.get(i);
                User user = new User();
                user.areaCode = model.areaCode;
                user.nickname = model.nickname;
                user.email = model.email;
                user.headImage = model.headImage;
                user.md5Phone = model.md5Phone;
                user.token = decryptToken(model.token);
                user.wechatId = model.wechatId;
                users.add(user);
            }
        }
        return users;
    }

    /**
     * If more than one row matches, the row at index 1 is deleted from both the database and the
     * cache, and index 0 is reused.
     */
    private static UserInfoModel selectModel(List<UserInfoModel> models) {
        UserInfoModel model;
        //清除冗余的记录 保持只有一行记录
        if (models.size() > 1) {
            models.get(1).delete();
            userModels.remove(models.get(1));
        }
        // A new row is added to the cache before it is saved, so later lookups find it without
        // reloading.
        if(models.size() == 0){
            model = new UserInfoModel();
            userModels.add(model);
        }else{
            model = models.get(0);
        }
        return model;
    }

    /**
     * md5Phone is checked before wechatId, and the else-if adds each row once. Empty keys never
     * match, and the comparison ignores case. For example, a user whose phone matches one row and
     * whose WeChat id matches another gets two matches.
     */
    public static List<UserInfoModel> findMatches(User user) {

        ensureLoaded();

        ArrayList<UserInfoModel> userInfoModels = new ArrayList<>();
        for(int i=0;i<userModels.size(); i++){
            UserInfoModel userInfoModel = userModels.get(i);
            if(!TextUtils.isEmpty(user.md5Phone) && user.md5Phone.equalsIgnoreCase(userInfoModel.md5Phone)){
                userInfoModels.add(userInfoModel);
            }else if(!TextUtils.isEmpty(user.wechatId) && user.wechatId.equalsIgnoreCase(userInfoModel.wechatId)){
                userInfoModels.add(userInfoModel);
            }
        }
        return userInfoModels;
    }

    /**
     * Every field is overwritten, including with null values from the user, and the token is
     * encrypted before storage.
     */
    public static void saveUser(User user) {
        ensureLoaded();
        List<UserInfoModel> modelList = findMatches(user);
        UserInfoModel model = selectModel(modelList);
        model.token = encryptToken(user.token);
        model.areaCode = user.areaCode;
        model.nickname = user.nickname;
        model.email = user.email;
        model.md5Phone = user.md5Phone;
        model.headImage = user.headImage;
        model.wechatId = user.wechatId;
        // ActiveAndroid inserts the row if it is new and updates it otherwise.
        model.save();
    }
}

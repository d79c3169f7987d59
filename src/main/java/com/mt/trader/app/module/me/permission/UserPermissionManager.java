/*
 * Keeps the user's permission list in memory and persists it as JSON in the SharedPreferences file
 * "UserPermissionManager" under "key_user_permission". Every save posts a ClearEvent on the
 * default EventBus. clear replaces the list with an empty one through that path. getInstance
 * returns one lazily created shared instance.
 */
package com.mt.trader.app.module.me.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mt.trader.app.events.ClearEvent;
import com.mt.trader.app.module.NBApplication;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.data.user.UserPermissionBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户权限管理类
 */
@NBSInstrumented
public class UserPermissionManager {

    /**
     * Holds the last list passed to savePermissions, including null.
     */
    private List<UserPermissionBean> userPermissions;

    private static UserPermissionManager instance = null;

    public static UserPermissionManager getInstance() {
        if (instance == null) {
            synchronized (UserPermissionManager.class) {
                if (instance == null) {
                    instance = new UserPermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 存入缓存，持久化
     *
     * @param permissions 权限数据
     */
    private void savePermissions(List<UserPermissionBean> permissions) {
        // The field is updated before the null check, so a null list clears the in-memory copy but
        // leaves the stored JSON untouched.
        this.userPermissions = permissions;
        if (permissions != null) {
            NBApplication context = NBApplication.getInstance();

            SharedPreferences.Editor editor = context.getSharedPreferences("UserPermissionManager", Context.MODE_PRIVATE).edit();
            Gson gson = new Gson();
            editor.putString("key_user_permission", NBSGsonInstrumentation.toJson(gson, permissions));
            editor.apply();
        }
        // The event is posted whether or not anything was written.
        EventBus.getDefault().post(new ClearEvent());

    }

    public void clear() {
        userPermissions = new ArrayList<>();
        savePermissions(userPermissions);
    }

}

/*
 * Stores the user's course permissions as a JSON list in the SharedPreferences file
 * "TotalPermissionManager" under "key_total_permission", and answers queries from that stored
 * copy. No list is kept in memory, so hasPermission and hasAnyPermission read and parse the
 * preference again through loadPermissions on every call. clear writes an empty list, after which
 * both queries return false. getInstance returns one lazily created shared instance.
 */
package com.mt.trader.app.module.me.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mt.trader.app.module.NBApplication;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.data.home.CoursePermissionBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CoursePermissionManager {
    private static CoursePermissionManager instance = null;

    /**
     * Double-checked locking creates the instance only on the first call, and later calls skip the
     * lock.
     */
    public static CoursePermissionManager getInstance() {
        if (instance == null) {
            synchronized (CoursePermissionManager.class) {
                if (instance == null) {
                    instance = new CoursePermissionManager();
                }
            }
        }
        return instance;
    }


    public void clear() {
        List<CoursePermissionBean> permissions = new ArrayList<>();
        savePermissions(permissions);
    }


    /**
     * Returns false for an empty course number or an empty stored list. Otherwise it scans in
     * order and stops at the first match; for example, with stored courses A1 and B2, querying B2
     * matches on the second item. Calling equals on the argument means a stored bean with a null
     * course number does not throw.
     */
    public boolean hasPermission(String courseNo) {
        boolean hasPermission = false;
        List<CoursePermissionBean> permissions = loadPermissions();
        if (TextUtils.isEmpty(courseNo) || permissions == null || permissions.size() == 0) {
            return hasPermission;
        }
        for (int i = 0; i < permissions.size(); i++) {
            if (courseNo.equals(permissions.get(i).getCourseNo())) {
                hasPermission = true;
                break;
            }
        }
        return hasPermission;
    }

    public boolean hasAnyPermission() {
        List<CoursePermissionBean> permissions = loadPermissions();
        if (permissions == null || permissions.size() == 0) {
            return false;
        }
        return true;
    }



    /**  从SP获取数据
     */
    private List<CoursePermissionBean> loadPermissions() {
        List<CoursePermissionBean> result = null;

        NBApplication context = NBApplication.getInstance();
        SharedPreferences preferences = context.getSharedPreferences("TotalPermissionManager", Context.MODE_PRIVATE);
        // The empty default covers the case where nothing has been saved yet, which leads to the
        // empty-list branch below.
        String content = preferences.getString("key_total_permission", "");
        if (!TextUtils.isEmpty(content)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<CoursePermissionBean>>() {
            }.getType();
            // The TypeToken carries the generic List element type, so Gson builds
            // CoursePermissionBean objects instead of untyped maps.
            result = (List<CoursePermissionBean>) NBSGsonInstrumentation.fromJson(gson, content, listType);
        } else {
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * 存入缓存，持久化
     *
     * @param permissions 权限数据
     */
    private void savePermissions(List<CoursePermissionBean> permissions) {
        // A null list is ignored, so the stored permissions stay as they were.
        if (permissions == null) {
            return;
        }
        NBApplication context = NBApplication.getInstance();

        SharedPreferences.Editor editor = context.getSharedPreferences("TotalPermissionManager", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        editor.putString("key_total_permission", NBSGsonInstrumentation.toJson(gson, permissions));
        // apply writes to disk in the background, but it updates the in-memory preferences at
        // once, so a loadPermissions call right after sees the new value.
        editor.apply();
    }


}

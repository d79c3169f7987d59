/*
 * Keeps one shared registry of floating views, each wrapped in a FloatViewWrapper and stored in
 * allWrappers under its controller's priority, so a priority holds at most one window at a time.
 * DECOR controllers are drawn through a DecorWindowViewManager tied to the Activity and need no
 * permission. Other controllers go through a single TopLevelWindowViewManger on the application
 * context and need the overlay permission. When that permission is missing, the manager checks it
 * per ROM, asks with a confirm dialog, and parks the controller in waitPermController so that
 * showWindowAfterApply can show it once the user returns with the permission granted.
 */
package com.sina.ggt.widget.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sina.ggt.widget.floatview.rom.HuaweiUtils;
import com.sina.ggt.widget.floatview.rom.MeizuUtils;
import com.sina.ggt.widget.floatview.rom.MiuiUtils;
import com.sina.ggt.widget.floatview.rom.OppoUtils;
import com.sina.ggt.widget.floatview.rom.QikuUtils;
import com.sina.ggt.widget.floatview.rom.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";
    /**
     * Refreshed by every applyOrShowFloatWindow call that resolves a non-null Activity.
     */
    public boolean isNavBarVisible = true;
    private static volatile FloatWindowManager instance;
    private Activity mainActivity;
    private Dialog dialog;
    /**
     * Static, so it is shared by the process; set when the user taps the negative dialog button,
     * and nothing in this class resets it. Once set, showWindow(int) does nothing and
     * applyOrShowFloatWindow returns false unless applyPerms is true.
     */
    private static boolean hasPermissionDeny;
    private boolean isWindowDismiss = true;
    /**
     * Controller waiting for the overlay permission: set by applyOrShowFloatWindow, read by
     * showWindowAfterApply, and cleared whenever a window is shown or dismissed or clear() runs.
     */
    private FloatViewController waitPermController;
    /**
     * Keyed by FloatViewController.onFloatPriority(); showWindow dismisses any wrapper under the
     * same key before adding a new one.
     */
    private SparseArray<FloatViewWrapper> allWrappers = new SparseArray<>();
    private IWindowViewManager decorManager;
    private IWindowViewManager topManager;

    private interface OnConfirmResult {
        void confirmResult(boolean confirmed);
    }

    private void ROM360PermissionApply(final Context context) {
        showConfirmDialog(context, confirmed -> {
            if (confirmed) {
                QikuUtils.applyPermission(context);
            } else {
                Log.e(TAG, "ROM:360, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    /**
     * Below M, the vendor-specific branch runs first, and commonROMPermissionApply still runs in
     * every case. Below M that call acts only on Meizu, and its dialog replaces any one already
     * showing.
     */
    private void applyPermission(Context activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.checkIsMiuiRom()) {
                miuiROMPermissionApply(activity);
            } else if (RomUtils.checkIsMeizuRom()) {
                meizuROMPermissionApply(activity);
            } else if (RomUtils.checkIsHuaweiRom()) {
                huaweiROMPermissionApply(activity);
            } else if (RomUtils.checkIs360Rom()) {
                ROM360PermissionApply(activity);
            } else if (RomUtils.checkIsOppoRom()) {
                oppoROMPermissionApply(activity);
            }
        }

        commonROMPermissionApply(activity);
    }

    private void commonROMPermissionApply(final Context activity) {
        if (RomUtils.checkIsMeizuRom()) {
            meizuROMPermissionApply(activity);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showConfirmDialog(activity, confirmed -> {
                    if (confirmed) {
                        try {
                            commonROMPermissionApplyInternal(activity);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    } else {
                        Log.d(TAG, "user manually refuse OVERLAY_PERMISSION");
                    }
                });
            }
        }
    }

    /**
     * Reads Settings.ACTION_MANAGE_OVERLAY_PERMISSION by reflection and opens that settings screen
     * for this package. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it; the call
     * throws if the field is absent.
     */
    public static void commonROMPermissionApplyInternal(Context activity) throws NoSuchFieldException, IllegalAccessException {
        Class clazz = Settings.class;
        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

        Intent intent = new Intent(field.get(null).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    private boolean commonROMPermissionCheck(Context context) {
        if (RomUtils.checkIsMeizuRom()) {
            return meizuPermissionCheck(context);
        } else {
            // Defaults to granted, so below M, or when the reflective canDrawOverlays call fails,
            // the check reports true.
            Boolean result = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Class clazz = Settings.class;
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
            return result;
        }
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * The decor manager is rebuilt whenever the context is a different object, for example another
     * Activity. The top-level manager is built once and keeps its first context, so later contexts
     * are ignored until clear() drops it.
     */
    private IWindowViewManager getWindowManager(Context context, FloatViewController controller) {
        if (controller.onFloatType() == FloatWindowType.DECOR) {
            if (decorManager == null || decorManager.getContext() != context) {
                decorManager = new DecorWindowViewManager(context);
            }
            return decorManager;
        } else {
            if (topManager == null) {
                topManager = new TopLevelWindowViewManger(context);
            }
            return topManager;
        }
    }

    private boolean huaweiPermissionCheck(Context context) {
        return HuaweiUtils.checkFloatWindowPermission(context);
    }

    private void huaweiROMPermissionApply(final Context context) {
        showConfirmDialog(context, confirmed -> {
            if (confirmed) {
                HuaweiUtils.applyPermission(context);
            } else {
                Log.e(TAG, "ROM:huawei, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    private void onDialogDismiss(DialogInterface dialog) {
        this.dialog = null;
    }

    private void onDialogCancel(DialogInterface dialog) {
        this.dialog = null;
    }

    private boolean meizuPermissionCheck(Context context) {
        return MeizuUtils.checkFloatWindowPermission(context);
    }

    private void meizuROMPermissionApply(final Context context) {
        showConfirmDialog(context, confirmed -> {
            if (confirmed) {
                MeizuUtils.applyPermission(context);
            } else {
                Log.e(TAG, "ROM:meizu, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    private boolean miuiPermissionCheck(Context context) {
        return MiuiUtils.checkFloatWindowPermission(context);
    }

    private void miuiROMPermissionApply(final Context context) {
        showConfirmDialog(context, confirmed -> {
            if (confirmed) {
                MiuiUtils.applyMiuiPermission(context);
            } else {
                Log.e(TAG, "ROM:miui, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    private void oppoROMPermissionApply(final Context context) {
        showConfirmDialog(context, confirmed -> {
            if (confirmed) {
                OppoUtils.applyOppoPermission(context);
            } else {
                Log.e(TAG, "ROM:miui, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    private boolean oppoROMPermissionCheck(Context context) {
        return OppoUtils.checkFloatWindowPermission(context);
    }

    private boolean qikuPermissionCheck(Context context) {
        return QikuUtils.checkFloatWindowPermission(context);
    }

    private void showConfirmDialog(Context context, OnConfirmResult result) {
        showConfirmDialog(context, "您的手机没有授予悬浮窗权限，请开启后再试", result);
    }

    private void showWindow(Context context, FloatViewController controller) {
        // Frees the slot for this priority first, so the map never holds two wrappers for one key.
        dismissWindow(controller.onFloatPriority());
        isWindowDismiss = false;
        IWindowViewManager manager = getWindowManager(context, controller);
        int[] pos = controller.getPos(context);
        int x = pos[0];
        int y = pos[1];
        FloatViewWrapper windowView = new FloatViewWrapper(context, controller);
        // Returns the same instance as manager, because the call above has just filled the cache.
        windowView.setWindowViewManager(getWindowManager(context, controller));
        windowView.setIsShowing(true);
        manager.addView(windowView, x, y);
        windowView.getController().show();
        allWrappers.append(controller.onFloatPriority(), windowView);
        waitPermController = null;
        // Removes and re-adds every stored window, the new one included, with positions reset to
        // each controller's default.
        restoreWindows(true);
    }

    /**
     * 展示全局浮窗（如果全局浮窗已显示，切换为目标浮窗，否则重置closeView且更新位置）
     *
     * @param target     contentView
     * @param applyPerms 没有权限的时候是否要主动申请权限
     */
    public boolean applyOrShowFloatWindow(Activity context, FloatViewController target, boolean applyPerms) {
        // Falls back to the Activity given to bindActivity; if both are null, nothing is shown and
        // false is returned.
        if (context == null) {
            context = mainActivity;
        }
        if (context != null) {
            isNavBarVisible = SystemUIHelper.isNavigationBarShow(context);
            // DECOR windows skip the permission check and attach to the Activity itself.
            if (target.onFloatType() == FloatWindowType.DECOR) {
                showWindow(context, target);
                return true;
            } else {
                // After a refusal, callers that do not ask to apply stop here without checking
                // again.
                if (hasPermissionDeny && !applyPerms) {
                    return false;
                }
                // Top-level windows are checked and shown with the application context, so they
                // are not tied to this Activity.
                if (checkPermission(context.getApplicationContext())) {
                    showWindow(context.getApplicationContext(), target);
                    return true;
                } else {
                    // Returns false after starting the request; the caller is expected to call
                    // showWindowAfterApply when control comes back.
                    if (applyPerms) {
                        waitPermController = target;
                        applyPermission(context);
                    }
                }
            }
        }
        return false;
    }

    public void bindActivity(Activity activity) {
        mainActivity = activity;
    }

    /**
     * Below M, the first vendor ROM that matches decides. Otherwise the common check, which uses
     * canDrawOverlays on M and above, decides.
     */
    public boolean checkPermission(Context context) {
        //6.0 版本之后由于 google 增加了对悬浮窗权限的管理，所以方式就统一了
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.checkIsMiuiRom()) {
                return miuiPermissionCheck(context);
            } else if (RomUtils.checkIsMeizuRom()) {
                return meizuPermissionCheck(context);
            } else if (RomUtils.checkIsHuaweiRom()) {
                return huaweiPermissionCheck(context);
            } else if (RomUtils.checkIs360Rom()) {
                return qikuPermissionCheck(context);
            } else if (RomUtils.checkIsOppoRom()) {
                return oppoROMPermissionCheck(context);
            }
        }
        return commonROMPermissionCheck(context);
    }

    /**
     * Drops the cached managers so the next show builds fresh ones; wrappers already in
     * allWrappers are not removed or detached.
     */
    public void clear() {
        waitPermController = null;
        isWindowDismiss = true;
        decorManager = null;
        topManager = null;
    }

    /**
     * Clears the waiting controller even when no window is stored under this key.
     */
    public void dismissWindow(int type) {
        isWindowDismiss = true;
        waitPermController = null;
        dismissWindow(allWrappers.get(type));
    }

    public FloatViewController getWaitPermController() {
        return waitPermController;
    }

    /**
     * Only the controller is hidden; the wrapper stays attached and in allWrappers, so
     * showWindow(int) can bring it back.
     */
    public void hideWindow(int windowType) {
        FloatViewWrapper windowView = allWrappers.get(windowType);
        if (windowView != null && windowView.getController() != null) {
            windowView.getController().hide();
        }
    }

    /**
     * Compares exact classes, so a subclass of clazz does not match.
     */
    public boolean isFloatControllerExist(Class<? extends FloatViewController> clazz) {
        for (int i = 0; i < allWrappers.size(); i++) {
            if (allWrappers.get(allWrappers.keyAt(i)).getController().getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when nothing is stored under the key or the stored wrapper has no controller.
     */
    public boolean isWindowDismiss(int windowTypeInt) {
        FloatViewWrapper floatViewWrapper = allWrappers.get(windowTypeInt);
        return floatViewWrapper == null || floatViewWrapper.getController() == null;
    }

    /**
     * Visits only keys 3, 2 and 1, in that order. For each, it detaches the view, optionally
     * resets the position, recreates the close view, and re-adds the view at the controller's
     * position.
     */
    public void restoreWindows(boolean resetPos) {
        for (int i = 3; i > 0; i--) {
            FloatViewWrapper wrapper = allWrappers.get(i);
            if (wrapper != null) {
                IWindowViewManager windowManager = getWindowManager(wrapper.getContext(), wrapper.controller);
                windowManager.removeView(wrapper);
                if (resetPos) {
                    wrapper.getController().resetPos();
                }
                int[] pos = wrapper.getController().getPos(wrapper.getContext());
                windowManager.resetCloseView();
                windowManager.addView(wrapper, pos[0], pos[1]);
            }
        }
    }

    /**
     * Returns true only when the waiting controller was actually shown. A top-level controller
     * stays waiting if the permission is still missing.
     */
    public boolean showWindowAfterApply(Activity activity) {
        if (activity == null) {
            activity = mainActivity;
        }
        if (activity != null && waitPermController != null) {
            if (waitPermController.onFloatType() == FloatWindowType.DECOR) {
                showWindow(activity, waitPermController);
                return true;
            } else {
                if (checkPermission(activity.getApplicationContext())) {
                    showWindow(activity.getApplicationContext(), waitPermController);
                    return true;
                }
            }
        }
        return false;
    }

    public void unBindActivity() {
        mainActivity = null;
    }

    private void showConfirmDialog(Context context, String message, OnConfirmResult result) {
        // Keeps at most one confirm dialog alive; a new request replaces the one showing.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            dialog = null;
        }
        // With a null context the earlier dialog is still dismissed, but no new one appears.
        if (context == null) {
            return;
        }

        // The dismiss and cancel listeners null the field, so a closed dialog is never dismissed
        // twice. Back or outside-tap cancellation does not set hasPermissionDeny; only the
        // negative button does.
        dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton("现在去开启", (dialog, which) -> {
                    result.confirmResult(true);
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .setNegativeButton("暂不开启", (dialog, which) -> {
                    result.confirmResult(false);
                    dialog.dismiss();
                    hasPermissionDeny = true;
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .setOnDismissListener(dialog -> onDialogDismiss(dialog))
                .setOnCancelListener(dialog -> onDialogCancel(dialog))
                .create();
        dialog.show();
    }

    /**
     * Order: mark destroyed, hide, notify destruction, detach, then drop from the map. A wrapper
     * with a null controller is only marked as not showing and stays in the map.
     */
    private void dismissWindow(FloatViewWrapper windowView) {
        if (windowView != null) {
            windowView.setIsShowing(false);
            if (windowView.getController() != null) {
                windowView.getController().isDestory = true;
                windowView.getController().hide();
                windowView.getController().onViewDestroy();
                IWindowViewManager windowManager = getWindowManager(windowView.getContext(), windowView.getController());
                windowManager.removeView(windowView);
                allWrappers.remove(windowView.controller.onFloatPriority());
            }
        }
    }

    /**
     * Re-shows a window that is already stored; it never creates one.
     */
    public void showWindow(int type) {
        if (hasPermissionDeny) {
            return;
        }
        FloatViewWrapper windowView = allWrappers.get(type);
        if (windowView != null && windowView.getController() != null) {
            windowView.getController().show();
        }
    }
}

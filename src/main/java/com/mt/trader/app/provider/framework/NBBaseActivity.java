/*
 * Base activity that installs a skinning layout-inflater factory, attaches itself to the shared
 * SkinManager, and reapplies the status bar color and the skin on each theme update. The
 * theme-resource getters come in pairs: each single-argument form calls its Context form with the
 * application context, which reads from SkinManager while isSkinEnabled() is true and from the
 * app's own resources otherwise. It also forwards activity results to visible fragments and
 * records itself as the application's current activity while resumed. It offers loading,
 * kicked-out and VIP-expired dialogs that are each created on first use. Subclasses turn features
 * off by overriding isSkinEnabled and isStatusBarAdjustable.
 */
package com.mt.trader.app.provider.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.login.freelogin.FreeLoginManager;

import com.nortevio.appframework.BaseActivity;
import com.nortevio.support.core.utils.AppUtils;
import com.mt.trader.app.R;
import com.mt.trader.app.util.StatusBarUtil;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.provider.dialog.KickedOutDialog;
import com.mt.trader.app.provider.dialog.VipExpiredDialog;
import com.sina.ggt.skin.IThemeResource;
import com.sina.ggt.skin.SkinInflaterFactory;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.skin.SkinTheme;
import com.sina.ggt.skin.attrs.DynamicAttr;
import com.sina.ggt.skin.listener.IDynamicNewView;
import com.sina.ggt.skin.listener.ISkinUpdate;
import com.sina.ggt.widget.LoadingDialog;
import com.sina.ggt.widget.ToastUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

public abstract class NBBaseActivity<T extends NBMvpPresenter> extends BaseActivity<T> implements ISkinUpdate, IDynamicNewView, IThemeResource {

    /**
     * Checked by onThemeUpdate; nothing in this class sets it to false.
     */
    private boolean skinUpdateEnabled = true;
    /**
     * Stays null when skinning is disabled or when the reflection in onCreate throws before the
     * factory is created, and the skin calls that use it are then skipped.
     */
    private SkinInflaterFactory skinFactory;

    // Forwards the result to every visible fragment, including nested child fragments
    private void dispatchActivityResult(final List<Fragment> fragments, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : fragments) {
            // An invisible fragment is skipped together with all of its child fragments.
            if (fragment.isVisible()) {
                fragment.onActivityResult(requestCode, resultCode, data);
                dispatchActivityResult(fragment.getChildFragmentManager().getFragments(), requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returning false skips the factory, the SkinManager attach and the status bar setup in
     * onCreate, and makes every theme getter read plain resources.
     */
    protected boolean isSkinEnabled() {
        return true;
    }

    /**
     * Defaults to false; onStop shows its toast only when this is true.
     */
    private boolean showBackgroundToast;



    /**
     * Registers views created in code with the factory so later skin changes reach them; without a
     * factory the call does nothing.
     */
    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if (skinFactory != null) {
            skinFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
        }
    }

    @Override
    public int getThemeColor(int pResId) {
        return getThemeColor(getApplicationContext(), pResId);
    }

    @Override
    public ColorStateList getThemeColorStateList(int pResId) {
        return getThemeColorStateList(getApplicationContext(), pResId);
    }

    @Override
    public Drawable getThemeDrawable(int pResId) {
        return getThemeDrawable(getApplicationContext(), pResId);
    }

    @Override
    public Drawable getThemeMipmap(int pResId) {
        return getThemeMipmap(getApplicationContext(), pResId);
    }

    @Override
    public String getThemeString(int pResId, Object... pArgs) {
        return getThemeString(getApplicationContext(), pResId, pArgs);
    }

    /**
     * The dialog is created once and then reused; the isShowing check avoids showing it twice.
     */
    public void showLoading2() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Applies dark mode, then the color, then clears light mode; the last call runs whatever the
     * dark flag is.
     */
    protected void applyStatusBar(boolean dark, int backgroundColor) {
        StatusBarUtil.setStatusBarDarkMode(dark, this);
        setStatusBarColor2(backgroundColor);
        StatusBarUtil.clearStatusBarLightMode(this);
    }

    /**
     * Goes through getThemeColor, so with skinning enabled the color follows the current skin.
     */
    protected int getDefaultBackgroundColor() {
        return getThemeColor(R.color.common_background);
    }

    /**
     * NBBaseFragment and NBLazyFragment color the status bar themselves only when this returns
     * false.
     */
    protected boolean isStatusBarAdjustable() {
        return true;
    }

    /**
     * Created on first use and shown again on later calls without being rebuilt.
     */
    public void showFirstDialog() {
        if (firstDialog == null) {
            firstDialog = new KickedOutDialog(this);
        }
        firstDialog.show();
    }

    /**
     * The code is ignored; only the message is passed to the login flow, the same as showMessage.
     */
    public void showErrorMessage(int code, String message) {
        FreeLoginManager.getInstance().startLoginFlow(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super so nested fragments get the result in addition to the activity's own
        // handling.
        dispatchActivityResult(getSupportFragmentManager().getFragments(), requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSkinEnabled()) {
            // Clear the inflater's "factory already set" flag so the skin factory can be installed
            try {
                Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
                field.setAccessible(true);
                field.setBoolean(getLayoutInflater(), false);
                // If the field lookup or write throws, the exception is printed and skinFactory
                // stays null, so inflation proceeds without skinning.
                skinFactory = new SkinInflaterFactory();
                getLayoutInflater().setFactory(skinFactory);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // The else branch also applies when a subclass returns false from
            // isStatusBarAdjustable, giving the fixed gray color on every API level.
            if (isStatusBarAdjustable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStatusBarColor2(getDefaultBackgroundColor());
            } else {
                setStatusBarColor2(getResources().getColor(R.color.color_gray_statusbar));
            }

            // Attaching lets SkinManager call onThemeUpdate; onDestroy detaches again.
            SkinManager.getInstance().attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().detach(this);
        if (skinFactory != null) {
            skinFactory.clean();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set on resume, so the application's reference points here only
        // between these two callbacks.
        NBApplication.getInstance().currentActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NBApplication.getInstance().currentActivity = new WeakReference<>(this);
    }

    /**
     * Refresh hook for a screen that comes back to the front; screens with something to refresh
     * override it.
     */
    protected void onAppResume() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The toast needs both conditions: the app has left the foreground and showBackgroundToast
        // is true.
        if (!AppUtils.isAppForeground(getApplicationContext()) && showBackgroundToast) {
            ToastUtils.show(R.string.app_is_background);
        }
    }

    @Override
    public void onThemeUpdate(SkinTheme theme) {
        // Needs a factory, so it does nothing when skinning is disabled or the factory install
        // failed.
        if (skinUpdateEnabled && skinFactory != null) {
            if (isStatusBarAdjustable()) {
                setStatusBarColor2(getDefaultBackgroundColor());
            }
            skinFactory.applySkin();
        }
    }

    public void showMessage(String message) {
        FreeLoginManager.getInstance().startLoginFlow(this, message);
    }

    public void showSecondDialog() {
        if (secondDialog == null) {
            secondDialog = new VipExpiredDialog(this);
        }
        secondDialog.show();
    }

    /**
     * Failures while dismissing are ignored; the dialog object is kept for the next showLoading2.
     */
    public void hideLoading2() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getThemeColor(Context pContext, int pResId) {
        if (isSkinEnabled()) {
            return SkinManager.getInstance().getColor(pResId);
        }
        // Without skinning, a null context gives 0 here, while the other getters give null.
        return pContext == null ? 0 : pContext.getResources().getColor(pResId);
    }

    @Override
    public ColorStateList getThemeColorStateList(Context pContext, int pResId) {
        if (isSkinEnabled()) {
            return SkinManager.getInstance().getColorStateList(pResId);
        }
        return pContext == null ? null : pContext.getResources().getColorStateList(pResId);
    }

    @Override
    public Drawable getThemeDrawable(Context pContext, int pResId) {
        if (isSkinEnabled()) {
            return SkinManager.getInstance().getDrawable(pResId);
        }
        return pContext == null ? null : pContext.getResources().getDrawable(pResId);
    }

    @Override
    public Drawable getThemeMipmap(Context pContext, int pResId) {
        if (isSkinEnabled()) {
            return SkinManager.getInstance().getMipmap(pResId);
        }
        // The fallback reads mipmaps through getDrawable, like ordinary drawables.
        return pContext == null ? null : pContext.getResources().getDrawable(pResId);
    }

    @Override
    public String getThemeString(Context pContext, int pResId, Object... pArgs) {
        if (isSkinEnabled()) {
            return SkinManager.getInstance().getString(pResId, pArgs);
        } else {
            return pContext == null ? null : pContext.getResources().getString(pResId, pArgs);
        }
    }

    @Override
    public ColorStateList getThemeColorStateList(int pResId, boolean pEnable) {
        return getThemeColorStateList(getApplicationContext(), pResId, pEnable);
    }

    @Override
    public ColorStateList getThemeColorStateList(Context pContext, int pResId, boolean pEnable) {
        // pEnable reaches only SkinManager; the fallback path ignores it.
        if (isSkinEnabled()) {
            return SkinManager.getInstance().getColorStateList(pResId, pEnable);
        }
        return pContext == null ? null : pContext.getResources().getColorStateList(pResId);
    }


    /**
     * Each dialog field is filled on first use and kept for the life of the activity.
     */
    private LoadingDialog loadingDialog;

    private KickedOutDialog firstDialog;

    private VipExpiredDialog secondDialog;
}

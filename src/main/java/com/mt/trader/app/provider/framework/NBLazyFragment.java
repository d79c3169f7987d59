/*
 * Lazy-loading fragment base with the same host-driven skin handling as NBBaseFragment, plus a bag
 * of RxJava subscriptions. Its resource getters read from SkinManager only when both the host
 * NBBaseActivity and this fragment's own isSkinEnabled() allow it, and otherwise fall back to the
 * context's resources. A top-level fragment under a host whose status bar is not adjustable sets
 * the common background color and turns dark mode off when its view is created, while theme
 * updates reset only the color. Subscriptions added through addSubscription2 are unsubscribed
 * together in onDestroy.
 */
package com.mt.trader.app.provider.framework;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.nortevio.appframework.LazyFragment;
import com.nortevio.appframework.LazyPresenter;
import com.mt.trader.app.R;
import com.mt.trader.app.util.StatusBarUtil;
import com.sina.ggt.skin.IThemeResource;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.skin.SkinTheme;
import com.sina.ggt.skin.listener.ISkinUpdate;

import rx.Subscription;

public class NBLazyFragment<T extends LazyPresenter> extends LazyFragment<T> implements ISkinUpdate, IThemeResource {

    /**
     * Unsubscribed in onDestroy and never recreated, so it covers a single fragment lifetime.
     */
    protected rx.subscriptions.CompositeSubscription subscriptions2 = new rx.subscriptions.CompositeSubscription();
    /**
     * Null subscriptions are ignored.
     */
    public void addSubscription2(Subscription s) {
        if (s != null) {
            subscriptions2.add(s);
        }
    }

    /**
     * False when the fragment has no activity or its host is not an NBBaseActivity.
     */
    protected final boolean isActivitySkinEnabled() {
        FragmentActivity fragmentActivity = getActivity();
        return fragmentActivity != null && fragmentActivity instanceof NBBaseActivity && ((NBBaseActivity) fragmentActivity).isSkinEnabled();
    }

    /**
     * Nested or detached fragments return false, leaving the status bar to the top-level fragment
     * or to the activity.
     */
    protected boolean needsStatusBarColor() {
        if (getParentFragment() != null || isDetached()) {
            return false;
        }

        FragmentActivity fragmentActivity = getActivity();
        return fragmentActivity != null && fragmentActivity instanceof NBBaseActivity
                && !((NBBaseActivity) fragmentActivity).isStatusBarAdjustable();
    }

    /**
     * Fragment-level switch combined with the host flag in the getters; it does not affect the
     * inflater choice or the SkinManager attach.
     */
    protected boolean isSkinEnabled() {
        return true;
    }

    /**
     * Read through getThemeColor, so it follows the skin only when both skin flags allow it.
     */
    protected int getDefaultBackgroundColor() {
        return getThemeColor(R.color.common_background);
    }

    @Override
    public int getThemeColor(int pResId) {
        return getThemeColor(getContext(), pResId);
    }

    @Override
    public ColorStateList getThemeColorStateList(int pResId) {
        return getThemeColorStateList(getContext(), pResId);
    }

    @Override
    public Drawable getThemeDrawable(int pResId) {
        return getThemeDrawable(getContext(), pResId);
    }

    @Override
    public Drawable getThemeMipmap(int pResId) {
        return getThemeMipmap(getContext(), pResId);
    }

    @Override
    public String getThemeString(int pResId, Object... pFormatArgs) {
        return getThemeString(getContext(), pResId, pFormatArgs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isUnsubscribed check avoids unsubscribing the composite twice.
        if (subscriptions2 != null && !subscriptions2.isUnsubscribed()) {
            subscriptions2.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        SkinManager.getInstance().detach(this);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Uses the activity's inflater, which holds the skin factory, whenever the host skins.
        return isActivitySkinEnabled() ? getActivity().getLayoutInflater() : super.onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public void onThemeUpdate(SkinTheme pSkinTheme) {
        // Only the color is reapplied; the dark mode set in onViewCreated is left as it is.
        if (isActivitySkinEnabled()) {
            if (needsStatusBarColor()) {
                setStatusBarColor(getDefaultBackgroundColor());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isActivitySkinEnabled()) {
            SkinManager.getInstance().attach(this);
            if (needsStatusBarColor()) {
                setStatusBarColor(getDefaultBackgroundColor());
                // Dark mode is turned off after the color is set.
                StatusBarUtil.setStatusBarDarkMode(false, getActivity());
            }
        }
    }

    @Override
    public int getThemeColor(Context pContext, int pResId) {
        // Both flags are required, so a subclass can opt out of skinned resources while still
        // hosted by a skinning activity.
        if (isActivitySkinEnabled() && isSkinEnabled()) {
            return SkinManager.getInstance().getColor(pResId);
        }
        return pContext == null ? 0 : pContext.getResources().getColor(pResId);
    }

    @Override
    public ColorStateList getThemeColorStateList(Context pContext, int pResId) {
        if (isActivitySkinEnabled() && isSkinEnabled()) {
            return SkinManager.getInstance().getColorStateList(pResId);
        }
        return pContext == null ? null : pContext.getResources().getColorStateList(pResId);
    }

    @Override
    public Drawable getThemeDrawable(Context pContext, int pResId) {
        if (isActivitySkinEnabled() && isSkinEnabled()) {
            return SkinManager.getInstance().getDrawable(pResId);
        }
        return pContext == null ? null : pContext.getResources().getDrawable(pResId);
    }

    @Override
    public Drawable getThemeMipmap(Context pContext, int pResId) {
        if (isActivitySkinEnabled() && isSkinEnabled()) {
            return SkinManager.getInstance().getMipmap(pResId);
        }
        return pContext == null ? null : pContext.getResources().getDrawable(pResId);
    }

    @Override
    public String getThemeString(Context pContext, int pResId, Object... pFormatArgs) {
        if (isActivitySkinEnabled() && isSkinEnabled()) {
            return SkinManager.getInstance().getString(pResId, pFormatArgs);
        }
        return pContext == null ? null : pContext.getResources().getString(pResId, pFormatArgs);
    }

    @Override
    public ColorStateList getThemeColorStateList(int pResId, boolean onlyWithSkin) {
        return getThemeColorStateList(getContext(), pResId, onlyWithSkin);
    }

    @Override
    public ColorStateList getThemeColorStateList(Context pContext, int pResId, boolean onlyWithSkin) {
        // onlyWithSkin reaches only SkinManager; the fallback ignores it.
        if (isActivitySkinEnabled() && isSkinEnabled()) {
            return SkinManager.getInstance().getColorStateList(pResId, onlyWithSkin);
        }
        return pContext == null ? null : pContext.getResources().getColorStateList(pResId);
    }

}

/*
 * Process-wide singleton that loads an external skin package and answers resource lookups from it,
 * falling back to the app's own resources. init must receive the Application before any other
 * call, because every lookup and every load uses the stored context. loadSkin checks whether the
 * requested theme differs from the current one, then either restores the system theme or runs
 * load. load copies the package into the skin cache when needed, builds a Resources over it and
 * records it as the current theme. On success, observers registered through attach are told via
 * notifySkinUpdate, while getColor, getDrawable, getString and the related methods map an app
 * resource id to its entry name and look that name up in the skin package.
 */
package com.sina.ggt.skin;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.ggt.skin.listener.ILoaderListener;
import com.sina.ggt.skin.listener.ISkinLoader;
import com.sina.ggt.skin.listener.ISkinUpdate;
import com.sina.ggt.skin.util.ContextUtil;
import com.sina.ggt.skin.util.LogUtil;
import com.sina.ggt.skin.util.ResourcesUtil;
import com.sina.ggt.skin.util.SharedPreferencesUtil;
import com.sina.ggt.skin.util.SkinUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class SkinManager implements ISkinLoader {
    /**
     * 判断是否是使用系统皮肤，即remove皮肤信息
     */
    private boolean isSystemSkin = false;
    private boolean debug = false;
    /**
     * Created lazily on the first attach; notifySkinUpdate does nothing while it is null.
     */
    private List<ISkinUpdate> skinObservers;
    private Context context;
    /**
     * Null until a load finishes. After restoreSystemTheme it holds the app's own resources, with
     * isSystemSkin set to true so lookups bypass it.
     */
    private Resources mResources;
    /**
     * Package name read from the loaded archive; name-based lookups use it to find ids inside
     * mResources.
     */
    private String skinPackageName;
    /**
     * Starts as the empty system theme and is replaced only in doInBackground, under lock, or by
     * restoreSystemTheme.
     */
    private SkinTheme currentTheme = SkinTheme.buildSystemTheme();
    /**
     * Serializes the second theme check together with the package load, so overlapping loads of
     * one theme do not both build resources.
     */
    private Object lock =new Object();

    public static SkinManager getInstance() {
        return Holder.INSTANCE;
    }

    private static String getCustomSkinPath(Context context) {
        return SharedPreferencesUtil.find(ContextUtil.getPrivateSP(context), SkinConfig
                .PREF_CUSTOM_SKIN_PATH, SkinConfig.DEFAULT_SKIN);
    }

    @SuppressLint("StaticFieldLeak")
    private void load(final SkinTheme theme, final ILoaderListener callback) {
        new AsyncTask<SkinTheme, Void, Resources>() {

            private String loadedPackageName;

            // In debug mode override is always requested, whatever the theme's own flag says.
            private boolean isNeedCopy(SkinTheme theme) {
                return theme.isNeedCopy || debug;
            }

            private String prepareSkinPackage(SkinTheme theme) {
                // Asset URIs are copied into the cache, and the path of that copy is the one that
                // gets loaded.
                if (theme.path.startsWith("file:///android_asset/")) {
                    File skinCacheDir = copyAssetSkinPackage(theme.path, isNeedCopy(theme));
                    return skinCacheDir.getAbsolutePath();
                }
                String uriPath = Uri.parse(theme.path).getPath();
                File cacheDir = SkinConfig.getSkinCacheDir(context);
                // A file already under the skin cache directory is used in place. Any other path
                // is copied, and a failed copy yields null, which doInBackground treats as
                // failure.
                if (uriPath.startsWith(cacheDir.getAbsolutePath())) {
                    return uriPath;
                }

                File file = copySkinPackage(uriPath, isNeedCopy(theme));
                return file != null ? file.getAbsolutePath() : null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            protected Resources doInBackground(SkinTheme... params) {
                try {
                    if (params.length != 1) {
                        return null;
                    }
                    SkinTheme theme = params[0];
                    //检查皮肤包 / 设置了皮肤包
                    if (!SkinUtil.isNewsTheme(theme, currentTheme)) {
                        // For an unchanged theme the resources already held are returned, so
                        // onPostExecute sees the same object and skips notification.
                        return mResources;
                    }
                    //获取资源管理器
                    synchronized (lock) {
                        // Checked again inside the lock, because another load may have installed
                        // this theme while this task was waiting.
                        if (SkinUtil.isNewsTheme(theme, currentTheme)) {
                            // 再次验证
                            if (TextUtils.isEmpty(theme.path)) {
                                return null;
                            }
                            String skinPackagePath = prepareSkinPackage(theme);
                            if (TextUtils.isEmpty(skinPackagePath)) {
                                return null;
                            }
                            if (!new File(skinPackagePath).exists()) {
                                return null;
                            }
                            LogUtil.i("load skin package: " + skinPackagePath);
                            PackageManager mPm = context.getPackageManager();
                            //通过皮肤包获取皮肤信息
                            PackageInfo mInfo = mPm.getPackageArchiveInfo(skinPackagePath, PackageManager.GET_ACTIVITIES);
                            // getPackageArchiveInfo returns null for a file that is not a valid
                            // package; the resulting exception is caught below and reported as
                            // failure.
                            loadedPackageName = mInfo.packageName;
                            //使用反射去调用创建资源资源管理器AssetManager
                            AssetManager assetManager = (AssetManager) AssetManager.class.newInstance();
                            // addAssetPath is hidden framework API, so it is looked up by name and
                            // invoked reflectively to point the new AssetManager at the package
                            // file.
                            Method mMethod = assetManager.getClass().getMethod("addAssetPath", String.class);
                            mMethod.invoke(assetManager, skinPackagePath);

                            Resources superRes = context.getResources();
                            // The skin Resources reuse the app's display metrics and
                            // configuration, so density and locale qualifiers resolve the same way
                            // as in the app.
                            Resources skinResource = new Resources(assetManager,
                                    superRes.getDisplayMetrics(),
                                    superRes.getConfiguration());
                            // The theme name is persisted so that loadSkin() with no argument
                            // picks it again. isNeedCopy is cleared and saved, so later loads
                            // reuse the cached copy unless debug forces an override.
                            SkinUtil.saveCurrentTheme(context, theme.name);
                            currentTheme = theme;
                            isSystemSkin = false;
                            theme.isNeedCopy = false;
                            SkinUtil.saveOrUpdateTheme(context, theme);
                            return skinResource;
                        } else {
                            return mResources;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Resources resources) {
                // The comparison is by reference: a freshly built Resources always differs, while
                // the unchanged-theme path returns the same object and notifies nobody.
                boolean needNotify = mResources != resources;
                mResources = resources;
                // loadedPackageName is set only on the full load path, so an unchanged-theme
                // result keeps the previous package name.
                if (loadedPackageName != null) {
                    skinPackageName = loadedPackageName;
                }
                if (mResources != null) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // 通知各个界面状态更新
                    if (needNotify) {
                        notifySkinUpdate();
                    }
                } else {
                    // Any null result, whether from an empty path, a missing file or a caught
                    // exception, switches lookups back to the app resources before onFailed.
                    isSystemSkin = true;
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        }.execute(theme);
    }

    @Override
    public void attach(ISkinUpdate observer) {
        // Null observers are ignored, and an observer already present is not added twice.
        if (observer == null) {
            return;
        }
        if (skinObservers == null) {
            skinObservers = new ArrayList<>();
        }
        if (!skinObservers.contains(observer)) {
            skinObservers.add(observer);
        }
    }

    public File copyAssetSkinPackage(String packagePath, boolean override) {
        return SkinUtil.copyAssetSkinPackage(context, packagePath, override);
    }

    public File copySkinPackage(String packagePath, boolean override) {
        return SkinUtil.copySkinPackage(context, packagePath, override);
    }

    @Override
    public void detach(ISkinUpdate observer) {
        if (skinObservers == null) {
            return;
        }
        if (skinObservers.contains(observer)) {
            skinObservers.remove(observer);
        }
    }

    public int getColor(int resId) {
        // With no active skin the app's own color is returned. Otherwise the id is turned into its
        // entry name, e.g. the id of R.color.main_bg becomes "main_bg", and that name is searched
        // in skinPackageName; a returned 0 is treated as not found and falls back.
        if (mResources == null || isSystemSkin) {
            return context.getResources().getColor(resId);
        }
        String resName = context.getResources().getResourceEntryName(resId);
        int trueResId = ResourcesUtil.getColor(mResources, resName, skinPackageName);
        return trueResId == 0 ? context.getResources().getColor(resId) : trueResId;
    }

    public ColorStateList getColorStateList(int resId) {
        return getColorStateList(resId, false);
    }

    /**
     * Uses the same name-based lookup, passing nightMode through to ResourcesUtil; a null result
     * falls back to the app's own list.
     */
    public ColorStateList getColorStateList(int resId, boolean nightMode) {
        if (mResources == null || isSystemSkin) {
            return context.getResources().getColorStateList(resId);
        }
        String resName = context.getResources().getResourceEntryName(resId);
        ColorStateList trueList = ResourcesUtil.getColorStateList(mResources,
                resName, skinPackageName, nightMode);
        return trueList == null ? context.getResources().getColorStateList(resId) : trueList;

    }

    public SkinTheme getCurrentSkin() {
        return currentTheme;
    }

    public Drawable getDrawable(int resId) {
        return getDrawable(resId, false);
    }

    public Drawable getMipmap(int resId) {
        return getDrawable(resId, true);
    }

    /**
     * isMipmap is passed to ResourcesUtil along with the entry name; a null result falls back to
     * the app drawable.
     */
    private Drawable getDrawable(int resId, boolean isMipmap) {
        if (mResources == null || isSystemSkin) {
            return context.getResources().getDrawable(resId);
        }
        String resName = context.getResources().getResourceEntryName(resId);
        Drawable trueDrawable = ResourcesUtil.getDrawable(mResources, resName, skinPackageName,
                isMipmap);
        return trueDrawable == null ? context.getResources().getDrawable(resId) : trueDrawable;
    }

    public Resources getResources() {
        return mResources;
    }

    /**
     * The format arguments go to whichever source answers; a null from the skin falls back to the
     * app string.
     */
    public String getString(int resId, Object... formatArgs) {
        if (mResources == null || isSystemSkin) {
            return context.getResources().getString(resId, formatArgs);
        }
        String resName = context.getResources().getResourceEntryName(resId);
        String trueString = ResourcesUtil.getString(mResources, resName, skinPackageName, formatArgs);
        return trueString == null ? context.getResources().getString(resId, formatArgs) :
                trueString;
    }

    public SkinTheme getTheme(String name) {
        return SkinUtil.getTheme(context, name);
    }

    /**
     * Only an Application is accepted. Anything else is logged and leaves context null.
     */
    public void init(Context context) {
        if (!(context instanceof Application)) {
            LogUtil.e("SkinManager init error ,need a application");
            return;
        }
        this.context = context.getApplicationContext();
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * True only after a successful load, and until restoreSystemTheme runs or a later load fails.
     */
    public boolean isExternalSkin() {
        return !isSystemSkin && mResources != null;
    }

    public void loadSkin() {
        loadSkin(SkinUtil.getCurrentTheme(context));
    }

    public void loadSkin(SkinTheme theme) {
        loadSkin(theme, null);
    }

    /**
     * A null theme falls back to the stored default. The early return for an unchanged theme skips
     * the callback entirely, so the caller gets neither onStart nor onSuccess. An empty path means
     * the system theme, which is applied synchronously and also without the callback.
     */
    public void loadSkin(SkinTheme theme, ILoaderListener callback) {
        if (theme == null) {
            theme = SkinUtil.getDefaultTheme(context);
        }
        if (!SkinUtil.isNewsTheme(theme, currentTheme)) {
            LogUtil.i("load theme, current theme no changed, path " + theme.path);
            return;
        }
        if (TextUtils.isEmpty(theme.path)) {
            LogUtil.i("load theme path is null, so use system theme");
            restoreSystemTheme();
        } else {
            LogUtil.i("load theme path: " + theme.path);
            load(theme, callback);
        }
    }

    @Override
    public void notifySkinUpdate() {
        if (skinObservers == null) {
            return;
        }
        // Observers are called in attach order with the current theme, on the calling thread; from
        // onPostExecute that is the main thread.
        for (ISkinUpdate observer : skinObservers) {
            observer.onThemeUpdate(currentTheme);
        }
    }

    /***
     * 注册皮肤
     * */
    public void registerSkinTheme(SkinTheme theme) {
        // isNeedCopy is set when the registered theme differs from the stored theme of the same
        // name, so a changed package overwrites the cached copy on its next load.
        SkinTheme saveTheme = SkinUtil.getTheme(context, theme.name);
        theme.isNeedCopy = SkinUtil.isNewsTheme(theme, saveTheme);
        SkinUtil.saveOrUpdateTheme(context, theme);
    }

    /***
     * 恢复默认皮肤
     * */
    public void restoreSystemTheme() {
        //清空应用当前的皮肤信息
        SkinUtil.saveCurrentTheme(context, null);
        currentTheme = SkinTheme.buildSystemTheme();
        //标识使用系统默认的皮肤或皮肤未加载成功
        isSystemSkin = true;
        // mResources is set to the app's own resources with isSystemSkin true, so isExternalSkin
        // reports false and lookups go straight to the app.
        mResources = context.getResources();
        //通知采用了新皮肤的activity或fragment根新皮肤
        notifySkinUpdate();
    }

    public void setDebug(boolean debug) {
        // Also sets LogUtil's debug flag; in load, debug forces the skin package to be copied with
        // override.
        this.debug = debug;
        LogUtil.setDEBUG(this.debug);
    }

    public void setDefaultSkinTheme(String name) {
        SkinUtil.saveDefaultTheme(context, name);
    }

    private SkinManager() {
    }

    private static class Holder {
        /**
         * Created when Holder is first used, i.e. on the first getInstance call; class
         * initialization makes that creation happen once and thread-safely.
         */
        @SuppressLint("StaticFieldLeak")
        static SkinManager INSTANCE = new SkinManager();
    }
}

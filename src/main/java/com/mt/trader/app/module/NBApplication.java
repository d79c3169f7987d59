/*
 * Application entry point that installs MultiDex in attachBaseContext. In onCreate it publishes
 * itself as the static instance and, in the main process only, runs AppInitializer, registers the
 * connectivity receiver and listens for foreground and background changes. Those changes switch
 * QuoteManager between its foreground and background modes and hide or show floating window 2.
 * Activity enter and exit callbacks keep a weak reference to the current activity. The class also
 * holds three string arrays and an initialized flag that other code sets.
 */
package com.mt.trader.app.module;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.nortevio.appframework.ActivityListener;
import com.nortevio.arch.AppManager;
import com.nortevio.logutil.LogUtil;
import com.nortevio.quotedata.QuoteManager;
import com.nortevio.quotedata.SubscribeThread;
import com.mt.trader.app.module.main.MainActivity;
import com.mt.trader.app.provider.framework.ActivityLifecycleTracker;
import com.mt.trader.app.provider.receiver.NetworkBroadcastReceiver;
import com.velretro.share.sharesdk.ShareManager;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.widget.floatview.FloatWindowManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@NBSInstrumented
public class NBApplication extends Application implements ActivityListener, ActivityLifecycleTracker.ForegroundListener {

    public static int activityState = -1;
    /**
     * Weak, so an activity that has finished can still be garbage collected; each enter replaces
     * it.
     */
    public WeakReference<Activity> currentActivity;
    /**
     * Assigned at the start of onCreate; getInstance returns null before that point.
     */
    public static NBApplication instance;

    public SubscribeThread quoteClient;
    /**
     * Created while the Application object is constructed, so it binds to the main thread's
     * looper, and tasks passed to postDelayed run there.
     */
    private Handler handler = new Handler();
    private String[] primaryArray;
    private String[] secondaryArray;
    private String[] tertiaryArray;

    private BroadcastReceiver networkReceiver = new NetworkBroadcastReceiver();

    /**
     * Starts false; only setInitialized changes it.
     */
    private boolean initialized = false;
    /**
     * When true, onBecameForeground leaves window 2 hidden.
     */
    public static boolean floatWindowDisabled = false;

    /**
     * Each try block stands alone, so a failure in the first does not skip the second, and
     * exceptions are only printed. The second block gets the current ActivityThread and sets its
     * mHiddenApiWarningShown field to true, so the framework treats the hidden-API warning as
     * already shown.
     */
    private void disableHiddenApiWarning() {
        try {
            Class packageParseClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = packageParseClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);
            Field hiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            hiddenApiWarningShown.setAccessible(true);
            hiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NBApplication getInstance() {
        return instance;
    }

    /**
     * Matches this process id against the list of running processes; returns null when no entry
     * matches or when the lookup throws, and Errors are logged instead of rethrown.
     */
    private String getCurrentProcessName(Context context){
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        } catch (Error error) {
            LogUtil.logMessage(error.getMessage());
        }
        return null;
    }




    private boolean isMainProcess() {
        String processName = getCurrentProcessName(this);
        // A null or empty name counts as main, as does any name that does not begin with the
        // package name plus ':'; the package name plus ':remote' is a secondary process, while the
        // bare package name is main.
        return TextUtils.isEmpty(processName) || !processName.startsWith(getPackageName() + ":");
    }

    private void registerNetworkReceiver() {
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The NBS begin and end calls bracket the whole body so the instrumentation can time it;
        // new work belongs between them.
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        long startAppInit = System.currentTimeMillis();
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can load once onCreate runs.
        MultiDex.install(this);
        Log.d("use time", "MultiDex.install: " + (System.currentTimeMillis() - startAppInit));
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        // Set before anything else so that code reached from the initializers below can call
        // getInstance.
        instance = this;
        // Secondary processes skip app init, the network receiver and lifecycle listening, but
        // they still run the AppManager, ShareManager and hidden-API steps below.
        if (isMainProcess()) {
            long startAppInit = System.currentTimeMillis();
            com.tencent.mars.xlog.Log.setLevel(0, false);
            LogUtil.setEnabled(true);
            AppInitializer.getInstance().initApplication(this);
            Log.d("use time", "app init: " + (System.currentTimeMillis() - startAppInit));
            registerNetworkReceiver();

            // Existing listeners are removed first, which leaves this application as the tracker's
            // only listener.
            ActivityLifecycleTracker.getInstance(this).removeAllListeners();
            ActivityLifecycleTracker.getInstance(this).addListener(this);
        }
        AppManager.getInstance().init(this, MainActivity.class);

        ShareManager.getInstance().init(this);
        disableHiddenApiWarning();
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onWentBackground() {
        QuoteManager.getInstance().onAppBackground();
        // Hides window 2 instead of dismissing it, so onBecameForeground can show it again.
        FloatWindowManager.getInstance().hideWindow(2);
    }

    @Override
    public void onBecameForeground() {
        QuoteManager.getInstance().onAppForeground();
        // Window 2 shows again only when MusicManager.isIdea() is false and floatWindowDisabled is
        // false.
        if (!com.lzx.starrysky.manager.MusicManager.getInstance().isIdea() && !floatWindowDisabled){
            FloatWindowManager.getInstance().showWindow(2);
        }
    }

    @Override
    public void onActivityEnter(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityExit(Activity activity) {
        // Cleared only when the exiting activity is still the current one.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    public String[] getPrimaryArray() {
        return primaryArray;
    }

    public String[] getSecondaryArray() {
        return secondaryArray;
    }

    public String[] getTertiaryArray() {
        return tertiaryArray;
    }



    public void setPrimaryArray(String[] primaryArray) {
        this.primaryArray = primaryArray;
    }

    public void setSecondaryArray(String[] secondaryArray){
        this.secondaryArray = secondaryArray;
    }
    public void setTertiaryArray(String[] secondaryArray){
        this.tertiaryArray = secondaryArray;
    }

    /**
     * Returns null when no activity has entered yet, when the current one has exited, or when it
     * has been garbage collected.
     */
    public Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity.get();
        }
        return null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Posts through the static instance's handler, not this object's, and drops the task without
     * notice when the instance is not yet set.
     */
    public void postDelayed(Runnable task, long delayMillis) {
        NBApplication nbApplication = NBApplication.getInstance();
        if (nbApplication == null) {
            return;
        }
        nbApplication.handler.postDelayed(task, delayMillis);
    }
}

/*
 * Tracks the app's activities through lifecycle callbacks that init registers on the Application.
 * Each created activity is pushed onto a static stack, the resumed one is remembered as current,
 * and destroyed ones are removed. getTopActivity prefers the resumed activity and falls back to
 * the last one pushed. The finish methods walk that stack, and restartApp finishes everything
 * before ending the process. The stack is created lazily, so the finish and remove methods expect
 * at least one activity to have been created after init.
 */
package com.nortevio.arch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Stack;

public class AppManager {
    /**
     * Static and shared by the whole process, in creation order with the newest activity last.
     */
    private static Stack<Activity> activityStack;
    /**
     * Set on resume and cleared only when that same activity is destroyed, so it can point at a
     * paused or stopped activity.
     */
    private static Activity currentActivity;
    private static AppManager instance;
    /**
     * Compared by class identity, so a subclass of the root class does not count as root.
     */
    private Class rootActivityClass;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Each call adds another listener, so calling init twice would push every activity onto the
     * stack twice.
     */
    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // Cleared before removal so that getTopActivity cannot return an activity that is
                // already destroyed.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
                removeActivity(activity);
            }
        });
    }

    public void restartApp(Context context) {
        try {
            // Activities are finished first so they are asked to close before the package restart
            // and process exit.
            finishAllActivities();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(context.getPackageName());
            // Ends the process, so the catch only sees failures from the steps above, such as the
            // system service lookup.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * For example, with the stack [Main, Detail] and nothing resumed yet, this returns Detail.
     * Once Main resumes, Main is returned even though Detail is later in the stack.
     */
    public Activity getTopActivity() {
        if (currentActivity != null) {
            return currentActivity;
        } else if (activityStack == null || activityStack.isEmpty()) {
            return null;
        } else {
            return activityStack.lastElement();
        }
    }

    /**
     * 从栈顶开始结束Activity，直到遇到rootActivity为止
     */
    public void finishActivitiesAboveRoot() {
        // Walks from the top. With the stack [Root, A, B], it finishes B, then A, and stops at
        // Root; if no root is present, every activity is finished. Finished activities stay in the
        // stack until their destroy callback removes them.
        int length = activityStack.size() - 1;
        for (int i = length; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass() != rootActivityClass) {
                activity.finish();
            } else {
                break;
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        // The stack is cleared immediately without waiting for destroy callbacks, so the later
        // removeActivity calls find nothing to remove.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public void init(Application application, Class rootActivityClass) {
        registerLifecycleCallbacks(application);
        this.rootActivityClass = rootActivityClass;
    }

    /**
     * Activity销毁时从堆栈移除
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove(Object) drops the first equal entry and does nothing if the activity is
            // absent.
            activityStack.remove(activity);
        }
    }
}

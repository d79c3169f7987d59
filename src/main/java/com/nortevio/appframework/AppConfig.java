/*
 * Process-wide registry that maps a fragment name to the delegate classes to build for it. A
 * default class is used when a name has no entry of its own. Login and event-bus questions are
 * answered through an optional provider. BaseFragment reads it through getInstance when it builds
 * its delegate, when its view is created and on each resume.
 */
package com.nortevio.appframework;

import java.util.HashMap;

public class AppConfig {
    private static AppConfig instance;
    private AppConfig.LoginStateProvider loginStateProvider;
    private Class<? extends FragmentDelegate> defaultFragmentDelegateClass;
    private HashMap<String, Class<? extends FragmentDelegate>> fragmentDelegateClasses;
    private Class<? extends BaseDelegate> defaultBaseDelegateClass;
    private HashMap<String, Class<? extends BaseDelegate>> baseDelegateClasses;

    public AppConfig() {
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized(AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * A missing map and a name with no entry both give the default class, which may itself be
     * null. For example, a name mapped to a subclass returns that subclass, and any other name
     * returns the default.
     */
    public Class<? extends BaseDelegate> getBaseDelegateClass(String fragmentName) {
        Class clazz = null;
        if (this.baseDelegateClasses != null) {
            clazz = (Class) this.baseDelegateClasses.get(fragmentName);
        }
        return clazz == null ? this.defaultBaseDelegateClass : clazz;
    }

    public Class<? extends FragmentDelegate> getFragmentDelegateClass(String fragmentName) {
        Class clazz = null;
        if (this.fragmentDelegateClasses != null) {
            clazz = (Class) this.fragmentDelegateClasses.get(fragmentName);
        }

        return clazz == null ? this.defaultFragmentDelegateClass : clazz;
    }

    /**
     * With no provider set, both the login query and the event-bus query report false.
     */
    boolean isLoggedIn() {
        return this.loginStateProvider != null ? this.loginStateProvider.isLoggedIn() : false;
    }

    boolean isEventBusEnabled() {
        return this.loginStateProvider != null ? this.loginStateProvider.isEventBusEnabled() : false;
    }

    public interface LoginStateProvider {
        boolean isLoggedIn();
        boolean isEventBusEnabled();
    }
}

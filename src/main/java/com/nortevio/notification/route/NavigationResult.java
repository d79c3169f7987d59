package com.nortevio.notification.route;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a navigation leads: one activity (class name, extras, intent flags), or a stack of them
 * started together. An empty class name means nothing is opened.
 */
public class NavigationResult {

    private final String className;
    private final Bundle extras;
    private final int flags;
    private final List<String> classNames;
    private final List<Bundle> extrasList;
    private final List<Integer> flagsList;

    public NavigationResult(Class<?> cls, Bundle extras) {
        this(cls.getName(), extras, 0);
    }

    public NavigationResult(Class<?> cls, Bundle extras, int flags) {
        this(cls.getName(), extras, flags);
    }

    public NavigationResult(String className, Bundle extras) {
        this(className, extras, 0);
    }

    public NavigationResult(String className, Bundle extras, int flags) {
        this.className = className;
        this.extras = extras;
        this.flags = flags;
        this.classNames = new ArrayList<>();
        this.extrasList = new ArrayList<>();
        this.flagsList = new ArrayList<>();
    }

    /**
     * A stack of activities, the first at the bottom. The lists are read by position.
     */
    public NavigationResult(List<String> classNames, List<Bundle> extrasList, List<Integer> flagsList) {
        this.className = null;
        this.extras = null;
        this.flags = 0;
        this.classNames = classNames;
        this.extrasList = extrasList;
        this.flagsList = flagsList;
    }

    public String getClassName() {
        return className;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public List<String> getClassNames() {
        return classNames;
    }

    public List<Bundle> getExtrasList() {
        return extrasList;
    }

    public List<Integer> getFlagsList() {
        return flagsList;
    }
}

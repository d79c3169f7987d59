package com.nortevio.notification.route;

import android.content.Context;
import android.content.Intent;

/**
 * Turns a navigation intent (a tapped notification, a link) into where it leads.
 */
public abstract class NavigationHandler {

    public abstract NavigationResult resolve(Context context, Intent intent);
}

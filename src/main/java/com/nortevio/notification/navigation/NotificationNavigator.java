/*
 * Turns a NavigationResult into intents and starts them together through IntentLauncher, so the
 * last intent's activity ends up on top. buildIntents puts the single activity first when its
 * class name is not empty. After it comes one intent per entry of the class-name list, in order,
 * each with the extras and flags at the same position.
 */
package com.nortevio.notification.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortevio.notification.route.NavigationResult;
import com.nortevio.notification.util.IntentLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens what a NavigationResult names.
 */
public class NotificationNavigator {

    /**
     * One activity, or the stack of activities, with their extras and flags; nothing when the
     * result names no activity.
     */
    public static void startNavigation(Context context, NavigationResult result) {
        Intent[] intents = buildIntents(context, result);
        // A null result, or one with no class names, gives an empty array, and nothing is started.
        if (intents.length > 0) {
            IntentLauncher.startActivities(context, intents);
        }
    }

    public static Intent[] buildIntents(Context context, NavigationResult result) {
        List<Intent> intents = new ArrayList<>();
        if (result == null) {
            return new Intent[0];
        }
        if (!TextUtils.isEmpty(result.getClassName())) {
            intents.add(buildIntent(context, result.getClassName(), result.getExtras(), result.getFlags()));
        }
        List<String> names = result.getClassNames();
        if (names != null) {
            List<Bundle> extras = result.getExtrasList();
            List<Integer> flags = result.getFlagsList();
            for (int i = 0; i < names.size(); i++) {
                // A shorter extras or flags list leaves the extra names with no extras and flags
                // 0. For example, three names with one bundle give that bundle to the first intent
                // only.
                Bundle bundle = extras != null && i < extras.size() ? extras.get(i) : null;
                Integer flag = flags != null && i < flags.size() ? flags.get(i) : null;
                // A null Integer in the flags list also counts as 0.
                intents.add(buildIntent(context, names.get(i), bundle, flag == null ? 0 : flag));
            }
        }
        return intents.toArray(new Intent[0]);
    }

    private static Intent buildIntent(Context context, String className, Bundle extras, int flags) {
        Intent intent = new Intent();
        // setClassName with a Context takes the package from that context, so each class must
        // belong to the app's own package.
        intent.setClassName(context, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // addFlags ORs these bits onto the intent, so a flags value of 0 changes nothing.
        intent.addFlags(flags);
        return intent;
    }
}

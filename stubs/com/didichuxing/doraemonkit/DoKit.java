/* Stand-in for DoKit (DoraemonKit, com.didichuxing.doraemonkit): keeps the custom kits and runs
   their onAppInit; shows no floating tool panel. */
package com.didichuxing.doraemonkit;

import android.app.Application;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * build replaces the static kit list with the builder's kits and runs each one's onAppInit with
 * the application; getKits returns a read-only view.
 */
public class DoKit {

    private static final List<AbstractKit> kits = new ArrayList<>();

    public static List<AbstractKit> getKits() {
        return Collections.unmodifiableList(kits);
    }

    public static class Builder {

        private final Application application;
        private final List<AbstractKit> customKits = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder customKits(List<? extends AbstractKit> kits) {
            customKits.addAll(kits);
            return this;
        }

        public void build() {
            kits.clear();
            kits.addAll(customKits);
            for (AbstractKit kit : customKits) {
                kit.onAppInit(application);
            }
        }
    }
}

/*
 * An Rx Func1 that hands each emitted value, with the captured context, to
 * AppInitializer.runLazyInit and then returns the value unchanged.
 */
package com.mt.trader.app.module;

import android.content.Context;

public final class IntegerCallbackAction implements rx.functions.Func1 {
    public final AppInitializer owner;
    public final Context context;

    public IntegerCallbackAction(AppInitializer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final Object call(Object it) {
        // The cast throws ClassCastException if the stream emits anything other than an Integer.
        this.owner.runLazyInit(this.context, (Integer) it);
        return it;
    }
}

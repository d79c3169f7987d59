/*
 * Casts Glide's request manager for a Context or a FragmentActivity to GlideRequests, the
 * request-manager subclass that Glide generates for an app module such as NuggetAppGlideModule.
 */
package com.mt.trader.app.module;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideUtils {
    @NonNull
    public static GlideRequests getGlideRequests(@NonNull Context context){
        return (GlideRequests) Glide.with(context);
    }
    @NonNull
    public static GlideRequests getGlideRequests(@NonNull FragmentActivity activity){
        return (GlideRequests) Glide.with(activity);
    }
}

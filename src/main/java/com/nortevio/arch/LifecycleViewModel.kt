/*
 * A ViewModel that also observes the lifecycle of whatever bindLifecycle was given, so the
 * annotated lifecycle methods run on that owner's events. The owner is held only weakly. The
 * context comes from it: an Activity is used directly, and a Fragment gives its activity.
 * Fragments drive isVisible through onUserVisible and onUserInvisible, and UI work posted to
 * uiHandler is dropped on destroy.
 */
package com.nortevio.arch

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference

open class LifecycleViewModel : ViewModel(), LifecycleObserver {
    companion object {
        /**
         * 成功状态
         */
        const val STAT_SUCC = 0

        /**
         * 错误状态
         */
        const val STAT_ERR = 1

        /**
         * 进度框状态
         */
        const val STAT_LOAD = 2
    }

    /**
     * A weak reference, so the view model, which can outlive its screen, does not keep the owner
     * alive.
     */
    private var ownerRef: WeakReference<LifecycleOwner>? = null
    private var ownerField: LifecycleOwner? = null

    //首次加载
    var needFirstLoad:Boolean = false
    var isVisible: Boolean = false


    var uiHandler = Handler(Looper.getMainLooper())

    fun getLifecycleOwner(): LifecycleOwner? {
        var lifecycleOwner = ownerRef?.get()
        // A fragment that has a view is swapped for its view lifecycle owner. ON_DESTROY then
        // comes with onDestroyView, not with the fragment's own destroy.
        if (lifecycleOwner is Fragment && lifecycleOwner.view != null) {
            lifecycleOwner = lifecycleOwner.viewLifecycleOwner
        }
        return lifecycleOwner
    }

    fun bindLifecycle(lifecycleOwner: Any) {
        if (lifecycleOwner is LifecycleOwner) {
            ownerRef = WeakReference(lifecycleOwner)
            // When BaseVMFragment binds from onViewCreated, the view exists, so the observer goes
            // on the view lifecycle.
            getLifecycleOwner()?.lifecycle?.addObserver(this)
        }
    }

    val context: Context?
        get() {
            val lifecycleOwner = ownerRef?.get()
            return when (lifecycleOwner) {
                is Activity -> {
                    lifecycleOwner
                }
                is android.app.Fragment -> {
                    lifecycleOwner.activity
                }
                is Fragment -> {
                    lifecycleOwner.activity
                }
                else -> null
            }
        }

    val resources: Resources
        get() {
            val context = this.context
            // Throws a NullPointerException when the owner has been collected or is neither an
            // Activity nor a Fragment. getString depends on this.
            return context!!.resources!!
        }

    var owner: LifecycleOwner?
        set(value) {
            ownerField = value
        }
        get() = getLifecycleOwner()

    open fun onUserVisible(lazy: Boolean) {
        isVisible = true
    }

    open fun onUserInvisible(lazy: Boolean) {
        isVisible = false
    }

    fun getString(@StringRes stringRes:Int):String{
       return resources.getString(stringRes) ?: ""
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestory() {
        // Removes every pending callback and message, so nothing posted to the main thread runs
        // after the owner is destroyed.
        uiHandler.removeCallbacksAndMessages(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
    }

    override fun onCleared() {
        super.onCleared()
    }

}

/*
 * Serves as the base for a view that inflates its own layout, finds its LifecycleViewModel from
 * its own generic type and follows an owner's lifecycle. attach stores the owner, looks the model
 * up once and registers the delegate as an observer. getView inflates the layout once and ties
 * re-attach and detach to the view's window attach state. Resume and pause events become
 * onUserVisible and onUserInvisible calls on the model, with a flag that stays true until the
 * first visible dispatch.
 */
package com.nortevio.arch.lifecycle

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import com.nortevio.appframework.LazyFragment
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.SafeObserver
import com.nortevio.arch.SafeObserverWrapper

open class ViewVMDelegate<VM : LifecycleViewModel> : LifecycleObserver {

    var rootView: View? = null
        private set
    var lifecycleOwner: LifecycleOwner? = null
        private set
    var viewModel: VM? = null
        private set

    private fun createView(viewGroup: ViewGroup): View? {
        val layoutId = getLayoutId()
        // A layout id of 0 means no layout, and getView then throws on the null result.
        if (layoutId != 0) {
            return LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
        }
        return null
    }

    open fun getLayoutId(): Int {
        return 0
    }

    open fun onViewCreated(view: View) {

    }

    open fun onInit() {

    }

    fun attach(owner: Any) {
        if (owner is LifecycleOwner) {
            lifecycleOwner = owner
            // The model is kept once found, so later attaches to a new owner reuse it.
            if (viewModel == null) {
                viewModel = ViewModelLookup.findViewModel(owner, this.javaClass)
            }
            viewModel?.bindLifecycle(owner)
            // The lifecycle registry catches a new observer up to the owner's current state, so
            // onCreate, onStart and onResume may run right here.
            lifecycleOwner?.lifecycle?.addObserver(this)
        }
    }

    fun detach(lifecycleOwner: Any) {
        (lifecycleOwner as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }

    val resources2: Resources
        get() {
            val owner = requireOwner()
            return if (owner is Fragment) {
                // Throws if the fragment is not attached to an activity.
                owner.activity!!.resources
            } else {
                (owner as Context).resources
            }
        }

    fun getView(viewGroup: ViewGroup): View {
        if (rootView == null) {
            rootView = createView(viewGroup)!!
            rootView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                    onViewAttached()
                    lifecycleOwner?.let {
                        attach(it)
                    }
                }

                // Leaving the window runs onDestory and removes the observer; returning to it runs
                // attach again with the stored owner.
                override fun onViewDetachedFromWindow(v: View?) {
                    onViewDetached()
                    onDestory()
                    lifecycleOwner?.let {
                        detach(it)
                    }
                }
            })
        }
        // Runs on every call, including calls that reuse the view inflated earlier.
        onViewCreated(rootView!!)
        return rootView!!
    }

    open fun onViewAttached() {

    }

    open fun onViewDetached() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestory() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
    }

    fun requireOwner(): LifecycleOwner {
        // Throws when no owner has been attached yet.
        return lifecycleOwner as LifecycleOwner
    }

    fun <T : Any> observe(liveData: VM.() -> LiveData<T>?, function: (T) -> Unit): Unit {
        val safeObserver = SafeObserver(function)
        // No model or a null LiveData means nothing is observed; any failure is printed, not
        // thrown.
        try {
            viewModel?.let {
                liveData.invoke(it)
            }?.apply {
                observe(requireOwner(), SafeObserverWrapper.wrap(safeObserver))
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 是否跳过执行｛@link onResume｝方法
     */
    open fun isSkipResume() = false

    /**
     * view是否第一次可见
     */
    private var isFirstVisible = true
    /**
     * 不可见
     */
    open fun notifyInvisible() {
        dispatchUserInvisible(isFirstVisible)
    }
    /**
     * 执行onPause
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        // Passes the current flag, so a pause before any visible dispatch reports true.
        dispatchUserInvisible(isFirstVisible)
    }
    /**
     * 执行onResume
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        if (isSkipResume()) return
        // While the owner fragment reports it is not visible, the visible dispatch is skipped and
        // the flag stays unchanged, so the first real visibility still counts as first.
        if (lifecycleOwner is BaseFragment) {
            val isEffectivelyVisible = (lifecycleOwner as BaseFragment).isEffectivelyVisible
            if (isEffectivelyVisible.not()) {
                return
            }
        }
        if (lifecycleOwner is LazyFragment<*>) {
            val isActuallyVisible = (lifecycleOwner as LazyFragment<*>).isActuallyVisible()
            if (isActuallyVisible.not()) {
                return
            }
        }
        dispatchUserVisible(isFirstVisible)
        isFirstVisible = false
    }

    open fun dispatchUserInvisible(isFirstVisible: Boolean) {
        viewModel?.onUserInvisible(isFirstVisible)
    }

    /**
     * Lets callers force the visible dispatch without the resume checks; the flag then clears the
     * same way.
     */
    open fun dispatchFirstVisible(){
        dispatchUserVisible(isFirstVisible)
        isFirstVisible = false
    }

    open fun dispatchUserVisible(isFirstVisible: Boolean) {
        viewModel?.onUserVisible(isFirstVisible)
    }

}

/*
 * Base fragment that turns lifecycle and visibility callbacks into onUserVisible and
 * onUserInvisible hooks, which fire only on real changes. It can also wrap its view with a
 * status-bar tint. onResume, onPause, onHiddenChanged and setUserVisibleHint all feed
 * updateVisibility. That method checks the parent chain through isEffectivelyVisible, then
 * forwards the state to child fragments registered as listeners. Children register with a parent
 * LazyFragment or BaseFragment in onActivityCreated and leave in onDestroyView. Tint setup runs in
 * onCreateView when a layout id is given, otherwise in onViewCreated.
 */
package com.nortevio.arch

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.nortevio.appframework.BackPressHelper
import com.nortevio.appframework.LazyFragment
import com.nortevio.appframework.LazyFragment.VisibilityListener
import com.nortevio.appframework.R
import com.nortevio.appframework.StatusBarHelper
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
abstract class BaseFragment : Fragment() {
    /**
     * True from an onUserVisible call until the next onUserInvisible call, so several callbacks
     * reporting the same state cause only one hook call.
     */
    protected var userVisible = false
        private set
    private var tintManager: StatusBarHelper? = null
    private var cache: HashMap<*, *>? = null
    /**
     * Each flag starts true and is used up by the first matching hook call, so each hook gets true
     * as its argument exactly once.
     */
    private var firstShow = true
    private var firstHide = true
    /**
     * Listeners of child fragments; addListener stores each one at most once.
     */
    private val listeners: MutableList<VisibilityListener> = ArrayList()
    /**
     * This fragment's own listener, registered with its parent so that the parent's visibility
     * changes reach updateVisibility.
     */
    private val visibilityListener: VisibilityListener = object : VisibilityListener {
        override fun onVisibilityChanged(visible: Boolean) {
            updateVisibility(visible)
        }
    }

    private fun registerWithParent() {

        // Only these two parent types are hooked; under any other parent, or with no parent,
        // visibility comes only from this fragment's own callbacks.
        if (parentFragment is LazyFragment<*>) {
            val lazyFragment = parentFragment as LazyFragment<*>

            // 将当前Fragment添加到父Fragment的监听器列表中
            lazyFragment.addVisibilityListener(visibilityListener)

        } else if (parentFragment is BaseFragment) {

            val fragment = parentFragment as BaseFragment

            // 将当前Fragment添加到父Fragment的监听器列表中
            fragment.addListener(visibilityListener)
        }
    }

    private fun unregisterFromParent() {

        if (parentFragment is LazyFragment<*>) {
            val lazyFragment = parentFragment as LazyFragment<*>

            // 将当前Fragment从父Fragment的监听器列表中移除
            lazyFragment.removeVisibilityListener(visibilityListener)

        } else if (parentFragment is BaseFragment) {

            val fragment = parentFragment as BaseFragment

            // 将当前Fragment从父Fragment的监听器列表中移除
            fragment.removeListener(visibilityListener)
        }
    }

    fun addListener(listener: VisibilityListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: VisibilityListener) {
        listeners.remove(listener)
    }

    private fun updateVisibility(visible: Boolean) {
        // Changes that arrive with no view are dropped. For example, setUserVisibleHint(true)
        // before the view is created does nothing, and the later onResume produces the first
        // onUserVisible(true).
        if (view == null) return

        // Children are notified on both branches even when this fragment's own state did not
        // change, so each child reruns its own checks.
        if (visible) {
            // A parent reporting visible is not enough: this fragment's hidden flag and hint, plus
            // those of every ancestor, must also allow it.
            if (!userVisible && isEffectivelyVisible) {
                if (firstShow) {
                    firstShow = false
                    onUserVisible(true)
                } else {
                    onUserVisible(false)
                }
                userVisible = visible
            }

            // 通知所有监听器可见性变化
            notifyListeners(visible)
        } else {
            if (userVisible) {
                if (firstHide) {
                    firstHide = false
                    onUserInvisible(true)
                } else {
                    onUserInvisible(false)
                }
            }
            // This is set to false on every hide, so a later show with effective visibility fires
            // onUserVisible again.
            userVisible = visible
            // 通知所有监听器可见性变化
            notifyListeners(visible)
        }
    }

    private fun notifyListeners(visible: Boolean) {
        listeners.forEach {
            it.onVisibilityChanged(visible)
        }
    }

    /**
     * 判断当前Fragment在界面上是否最终可见
     */
    val isEffectivelyVisible: Boolean
        get() {
            // Walks up from the direct parent, and any ancestor that is hidden or has a false
            // user-visible hint makes the result false. Example: the child itself is visible but
            // the grandparent is hidden, so the result is false.
            var parent: Fragment? = parentFragment
            while (parent != null) {
                if (parent.isHidden || !parent.userVisibleHint) return false
                parent = parent.parentFragment
            }
            return !isHidden && userVisibleHint
        }

    @LayoutRes
    open fun getLayoutResId(): Int = 0

    open fun isTintEnabled(): Boolean {
        return false
    }

    protected fun isStatusBarTintEnabled(): Boolean {
        return false
    }

    /**
     * The argument tells whether this is the first show or the first hide.
     */
    protected open fun onUserVisible(firstShow: Boolean) {}
    protected open fun onUserInvisible(firstHide: Boolean) {}
    open fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a layout id, onCreateView has already run setupTint, so this only covers views made
        // by super.onCreateView.
        if (getLayoutResId() == 0) setupTint(view)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    private fun setupTint(view: View): Boolean {
        // Returns true only when a helper was created with its tint on; when tint is disabled,
        // tintManager keeps its previous value.
        if (!isTintEnabled()) {
            return false
        }

        tintManager = createTintManager(view)
        return tintManager != null && tintManager!!.isTintEnabled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.nortevio.arch.BaseFragment", container)
        val resId = getLayoutResId()
        if (resId != 0) {
            var view = inflater.inflate(resId, container, false)
            if (setupTint(view)) {
                // If the helper's rootView has no parent yet, it replaces the inflated view as the
                // view this method returns.
                if (tintManager!!.rootView.getParent() == null) view =
                    tintManager!!.rootView
            }
            NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.nortevio.arch.BaseFragment")
            return view
        }
        // With no layout id, the superclass supplies the view, and onViewCreated handles the tint
        // later.
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.nortevio.arch.BaseFragment")
        return onCreateView
    }

    protected open fun hideSoftInput() {
        BackPressHelper.popOrFinish(activity)
    }

    /**
     * control tintManager color, you may see [BaseFragment.createTintManager]
     */
    protected fun setStatusBarColor(color: Int) {
        if (tintManager != null && tintManager!!.isTintEnabled) {
            tintManager!!.setTintColor(color)
        } else {
            val realColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                color
            } else {
                //Do nothing below Lollipop.
                return
            }
            requireActivity().window.statusBarColor = realColor
        }
    }

    /**
     * tintManager create in [BaseFragment.onCreateView] and [BaseFragment.onViewCreated].
     */
    protected fun createTintManager(view: View): StatusBarHelper {
        val tintManager = StatusBarHelper(view, isStatusBarTintEnabled())
        // enable status bar tint
        tintManager.isTintEnabled = true
        tintManager.setTintColor(resources.getColor(R.color.colorPrimaryDark))
        return tintManager
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registration here is paired with removal in onDestroyView.
        registerWithParent()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.nortevio.arch.BaseFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.nortevio.arch.BaseFragment")
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.nortevio.arch.BaseFragment")
        super.onResume()
        updateVisibility(true)
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.nortevio.arch.BaseFragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
        // Hides this fragment and passes false on to every registered child.
        updateVisibility(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops the parent from notifying a fragment whose view is gone.
        unregisterFromParent()
        clearCache()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateVisibility(!hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
        // This call may arrive before the view exists, and updateVisibility then ignores it.
        updateVisibility(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}

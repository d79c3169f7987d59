/*
 * Base activity that sets the layout from getLayoutResId when the id is nonzero and then colors
 * the status bar. In onCreate, a StatusBarHelper is built only when useTint returns true. Either
 * way, the common_background color is applied next: through the helper if its tint is on,
 * otherwise directly on the window from Lollipop up. Activity results are also passed down to
 * every visible fragment, recursing through each fragment's child manager.
 */
package com.nortevio.arch

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.nortevio.appframework.BackPressHelper
import com.nortevio.appframework.StatusBarHelper
import com.nortevio.uiframework.R

abstract class BaseActivity : FragmentActivity() {

    private var tintManager: StatusBarHelper? = null

    @LayoutRes
    open fun getLayoutResId(): Int = 0

    open fun useTint(): Boolean {
        return false
    }

    protected fun isStatusBarTintEnabled(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dispatchActivityResult(supportFragmentManager.fragments, requestCode, resultCode, data)
    }

    private fun dispatchActivityResult(fragments: List<Fragment>, requestCode: Int, resultCode: Int, data: Intent?) {
        for (fragment in fragments) {
            // A hidden fragment gets nothing, and neither does its whole subtree.
            if (fragment.isVisible) {
                fragment.onActivityResult(requestCode, resultCode, data)
                val childManager = fragment.childFragmentManager
                dispatchActivityResult(childManager.fragments, requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val resId = getLayoutResId()
        // Zero skips setContentView and leaves the content view to the subclass.
        if (resId != 0) {
            setContentView(resId)
        }

        initStatusBar()
    }

    protected open fun hideSoftInput() {
        // Delegates to BackPressHelper.popOrFinish for this activity.
        BackPressHelper.popOrFinish(this)
    }

    private fun initStatusBar() {
        if (useTint()) {
            tintManager = createTintManager()
        }
        val colorPrimaryDark = ContextCompat.getColor(this, R.color.common_background)
        setStatusBarColor(colorPrimaryDark)
    }

    protected fun createTintManager(): StatusBarHelper {
        // isStatusBarTintEnabled is final and returns false, so the helper always receives false
        // here.
        val tintManager = StatusBarHelper(this, isStatusBarTintEnabled())
        // enable status bar tint
        tintManager.isTintEnabled = true
        // initStatusBar replaces this colorPrimaryDark tint straight away with the
        // common_background color.
        tintManager.setTintColor(resources.getColor(R.color.colorPrimaryDark))
        return tintManager
    }


    protected fun setStatusBarColor(color: Int) {
        if (tintManager != null && tintManager!!.isTintEnabled) {
            tintManager!!.setTintColor(color)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = color
            }
        }
    }

}

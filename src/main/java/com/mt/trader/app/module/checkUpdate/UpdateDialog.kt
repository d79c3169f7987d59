/*
 * Shows a new-version prompt with a version label, release notes and action buttons. With
 * forceUpdate set, only one button is shown, it calls the right listener, and neither the back key
 * nor a touch outside closes the dialog. Otherwise a left and a right button appear, separated by
 * a divider. Views are bound in onCreate, so texts set through the setters show up when the dialog
 * is created, or after a later refreshTexts call.
 */
package com.mt.trader.app.module.checkUpdate

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.mt.trader.app.R

class UpdateDialog(context: Context, private val forceUpdate: Boolean) : Dialog(context) {

    private var leftButton : TextView? = null
    private var rightButton : TextView? = null
    private var forceButton : TextView? = null
    private var versionText : TextView? = null
    private var contentText : TextView? = null
    private var divider : View? = null
    /**
     * Both listeners must be assigned before the user taps a button; the click handlers
     * force-unwrap them.
     */
    var leftListener: LeftClickListener? = null
    var rightListener: RightClickListener? = null

    private var versionCode: String = ""
    private var content: String = ""

    private fun initViews() {
        versionText = findViewById(R.id.new_vesion)
        contentText = findViewById(R.id.new_vesion_content)
        forceButton = findViewById(R.id.force_btn)
        divider = findViewById(R.id.line)

        leftButton = findViewById(R.id.left_btn)
        leftButton?.setOnClickListener { leftListener!!.onLeftClick(it) }
        rightButton = findViewById(R.id.right_btn)
        rightButton?.setOnClickListener { rightListener!!.onRightClick(it) }
        // The single forced-update button shares the right-hand listener, so one handler serves
        // both modes.
        forceButton?.setOnClickListener { rightListener!!.onRightClick(it) }

        if (forceUpdate) {
            forceButton?.visibility = View.VISIBLE
            rightButton?.visibility = View.GONE
            leftButton?.visibility = View.GONE
            divider?.visibility = View.GONE
        } else {
            forceButton?.visibility = View.GONE
            divider?.visibility = View.VISIBLE
            rightButton?.visibility = View.VISIBLE
            leftButton?.visibility = View.VISIBLE
        }

        refreshTexts()
    }

    fun setVersionCode(code: String) {
        versionCode = code
    }

    fun setContent(content: String) {
        this.content = content
    }

    /**
     * Does nothing before onCreate, since the views are still null; for example,
     * setVersionCode("2.1") followed by this call shows "V2.1".
     */
    fun refreshTexts() {
        versionText?.text = "V$versionCode"
        contentText?.text = content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        setCanceledOnTouchOutside(false)
        initViews()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (forceUpdate) {
                    // Returning false without calling super means the dialog does not handle back,
                    // so it stays open during a forced update.
                    false
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            else -> super.onKeyDown(keyCode, event)
        }

    }

    interface RightClickListener {
        fun onRightClick(view: View)
    }

    interface LeftClickListener {
        fun onLeftClick(view: View)
    }
}

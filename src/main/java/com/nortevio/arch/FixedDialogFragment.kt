/*
 * Reworks DialogFragment's onActivityCreated dialog setup. The library step runs with showsDialog
 * turned off, so this class does the work itself. It places the view in the dialog, sets the owner
 * activity and cancelable flag, installs one DialogDismissListener for both cancel and dismiss,
 * and restores the dialog's saved state.
 */
package com.nortevio.arch

import android.os.Bundle
import androidx.fragment.app.DialogFragment

open class FixedDialogFragment : DialogFragment() {
    private val savedDialogStateKey = "android:savedDialogState"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Turned off only for the super call, so the library's own dialog setup is skipped; it is
        // turned back on right after.
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = true
        val dialog = dialog
        val view = view
        // The fragment library has already made the view the dialog's content; only a view outside
        // the dialog is set here.
        if (view != null && view.rootView !== dialog?.window?.decorView) {
            if (view.parent != null) {
                throw IllegalStateException(
                    "DialogFragment can not be attached to a container view")
            }
            dialog?.setContentView(view)
        }
        val activity = activity
        dialog?.apply {
            if (activity != null) {
                setOwnerActivity(activity)
            }
            setCancelable(isCancelable)

            val dismissListener = DialogDismissListener(this@FixedDialogFragment)
            // Inside apply this dialog is the local value above, so the listeners go on the same
            // dialog that was just set up.
            dialog?.setOnCancelListener(dismissListener)
            dialog?.setOnDismissListener(dismissListener)
            if (savedInstanceState != null) {
                // This is the key under which DialogFragment saves its dialog state, so state from
                // an earlier instance is passed back to the dialog.
                val dialogState = savedInstanceState.getBundle(savedDialogStateKey)
                if (dialogState != null) {
                    onRestoreInstanceState(dialogState)
                }
            }
        }
    }

    private var viewCache: HashMap<*, *>? = null
    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}

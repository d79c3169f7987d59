/*
 * Forwards dismiss and cancel callbacks from a dialog to a DialogFragment that is held only
 * weakly, so the listener never keeps the fragment alive; once the fragment is collected, both
 * callbacks do nothing.
 */
package com.nortevio.arch

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import java.lang.ref.WeakReference

class DialogDismissListener(dialogFragment: DialogFragment) : DialogInterface.OnDismissListener,
    DialogInterface.OnCancelListener {

  private val fragmentRef = WeakReference(dialogFragment)

  override fun onCancel(di: DialogInterface?) {
    fragmentRef.get()?.onCancel(di!!)
  }

  override fun onDismiss(di: DialogInterface?) {
    fragmentRef.get()?.onDismiss(di!!)
  }
}

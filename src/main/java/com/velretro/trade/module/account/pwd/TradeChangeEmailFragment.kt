/*
 * Lets a user enter their account password and a new email address, then reacts to the view
 * model's results. Once the activity is created, it wires the inputs and buttons. It then
 * subscribes to four LiveData streams from TradeChangeEmailViewModel: the current email text,
 * toast messages, a loading flag and a change-complete signal. The confirm button is enabled only
 * while both fields are non-empty, and tapping it hides the keyboard and passes both strings to
 * changeEmail. The loading flag drives a lazily created dialog, which onDestroyView dismisses if
 * loading is still true.
 */
package com.velretro.trade.module.account.pwd

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.velretro.trade.support.widget.ClearableEditTextView
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.LoadingDialog
import com.sina.ggt.widget.StandardSecondaryTitleBar

class TradeChangeEmailFragment : BaseVMFragment<TradeChangeEmailViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_change_email
    }

    /**
     * Setup happens here because both helpers use requireView() and viewLifecycleOwner, which need
     * the inflated view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindClickListeners()
        observeViewModel()
    }

    private fun bindClickListeners() {

        // Both fields share one watcher, so editing either one rechecks the button; for example,
        // password "abc" with an empty email leaves it disabled.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<AutoFontTextView>(R.id.btn_confirm).apply {
                    isEnabled = requireView().findViewById<ClearableEditTextView>(R.id.ed_pwd).text.toString().isNotEmpty()
                            && requireView().findViewById<ClearableEditTextView>(R.id.ed_new_email).text.toString().isNotEmpty()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }

        requireView().findViewById<ClearableEditTextView>(R.id.ed_pwd).addTextChangedListener(textWatcher)
        requireView().findViewById<ClearableEditTextView>(R.id.ed_new_email).addTextChangedListener(textWatcher)

        // Field values are read when the button is tapped, not cached by the watcher, and are
        // passed to changeEmail with the password first and the email second.
        requireView().findViewById<AutoFontTextView>(R.id.btn_confirm).setOnClickListener {
            (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                activity?.currentFocus?.windowToken,
                0
            )
            // If viewModel is null, a tap only hides the keyboard.
            viewModel?.let {
                val oldPwd = requireView().findViewById<ClearableEditTextView>(R.id.ed_pwd).text.toString()
                val name = requireView().findViewById<ClearableEditTextView>(R.id.ed_new_email).text.toString()
                it.changeEmail(oldPwd, name)
            }
        }

        requireView().findViewById<AutoFontTextView>(R.id.tv_phone).setOnClickListener {
            AppNavigator.callHkService(requireActivity())
        }

        // Every title bar click, whatever its type or resId, only hides the soft keyboard.
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, resId: Int) {
                hideSoftInput()
            }

        })

    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        // Each subscription has its own try block, so a failure such as the !! throwing on a null
        // view model is printed and the later subscriptions still get their turn.
        try {
            viewModel?.getEmailLiveData()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                requireView().findViewById<AutoFontTextView>(R.id.tv_email).text = "邮箱地址: $it"
            }))
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        try {
            viewModel?.getToastMessage()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                PriceFormatter.showToast(it)
            }))
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        try {
            viewModel?.getLoading()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                // True shows the dialog unless it is already showing, which avoids a second show
                // call; false dismisses it.
                if (it) {
                    if (!loadingDialog.isShowing) {
                        loadingDialog.show()
                    }
                } else {
                    loadingDialog.dismiss()
                }
            }))
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        try {
            // Any emitted value, true or false, clears both fields and finishes the hosting
            // activity.
            viewModel?.getEmailChanged()!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                requireView().findViewById<ClearableEditTextView>(R.id.ed_pwd).text = null
                requireView().findViewById<ClearableEditTextView>(R.id.ed_new_email).text = null
                requireActivity().finish()
            }))
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Built on first access, which can come from either branch of the loading observer or from
     * onDestroyView.
     */
    private val loadingDialog by lazy {
        LoadingDialog(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing only while the flag is still true closes a dialog left open when the view
        // goes away; if loading was never true, this line does not create the dialog.
        if (viewModel?.getLoading()?.value == true) loadingDialog.dismiss()
    }
}

/*
 * Screen for changing the login password: three input fields share one TextWatcher that limits
 * their length and enables the confirm button, and the button passes the three strings to
 * TradeChangePwdViewModel.changePassword2. After that the fragment only reacts to the view model's
 * LiveData: messageEvent shows toasts, loadingState shows or hides the loading dialog, and a true
 * finishEvent marks the activity RESULT_OK and opens login. All listeners and observers are wired
 * in onActivityCreated, after the view exists, and observers are bound to viewLifecycleOwner.
 */
package com.velretro.trade.module.account.pwd

import android.app.Activity
import com.velretro.trade.module.account.LoginDialogController
import com.velretro.trade.support.extensions.finishFragment
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.data.TradeConst
import com.velretro.trade.R
import com.sina.ggt.widget.LoadingDialog
import kotlinx.android.synthetic.main.fragment_change_pass_word.*

/**
 * 登录密码修改
 */
class TradeChangePasswordFragment: BaseVMFragment<TradeChangePwdViewModel>() {

    // Built on first use, so a dialog exists only once loading has been shown or onDestroyView
    // finds loading still true.
    val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireActivity()) }

    override fun getLayoutResId(): Int = R.layout.fragment_change_pass_word

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // One watcher serves all three fields, so it cannot tell which field fired and recomputes
        // the button state from all of them on every change.
        val txtWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btn_confirm.isEnabled = checkInputValid(ed_old_pwd) && checkInputValid(ed_new_pwd) && checkInputValid(ed_confirm_pwd)
                // Past 12 characters, e.g. a 13th typed, the toast is shown and the field is cut
                // back to its first 12 characters with the cursor at the end; the setText
                // re-enters this watcher, but at length 12 nothing more is cut.
                if (s != null && s.length > 12) {
                    PriceFormatter.showToast("请输入6-12位数字或字母")
                    pickEditText(s).also {
                        it.setText(s.subSequence(0, s.length - 1).toString())
                        it.setSelection(it.length())
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        }
        ed_old_pwd.addTextChangedListener(txtWatcher)
        ed_new_pwd.addTextChangedListener(txtWatcher)
        ed_confirm_pwd.addTextChangedListener(txtWatcher)
        // Starts disabled because no text change has been seen yet; only the watcher enables it.
        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener{
            // 隐藏软键盘
            (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
                hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
            }
            // Checks beyond length are left to the view model, which reports failures through
            // messageEvent.
            viewModel?.changePassword2(ed_old_pwd.text.toString(), ed_new_pwd.text.toString(), ed_confirm_pwd.text.toString())
        }

        tv_phone.setOnClickListener {
            AppNavigator.callHkService(requireActivity())
        }

        //Toast
        viewModel?.messageEvent?.observe(viewLifecycleOwner, ToastObserver)
        //跳转到登陆页
        viewModel?.finishEvent?.observe(viewLifecycleOwner, Observer { isSuccess ->
            if (isSuccess == true) {
                // RESULT_OK tells the calling activity the change succeeded; a false finishEvent
                // is ignored here.
                requireActivity().run {
                    setResult(Activity.RESULT_OK)
                    // 跳转到登陆页
                    LoginDialogController.Companion.Delegate.goLogin(null, null)
                }
            }
        })
        val loadingObserver = Observer<Boolean> { isLoading ->
            if (isLoading) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }
        try {
            // If viewModel is null the !! throws and the catch only prints it, so the loading
            // dialog is then never wired.
            viewModel?.loadingState!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(loadingObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title bar's listener closes this fragment whatever arguments it receives.
        title_bar.setListener { _, _ ->
            finishFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses a dialog still showing when the view goes away mid-request; the check avoids
        // creating the lazy dialog just to dismiss it.
        if (viewModel?.loadingState?.value == true) loadingDialog.dismiss()
    }

    // A stateless singleton, so every fragment instance observes with the same object.
    private object ToastObserver : Observer<String> {
        override fun onChanged(msg: String) {
            PriceFormatter.showToast(msg)
        }
    }

    /**
     * 选择对应的EditText
     */
    private fun pickEditText(s: CharSequence): EditText {
        // The first field whose current length equals s.length is returned, and ed_confirm_pwd is
        // the fallback when neither of the first two matches.
        return when(s.length) {
            ed_old_pwd.length() -> ed_old_pwd
            ed_new_pwd.length() -> ed_new_pwd
            else -> ed_confirm_pwd
        }
    }

    /**
     * 校验输入框是否合法
     */
    private fun checkInputValid(editText: EditText): Boolean {
        // True only for non-empty text whose length lies within
        // TradeConst.PWD_COUNT[0]..PWD_COUNT[1], both ends inclusive.
        return editText.text.toString().run {
            isNotEmpty() && TradeConst.PWD_COUNT[0] <= editText.length() && TradeConst.PWD_COUNT[1] >= editText.length()
        }
    }
}

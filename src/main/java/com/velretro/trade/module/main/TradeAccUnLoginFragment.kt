/*
 * Shows the password login screen for a trade account that is not logged in, and hands every login
 * action to a LoginDialogController. The "acc_type" argument picks the icon. The parent fragment's
 * TradeParentViewModel supplies the account type for the controller, the name and number labels
 * and the fingerprint check. initViews wires the listeners once from onViewCreated. onUserVisible
 * runs on each show: it masks and refocuses the field, posts the bar colour over EventBus and
 * calls openLogin. The controller reports back through onLoginSuccess, which tells the parent view
 * model, or onLoginFailure, which re-evaluates the fingerprint link.
 */
package com.velretro.trade.module.main

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.velretro.trade.module.account.LoginDialogController
import com.velretro.trade.module.account.fingerprint.AccountVerifier
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontEditText
import com.sina.ggt.widget.AutoFontTextView

import org.greenrobot.eventbus.EventBus

class TradeAccUnLoginFragment : BaseVMFragment<LifecycleViewModel>(), LoginDialogController.LoginCallback {

    /**
     * Built on first use; building it also resolves parentViewModel, so the parent lookup must
     * already succeed by then.
     */
    private val accountPresenter: LoginDialogController by lazy {
        LoginDialogController(requireActivity(), this, parentViewModel.accountType)
    }

    /**
     * Looked up from an enclosing fragment instead of created here, so login state is shared with
     * that parent.
     */
    private val parentViewModel: TradeParentViewModel by lazy {
        // A failed lookup yields null and then fails at the assertion below
        val model: LifecycleViewModel? = try {
            ViewModelLookup.findFragmentViewModel(this, TradeParentViewModel::class.java)
        } catch (e: Throwable) {
            null
        }
        model!! as TradeParentViewModel
    }

    private fun initViews() {

        // Tapping the background hides the soft keyboard; returning false leaves the touch
        // unconsumed for normal handling.
        requireView().findViewById<RelativeLayout>(R.id.rootView).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                val inputManager: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(((activity?.currentFocus)?.getWindowToken()), 0)
                return false
            }
        })

        // A null result from TradeAccountType.get makes this assertion throw while the view is
        // being set up.
        val accType = TradeAccountType.get(requireArguments().getInt("acc_type"))!!
        val loginImg = requireView().findViewById<ImageView>(R.id.iv_trade_login_icon)
        // Only AYERS gets its own icon; every other account type falls back to the IB icon.
        if (accType.type == TradeAccountType.AYERS.type) {
            loginImg.setImageResource(R.drawable.ic_login_ayers)
        } else {
            loginImg.setImageResource(R.drawable.ic_login_ib)
        }
        // Focus in touch mode is enabled first so the following requestFocus can take effect
        // before the user has touched the field.
        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).isFocusableInTouchMode = true
        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).isFocusable = true
        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).requestFocus()

        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).setTypeface(AutoFontEditText.DefaultTypeFace.BarlowSemiBold)

        // Each tap flips the eye's selected state, and the field's input type follows it: selected
        // adds the visible-password variation, unselected keeps plain password masking.
        requireView().findViewById<ImageView>(R.id.iv_login_eye).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_login_eye).isSelected = !requireView().findViewById<ImageView>(R.id.iv_login_eye).isSelected
            requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).inputType = InputType.TYPE_CLASS_TEXT or (if (requireView().findViewById<ImageView>(R.id.iv_login_eye).isSelected)
                InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            else
                InputType.TYPE_TEXT_VARIATION_PASSWORD)
            // Posted so the cursor is moved to the end of the text once the input type change has
            // been applied.
            requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).post {
                requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).setSelection(requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).text!!.length)
            }
        }

        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 神策埋点--点击
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_trading_register_textbox")
                        .track()
            }
        }


        //登录点击事件
        requireView().findViewById<AutoFontTextView>(R.id.btn_trade_login).setOnClickListener {
            // 神策埋点--点击
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_trading_register_register")
                    .track()
            // Sends whatever text the field holds; the watcher below disables this button whenever
            // the field is empty.
            accountPresenter.loginWithPassword(requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).text.toString())
        }

        //忘记密码事件
        requireView().findViewById<AutoFontTextView>(R.id.tv_forget).setOnClickListener {
            // 神策埋点--点击
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_trading_register_forget")
                    .track()
            accountPresenter.goResetPwd()
        }

        requireView().findViewById<AutoFontTextView>(R.id.tv_fingerprint_login).setOnClickListener {

            // Runs the same controller entry point that onUserVisible calls, so the user can
            // restart the fingerprint path by hand.
            accountPresenter.openLogin(context!!)

        }

        requireView().findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            // Clearing the text fires the watcher's empty branch, which disables login and hides
            // this clear icon.
            requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).setText(null as CharSequence?)
        }

        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).setTypeface(AutoFontEditText.DefaultTypeFace.BarlowSemiBold)
        //密码输入框监听
        textWatcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Empty text gives 15dp, a disabled login button and a hidden clear icon; any
                // typed character switches to 17dp, an enabled button and a visible clear icon.
                if (editable.toString().isEmpty()) {
                    requireView().findViewById<AutoFontTextView>(R.id.btn_trade_login).isEnabled = false
                    requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    requireView().findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
                } else {
                    requireView().findViewById<AutoFontTextView>(R.id.btn_trade_login).isEnabled = true
                    requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                    requireView().findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).addTextChangedListener(textWatcher)
    }

    /**
     * The parent view model decides what replaces this screen after a successful login.
     */
    override fun onLoginSuccess(account: TradeAccount?) {
        parentViewModel.onLoggedIn()
    }

    override fun onLoginFailure(result: TradeResult<out TradeAccount>?) {
        // Uses a null-safe view because the callback can arrive when no view exists; the
        // fingerprint link is shown only while AccountVerifier still says verification is needed.
        view?.findViewById<AutoFontTextView>(R.id.tv_fingerprint_login)?.let {
            it.visibility = if (AccountVerifier.needsVerify(context!!, parentViewModel.accountType)) View.VISIBLE else View.GONE
        }
    }

    override fun getLayoutResId() = R.layout.fragment_trade_acc_unlogin

    override fun onRetry() {}
    private var textWatcher: TextWatcher? = null

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initViews()

    }

    /**
     * Re-runs on every show so a password left revealed or a stale account label from the previous
     * visit does not persist.
     */
    override fun onUserVisible(isVisibleToUser: Boolean) {
        super.onUserVisible(isVisibleToUser)

        // Broadcasts the login bar colour wrapped in a ColorDrawableHolder for whichever
        // subscriber styles the bar.
        EventBus.getDefault().post(ColorDrawableHolder(ColorDrawable(ContextCompat.getColor(context!!, R.color.common_trade_login_bar_color))))
        // Forces masked input and unselects the eye together, keeping the two in the same state
        // that the eye toggle expects.
        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        requireView().findViewById<ImageView>(R.id.iv_login_eye).isSelected = false

        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).isFocusable = true
        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).isFocusableInTouchMode = true
        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).requestFocus()
        requireView().findViewById<AutoFontEditText>(R.id.ed_pwd).requestFocusFromTouch()

        requireView().findViewById<AutoFontTextView>(R.id.tv_account_name).text = TradeAccountManager.getAccountName(parentViewModel.accountType)
        // The number is wrapped in parentheses, e.g. 12345 is shown as "(12345)".
        requireView().findViewById<AutoFontTextView>(R.id.tv_account_number).text = "(${TradeAccountManager.getAccountNumber(parentViewModel.accountType)})"
        requireView().findViewById<AutoFontTextView>(R.id.tv_fingerprint_login).visibility = if (AccountVerifier.needsVerify(context!!, parentViewModel.accountType)) View.VISIBLE else View.GONE

        // Starts the controller's login flow on every show, not just the first.
        accountPresenter.openLogin(context!!)
    }

}

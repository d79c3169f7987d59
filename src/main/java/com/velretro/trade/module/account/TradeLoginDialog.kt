/*
 * Shows a bottom-anchored, full-width password dialog for trade login and passes what the user
 * enters to a LoginDialogController. The first show() runs onCreate, which inflates the layout and
 * calls initViews to look up views and attach listeners. onStart then runs on every show: it masks
 * the input again, focuses the field unless fingerprint verification applies, and sizes the
 * window. bindAccount and updateFingerprintVisibility use lateinit views, so they may only be
 * called after onCreate. Closing through dismiss hides the keyboard and clears the typed password,
 * and several clicks log analytics events through SensorsDataHelper.
 */
package com.velretro.trade.module.account

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.velretro.trade.module.account.fingerprint.AccountVerifier
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontEditText
import com.sina.ggt.widget.AutoFontTextView
import common.util.keyboard.KeyboardUtils
import kotlinx.android.synthetic.main.layout_input_trade_pwd_dlg.*

/**
 * controller 拥有获取当前登录账号等方法
 */
class TradeLoginDialog(context: Context, val controller: LoginDialogController) :
        Dialog(context, R.style.CommonDialog) {

    // Points at the same view as the synthetic ed_pwd, so code can use either name for the
    // password field.
    private lateinit var pwdEditText: EditText

    // Its selected state is the visibility toggle: selected shows the password in plain text,
    // unselected masks it.
    private lateinit var ivEye: ImageView

    private lateinit var btnLogin: AutoFontTextView


    private lateinit var tvAccName: AutoFontTextView
    private lateinit var ivChangeAcc: ImageView
    private lateinit var tvFingerprintLogin: AutoFontTextView
    // Kept as a field, but it is only added to the field and never removed.
    private lateinit var textWatcher: TextWatcher

    init {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private fun initViews() {
        // 默认获取焦点，拉起输入法
        ed_pwd.isFocusableInTouchMode = true
        ed_pwd.isFocusable = true
        ed_pwd.requestFocus()
        tvAccName = findViewById(R.id.tv_account_name)
        pwdEditText = findViewById(R.id.ed_pwd)
        ivEye = findViewById(R.id.iv_login_eye)
        tvFingerprintLogin = findViewById(R.id.tv_fingerprint_login)

        // Hands fingerprint login to the controller and leaves the dialog open.
        tvFingerprintLogin.setOnClickListener {
            controller.openLogin(context)
        }

        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            ed_pwd.setText(null)
        }

        pwdEditText.onFocusChangeListener = PwdFocusListener

        ivEye.setOnClickListener {
            ivEye.isSelected = !ivEye.isSelected
            // The class bits are combined with a visible or masked password variation, so selected
            // gives plain text and unselected gives dots.
            pwdEditText.inputType = InputType.TYPE_CLASS_TEXT or if (ivEye.isSelected) {
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                InputType.TYPE_TEXT_VARIATION_PASSWORD
            }

            // Posted so it runs after the new input type has been applied; it puts the cursor at
            // the end, so six typed characters give selection 6.
            pwdEditText.post {
                pwdEditText.setSelection(pwdEditText.text.length)
            }
        }
        btnLogin = findViewById(R.id.btn_trade_login)
        btnLogin.setOnClickListener {
            KeyboardUtils.hideSoftInput(pwdEditText)
            val pwd = pwdEditText.text.toString()
            // The raw text goes to the controller unchecked; an empty field cannot reach here
            // because the watcher keeps the button disabled.
            controller.loginWithPassword(pwd)
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_tradingPop_register").track()
        }

        ivChangeAcc = findViewById(R.id.iv_change_acc)
        ivChangeAcc.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_stockpage_loginpopup_qhzh").track()
            // The controller chooses and returns the next account type, and the dialog only shows
            // that type's name, number and fingerprint option.
            val next = controller.toggleAccountType()
            tvAccName.text = TradeAccountManager.getAccountName(next)
            // The number is wrapped in parentheses, so a number of 1234 shows as "(1234)".
            findViewById<AutoFontTextView>(R.id.tv_account_number).text = """(${TradeAccountManager.getAccountNumber(next)})"""
            updateFingerprintVisibility(next)
        }

        findViewById<AutoFontTextView>(R.id.tv_forget).setOnClickListener {
            controller.goResetPwd()
            dismiss()
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_tradingPop_forget").track()
        }

        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field, whether from typing, the clear icon or dismiss, disables login,
                // sets 15dip regular text and hides the clear icon; any text enables login, sets
                // 17dip semibold text and shows the icon.
                if (s.toString().isEmpty()) {
                    btnLogin.isEnabled = false
                    ed_pwd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    ed_pwd.setTypeface(AutoFontEditText.DefaultTypeFace.SourceHanSansCNRegular)
                    iv_clear.visibility = View.GONE
                } else {
                    btnLogin.isEnabled = true
                    ed_pwd.setTypeface(AutoFontEditText.DefaultTypeFace.BarlowSemiBold)
                    ed_pwd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                    iv_clear.visibility = View.VISIBLE
                }
            }
        }
        ed_pwd.addTextChangedListener(textWatcher)

        iv_close.setOnClickListener {
            dismiss()
        }
    }

    fun updateFingerprintVisibility(accountType: TradeAccountType) {

        // Shows the fingerprint entry only when AccountVerifier reports that the given account
        // type needs verification.
        tvFingerprintLogin.visibility = if (AccountVerifier.FingerprintChecks.needsVerify(context, accountType)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun dismiss() {
        KeyboardUtils.hideSoftInput(pwdEditText)
        super.dismiss()
        // Runs after super.dismiss so the next show starts empty, and it makes the watcher disable
        // the login button again.
        pwdEditText.setText(null)
    }

    fun bindAccount(currentAccountType: TradeAccountType, types: List<TradeAccountType>) {
        // The switch icon shows only for two or more types, so an empty or single-item list hides
        // it.
        ivChangeAcc.visibility = if (types.size > 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Uses the full account name, while the switch handler sets a short name and fills the
        // separate number view.
        tvAccName.text = TradeAccountManager.getFullAccountName(currentAccountType)
        updateFingerprintVisibility(currentAccountType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_input_trade_pwd_dlg)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        //弹出框默认以密文输入
        pwdEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Resets the eye icon together with the input type, so the next show starts masked.
        ivEye.isSelected = false
        // Focus is forced only when the default account type needs no fingerprint verification.
        if (!AccountVerifier.FingerprintChecks.needsVerify(context, controller.getOrDefaultAccountType())) {
            pwdEditText.isFocusable = true
            pwdEditText.isFocusableInTouchMode = true
            pwdEditText.requestFocus()
            pwdEditText.requestFocusFromTouch()
        }
        // Asks for the soft keyboard and pins the dialog full-width to the bottom of the screen.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun show() {
        super.show()
        // Logs the same event name that PwdFocusListener logs when the field gains focus.
        SensorsDataHelper.SensorsDataBuilder().withEventName("click_tradingPop_textbox").track()
    }

    // A stateless singleton shared by all dialog instances; it tracks only when focus is gained,
    // not when it is lost.
    object PwdFocusListener : android.view.View.OnFocusChangeListener {
        override fun onFocusChange(navigationView: android.view.View?, hasFocus: Boolean) {
            if (hasFocus) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_tradingPop_textbox").track()
            }
        }
    }

}

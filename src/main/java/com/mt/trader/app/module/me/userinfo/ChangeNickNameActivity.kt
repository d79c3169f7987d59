/*
 * Screen for changing the user's nickname: it fills the field with the stored nickname, keeps the
 * submit button enabled only while the field is non-empty, and on submit runs local checks before
 * sending a change request. The checks run in order: characters other than letters, digits,
 * underscore or the CJK range; trimmed length under four; an 11-character phone number; a
 * 12-character name with a phone number at either end. Only one request is kept in the
 * subscription field, and any earlier one is cancelled before a new one is sent.
 */
package com.mt.trader.app.module.me.userinfo

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.StatusBarUtils
import com.mt.trader.app.R
import com.mt.trader.app.util.CommonUtils
import com.mt.trader.app.module.LoginHelper
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.GGTLoginResult
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.ToastUtils

import rx.Subscription

import kotlinx.android.synthetic.main.activity_change_nick_name.*

import rx.android.schedulers.AndroidSchedulers

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

class ChangeNickNameActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {

    /**
     * The nickname request currently in flight, so a repeated submit can cancel it first.
     */
    private var subscription: Subscription? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_change_nick_name)
        StatusBarUtils.setDarkIconMode(false, false, this)
        initViews()
    }

    private fun initViews() {
        title_bar.setListener { type, _ ->
            when (type) {
                StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> {
                    finish()
                }
                else -> {}
            }
        }
        tv_change_nickname.setOnClickListener { submitNickName() }
        et_clear_nickname.setText(UserManager.getInstance().user.nickname)
        et_clear_nickname.setSelection(et_clear_nickname.text!!.length)
        et_clear_nickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any non-empty text enables the button, whitespace included; length rules are
                // only checked on submit.
                tv_change_nickname.isEnabled = et_clear_nickname.text.toString().isNotEmpty()
            }
        })
    }

    /**
     * 修改昵称
     */
    private fun submitNickName() {
        // Filtering keeps only allowed characters, so any difference means something was dropped,
        // e.g. "ab c!" filters to "abc", and the field is then cleared.
        if (et_clear_nickname.text.toString() != filterSpecialChars(et_clear_nickname.text.toString())) {
            ToastUtils.show("昵称含有特殊字符，请重新输入")
            et_clear_nickname.setText("")
            return
        }
        // Three characters or fewer are rejected, e.g. "abc"; four pass.
        if (et_clear_nickname.text.toString().trim().length < 4) {
            ToastUtils.show("昵称长度应大于4位！")
            return
        }

        // An 11-character nickname is rejected when CommonUtils.isMainlandPhone accepts the whole
        // of it.
        if (et_clear_nickname.text.toString().trim().length == 11) {
            if (CommonUtils.isMainlandPhone(et_clear_nickname.text.toString().trim())) {
                ToastUtils.show("昵称不允许为手机号！")
                return
            }
        }

        // For 12 characters, both 11-character windows are tested, indices 0–10 and 1–11, catching
        // a phone number with one extra character before or after it.
        if (et_clear_nickname.text.toString().trim().length == 12) {
            if (CommonUtils.isMainlandPhone(et_clear_nickname.text.toString().trim().substring(0, 11))) {
                ToastUtils.show("昵称不允许包含手机号！")
                return
            }
            if (CommonUtils.isMainlandPhone(et_clear_nickname.text.toString().trim().substring(1, 12))) {
                ToastUtils.show("昵称不允许包含手机号！")
                return
            }
        }
        unsubscribeRequest(subscription)
        // Results are observed on the main thread because the callbacks show toasts and finish the
        // activity.
        subscription = HttpApiFactory.getGGTUserInfoApi().changeNickName(UserManager.getInstance().token, et_clear_nickname.text.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<GGTLoginResult>() {
                    override fun onNext(loginResult: GGTLoginResult) {
                        // Success needs both the success flag and non-null data; the returned data
                        // is passed to LoginHelper.login before the screen closes.
                        if (loginResult.isNewSuccess() && loginResult.data != null) {
                            ToastUtils.show("昵称修改成功")
                            LoginHelper.login(loginResult.data, this@ChangeNickNameActivity)
                            finish()
                        } else {
                            ToastUtils.show("昵称修改失败")
                        }
                    }

                    override fun onError(exception: ApiException) {
                        // The base subscriber's handling runs before the failure toast.
                        super.onError(exception)
                        ToastUtils.show("昵称修改失败")
                    }
                })
    }

    /**
     * 只保留字母、数字、下划线和汉字
     */
    @Throws(PatternSyntaxException::class)
    fun filterSpecialChars(text: String): String {
        // 清除掉所有特殊字符
        val regEx = "[a-zA-Z0-9_\u4e00-\u9fa5]"
        val p = Pattern.compile(regEx)
        val m = p.matcher(text)
        val sb = StringBuffer()
        // Each find matches one allowed character, appended in order, e.g. "a-b_c" becomes "ab_c".
        while (m.find()) {
            sb.append(m.group())
        }
        return sb.toString().trim().toString()
    }

    fun unsubscribeRequest(subscription: Subscription?) {
        // A null or already unsubscribed subscription is left untouched.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe()
        }
    }
}

/*
 * Bottom popup that takes an IPO reservation amount in units of 10,000 HKD and submits it through
 * the IPO trade account repository. onCreate fills in the product name, the minimum amount and any
 * earlier reservation, and wires the input, submit and close views. On submit, the amount is
 * checked against the minimum, scaled to whole HKD and sent, with the submitting flag blocking
 * repeat taps until a response arrives. A successful result notifies clickListener, closes this
 * popup and shows a success tip popup. The request's subscription is kept in tradeSub so onDestroy
 * can cancel it.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.nortevio.nbframework.extensions.execute
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.newstock.stagging.animation.FadeTranslateAnimator
import com.sina.ggt.httpprovider.data.EStaggingResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ToastUtils
import rx.Subscription
import kotlin.math.roundToLong

class EOrderDialog(context: Context, val data: EStaggingResult?) : BottomPopupView(context) {
    /**
     * Set just before the request and cleared in both the success and error handlers, so at most
     * one request is in flight from this popup.
     */
    private var submitting = false

    override fun onCreate() {
        super.onCreate()
        val name = findViewById<TextView>(R.id.name)
        val editText = findViewById<EditText>(R.id.edit_text)
        val lowPrice = findViewById<TextView>(R.id.lowPriceTips)
        val plusNum = findViewById<TextView>(R.id.plus_num)
        val plus = findViewById<LinearLayout>(R.id.plus_root)
        val submit = findViewById<Button>(R.id.submit)
        val close = findViewById<ImageView>(R.id.close)
        close.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOyz_close").track()
            dismiss()
        }

        name.text = data?.productName
        // Amounts are shown and entered in units of 10,000 HKD
        val lowerPrice = (data?.minReservationAmount!!.toDouble() / 10000.00).toLong()
        lowPrice.text = "最低预约金额(HKD) ${lowerPrice}万"
        if (!TextUtils.isEmpty(data?.reservationAmount)) {
            // A stored reservation of 50000 is shown as "5.0".
            editText.setText((data?.reservationAmount?.toFloat()!! / 10000.00f).toString())
        }
        editText.addTextChangedListener(SubmitButtonWatcher(submit))
        editText.onFocusChangeListener = FocusTrackListener
        submit.setOnClickListener {
            if (submitting) {
                return@setOnClickListener
            }
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_IPOyz_yysubmit")
                .withParam("type", "money")
                .track()
            if (TextUtils.isEmpty(editText.text)) {
                return@setOnClickListener
            }
            // Input is read in units of 10,000 HKD, so 5 is sent below as "50000".
            val edit = editText.text.toString().toDouble()
            // The comparison is against the truncated minimum, so with a 25000 minimum an input of
            // 2 passes.
            if (edit < lowerPrice) {
                ToastUtils.show("最低预约金额为${lowerPrice}万", Gravity.CENTER)
                return@setOnClickListener
            }

            // Rounding rather than truncating keeps 1.1 as 11000 even when the double product
            // lands just below the whole number.
            val money = (edit * 10000).roundToLong().toString()
            submitting = true
            // Kept in a field so onDestroy can unsubscribe.
            tradeSub = TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository()
                .ipoAppointment(data?.recordId!!, money)
                .execute(null) {
                    onSuccess { result ->
                        if (result.isSuccess()) {
                            ToastUtils.show("预约申请已提交", Gravity.CENTER)
                            // clickListener is lateinit, so it must be assigned before a
                            // successful submit or this call throws.
                            clickListener.invoke(true)
                            this@EOrderDialog.dismiss()
                            // This popup is dismissed first; the tip is built with dragging off
                            // and a fade-translate animation from the right.
                            val tipDialog: BasePopupView = EOrderSuccessTipDialog(context)
                            val builder = XPopup.Builder(context)
                            builder.enableDrag(false)
                            builder.customAnimator(
                                FadeTranslateAnimator(tipDialog.popupContentView, PopupAnimation.TranslateFromRight)
                            )
                            builder.asCustom(tipDialog)
                            tipDialog.show()
                        } else {
                            ToastUtils.show(result.message, Gravity.CENTER)
                        }
                        // Reset for failed results as well as successful ones, so the user can
                        // retry.
                        submitting = false
                    }
                    onError {
                        submitting = false
                    }
                }
        }
    }

    override fun getImplLayoutId(): Int = R.layout.layout_eorder_dialog

    override fun onDestroy() {
        super.onDestroy()
        // Stops the callbacks above from running after the popup is gone.
        tradeSub?.unsubscribe()
    }

    var tradeSub: Subscription? = null
    lateinit var clickListener: (Boolean) -> Unit

    private class SubmitButtonWatcher(private val button: Button) : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            val edit = p0.toString().trim()
            // Trimming keeps the button disabled for whitespace-only input.
            button.isEnabled = !TextUtils.isEmpty(edit)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    }

    private object FocusTrackListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                // Tracked only on gaining focus, not on losing it.
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOyz_moneyinput").track()
            }
        }
    }
}

/*
 * Drives a screen where the user adds or edits a bank card: its fields, the bank-type layout,
 * optional transfer-bank details, card-photo recognition and a confirm-then-save step. onCreate
 * reads the arguments, and onViewCreated registers for EventBus. onViewCreated then attaches a
 * text watcher to every field, each pushing its text into the view model through modifyCard. It
 * lays out the HK bank type, then calls initViewModel last to seed the view model and observe its
 * LiveData. The first cardInfo emission writes every field back into its view and applies the
 * card's own bank type through selectBankType while firstLoad is still true. The picker flags,
 * pickTarget and accountHidden are fragment state shared between the watchers, selectBankType and
 * onSelectBankEvent.
 */
package com.velretro.trade.module.cashout

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.domain.DomainUtil
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.permission.PermissionRequester
import com.sina.ggt.widget.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.PictureSelector
import com.velretro.trade.R
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.soltetec.superstar.routerService.AppRouterService
import com.sina.ggt.domain.config.PageType
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontEditText
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.AutoResizeEditText
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.SimpleTextWatcher
import com.sina.ggt.widget.StandardSecondaryTitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick

class AddCardFragment : BaseVMFragment<AddCardViewModel>() {

    /**
     * Set in onViewCreated; onDestroyView subtracts it from the current time to report
     * milliseconds spent on the screen.
     */
    private var enterTime: Long = 0
    /**
     * A non-null card puts the screen in edit mode: the title becomes "修改银行卡", the button reads
     * "保存" and confirming calls updateCard instead of addCard. newInstance never puts a "card"
     * key, so this only arrives when the arguments are built elsewhere.
     */
    private var card: BankCardInfo? = null
    /**
     * Stays null when the argument has no "TradeAccountType" key, and is passed as-is to
     * setCardInfo.
     */
    private var tradeAccountType: Int? = null
    /**
     * Falls back to "other" when the key is absent, but stays null if the fragment has no
     * arguments bundle at all; it is reported in the leave-time tracking event.
     */
    private var source: String? = null

    /**
     * Records whether the last bank-type switch hid the account-type block (true means mainland).
     * updateAccountTypeVisibility only writes it once firstLoad is false, so it stays null through
     * setup and the first cardInfo emission. While it is null, selectBankType leaves bankName
     * alone.
     */
    private var accountHidden: Boolean? = null
    /**
     * 1: others bank name, 2: trans others bank name
     */
    private var pickTarget = 0
    /**
     * True while tv_bank_name_other shows "其他". In that state the bank name is typed into
     * ed_bank_name_other, and the cardInfo observer writes bankName into that edit box instead of
     * the label.
     */
    private var otherBankFlag = false
    /**
     * Same role as otherBankFlag for the transfer bank: with "其他" picked, transBankName comes from
     * ed_trans_bank_name.
     */
    private var transOtherBankFlag = false


    /**
     * 对应账号类型展示不一样的埋点
     */
    private fun getAccountTypeName(): String {
        // Every tracking event on this screen takes its "type" parameter from here: "ayers" only
        // for the AYERS default account, "ib" for anything else.
        return when (TradeAccountManager.defaultAccountType) {
            TradeAccountType.AYERS -> "ayers"
            else -> "ib"
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_add_card
    }

    /**
     * Switches the layout and the card model to one of three bank types; any other string changes
     * nothing. accountHidden is tested inside modifyCard before updateAccountTypeVisibility
     * overwrites it, so the test sees the previous selection. Each branch ends with
     * refreshCardInfo so the model changes reach the observers.
     */
    private fun selectBankType(bankType: String) {
        // Mainland layout: the free-text name row is shown, and the account-type, bank-code,
        // overseas and transfer sections are hidden. The camera button stays visible.
        if (bankType == BankCardInfo.CN_BANK_TYPE) {
            (requireView().findViewById<AutoFontTextView>(R.id.tv_bank_type)).text = "中国大陆银行"
            updateOverseasVisibility(false)
            viewModel?.modifyCard {
                // The account-type selector is hidden for mainland cards, so any earlier account
                // type is blanked.
                bankAccountType = ""
                this.bankType = BankCardInfo.CN_BANK_TYPE
                transCheck = BankCardInfo.UNCHECK_TRANS
                // accountHidden == false means the previous switch was to HK or overseas, whose
                // bank name came from the picker. Moving to mainland therefore clears it; a null
                // value (nothing switched yet) keeps the loaded name.
                if (accountHidden != null && accountHidden != true) {
                    bankName = ""
                }
            }
            // Besides hiding the transfer rows, this also calls setTransChecked(false) on the view
            // model.
            updateTransBankVisibility(false)
            updateAccountTypeVisibility(true)
            updateCameraVisibility(false)
            viewModel?.refreshCardInfo()
        } else if (bankType == BankCardInfo.HK_BANK_TYPE) {
            (requireView().findViewById<AutoFontTextView>(R.id.tv_bank_type)).text = "中国香港银行"
            updateOverseasVisibility(false)
            updateTransBankVisibility(false)
            viewModel?.modifyCard {
                // A card that already has an account type keeps it; only an empty one defaults to
                // HK.
                if (bankAccountType.isNullOrEmpty()) bankAccountType = BankCardInfo.HK
                this.bankType = BankCardInfo.HK_BANK_TYPE
                transCheck = BankCardInfo.UNCHECK_TRANS
                // true here means the previous switch was to mainland, whose typed name must not
                // stay in the picker row. Blanking the label fires its watcher, which restores the
                // hint and hides the logo.
                if (accountHidden != null && accountHidden == true) {
                    bankName = ""
                    requireView().findViewById<AutoFontTextView>(R.id.tv_bank_name_other).text = ""
                }
            }
            updateAccountTypeVisibility(false)
            updateCameraVisibility(true)
            viewModel?.refreshCardInfo()
        } else if (bankType == BankCardInfo.NRB_BANK_TYPE) {
            requireView().findViewById<AutoFontTextView>(R.id.tv_bank_type).text = "境外银行"
            updateOverseasVisibility(true)
            viewModel?.modifyCard {
                // Overseas cards default to the US account type when none is set.
                if (bankAccountType.isNullOrEmpty()) bankAccountType = BankCardInfo.US
                this.bankType = BankCardInfo.NRB_BANK_TYPE
                // On the first load the transfer choice saved with the card is kept; a later
                // switch by the user resets it.
                if (!firstLoad) {
                    transCheck = BankCardInfo.UNCHECK_TRANS
                }
                if (accountHidden != null && accountHidden == true) {
                    bankName = ""
                    requireView().findViewById<AutoFontTextView>(R.id.tv_bank_name_other).text = ""
                }
            }
            // A user switch to overseas shows the transfer rows and ticks the box. On first load
            // the box only mirrors transCheck == 1. CheckBox fires its change listener only when
            // the state actually changes, so an unticked box that stays unticked leaves the
            // transfer rows as the earlier HK layout set them (hidden).
            if (!firstLoad) {
                updateTransBankVisibility(true)
                requireView().findViewById<CheckBox>(R.id.cb_trans_bank).isChecked = true
            } else {
                requireView().findViewById<CheckBox>(R.id.cb_trans_bank).isChecked =
                    viewModel?.cardInfo?.value?.transCheck == 1
            }
            updateAccountTypeVisibility(false)
            updateCameraVisibility(false)
            viewModel?.refreshCardInfo()
        }

    }

    /**
     * The camera button is hidden only for HK cards; mainland and overseas cards show it (the view
     * model's recognizeCard also takes a mainland card's bank name). The account field's end margin
     * widens from 4dp to 16dp when the button is gone.
     */
    private fun updateCameraVisibility(hide: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_camera).visibility =
            if (hide) View.GONE else View.VISIBLE
        // The margin is changed on the existing layout params of the account field, with no new
        // params object set.
        val edBankAccount = requireView().findViewById<EditText>(R.id.ed_bank_account)
        (edBankAccount.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
            DisplayUtils.dip2px(context, if (hide) 16f else 4f)
    }

    /**
     * True until the first cardInfo emission has been handled. It gates the accountHidden
     * bookkeeping, the transCheck reset and the checkbox handling in selectBankType, so the loaded
     * card's choices survive the initial layout.
     */
    private var firstLoad = true

    /**
     * hide = true is the mainland layout: the account-type, bank-code and bank-picker rows go and
     * the free-text mainland name row appears. Showing the rows does not reveal
     * ed_bank_name_other; the bank-name label's watcher shows it only when "其他" is picked.
     */
    private fun updateAccountTypeVisibility(hide: Boolean) {
        if (!firstLoad) accountHidden = hide
        (requireView().findViewById<LinearLayout>(R.id.ll_acc_type_container)).visibility =
            if (hide) View.GONE else View.VISIBLE
        (requireView().findViewById<LinearLayout>(R.id.ll_bank_code)).visibility =
            if (hide) View.GONE else View.VISIBLE

        (requireView().findViewById<ConstraintLayout>(R.id.ll_card_name_other)).visibility =
            if (hide) View.GONE else View.VISIBLE

        (requireView().findViewById<LinearLayout>(R.id.ll_card_name_cn)).visibility =
            if (hide) View.VISIBLE else View.GONE

        if (hide)
            requireView().findViewById<EditText>(R.id.ed_bank_name_other).visibility = View.GONE
    }

    /**
     * One flag drives every overseas-only row together. The branch-code row is set to GONE on
     * every call, whatever the flag.
     */
    private fun updateOverseasVisibility(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        (requireView().findViewById<LinearLayout>(R.id.ll_addr)).visibility = visibility
        (requireView().findViewById<LinearLayout>(R.id.ll_swift_code)).visibility = visibility
        (requireView().findViewById<LinearLayout>(R.id.ll_branch_code)).visibility = View.GONE

        (requireView().findViewById<LinearLayout>(R.id.ll_trans_bank)).visibility = visibility
        (requireView().findViewById<AutoFontTextView>(R.id.tv_outer_card)).visibility = visibility
        (requireView().findViewById<LinearLayout>(R.id.ll_bank_nation)).visibility = visibility
    }

    /**
     * Toggles every transfer-bank row, the tip under the checkbox and the view model's transfer
     * flag together. ed_trans_bank_name is only hidden here; it reappears through the
     * tv_trans_bank_name watcher when "其他" is picked and the name row is visible.
     */
    private fun updateTransBankVisibility(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        (requireView().findViewById<LinearLayout>(R.id.ll_trans_bank_branch_code)).visibility =
            visibility
        (requireView().findViewById<ConstraintLayout>(R.id.ll_trans_bank_name)).visibility = visibility
        (requireView().findViewById<LinearLayout>(R.id.ll_trans_bank_code)).visibility = visibility
        (requireView().findViewById<LinearLayout>(R.id.ll_trans_bank_swift_code)).visibility = visibility
        (requireView().findViewById<LinearLayout>(R.id.ll_trans_bank_addr)).visibility = visibility
        (requireView().findViewById<LinearLayout>(R.id.ll_trans_bank_nation)).visibility = visibility
        if (!show)
            requireView().findViewById<EditText>(R.id.ed_trans_bank_name).visibility = View.GONE

        updateTransTipVisibility(show)
        viewModel?.setTransChecked(show)
    }

    private fun updateTransTipVisibility(show: Boolean) {
        requireView().findViewById<AutoFontTextView>(R.id.cb_trans_bank_tip).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Seeds the view model with the card being edited, or with an empty one for tradeAccountType,
     * then observes each LiveData. Each observe call is in its own try/catch that only prints the
     * stack trace. A throw from one registration, such as the !! on a null LiveData, therefore
     * skips only that observer and the later ones still register.
     */
    private fun initViewModel() {
        card?.run {
            viewModel?.setCardInfo(tradeAccountType, this)
        }
            ?: run {
                viewModel?.setCardInfo(tradeAccountType)
            }
        try {
            viewModel?.cusInfo!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<CusInfo> { cusInfo ->
                if (cusInfo.lastName.isEmpty() || cusInfo.firstName.isEmpty()) {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_tips).text =
                        "请绑定您同名的银行账户，不接受绑定他人或联名银行账户"
                } else {
                    val left = "("
                    val right = ")"
                    val name = "$left${cusInfo.lastName} ${cusInfo.firstName}$right"
                    val text = "请绑定您同名${name}的银行账户，不接受绑定他人或联名银行账户"
                    val spannableString = SpannableStringBuilder(text)
                    val indexOf = spannableString.indexOf(name)
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context!!,
                                R.color.common_label_15
                            )
                        ), indexOf, indexOf + name.length, 33
                    )
                    requireView().findViewById<AutoFontTextView>(R.id.tv_tips).text =
                        spannableString
                    // Prefills the English-name field only if the card has no enName yet. This
                    // handles customer info arriving after the card; the cardInfo observer handles
                    // the reverse order.
                    viewModel!!.cardInfo.value?.run {
                        if (enName.isNullOrEmpty()) {
                            requireView().findViewById<AutoFontEditText>(R.id.ed_pinying).setText("${cusInfo.lastName} ${cusInfo.firstName}")
                        }
                    }
                }
                (requireView().findViewById<AutoFontTextView>(R.id.tv_username)).text =
                    cusInfo.name

                // Mainland customers get a free-text nation field. Everyone else gets the tappable
                // nation text and its icon, which open PickBankLocalDialog.
                val isChina = cusInfo.isChina()
                requireView().findViewById<AutoFontTextView>(R.id.ed_bank_nation).visibility =
                    if (isChina) View.GONE else View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_bank_local).visibility =
                    if (isChina) View.GONE else View.VISIBLE
                requireView().findViewById<AutoFontEditText>(R.id.ed_bank_nation_et).visibility =
                    if (isChina) View.VISIBLE else View.GONE
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }



        try {
            viewModel?.accountTypeList!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(Observer<List<String>> {
                    // With more than one account type, the row is enabled and shows a drop-down
                    // arrow; with one type or none it is disabled and the arrow is gone.
                    if (it.size > 1) {
                        requireView().findViewById<LinearLayout>(R.id.ll_acc_type).isEnabled = true
                        requireView().findViewById<ImageView>(R.id.iv_acc_type_drop).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_acc_type).isEnabled = false
                        requireView().findViewById<ImageView>(R.id.iv_acc_type_drop).visibility =
                            View.GONE
                    }
                })
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        try {
            viewModel?.accTypeName!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                requireView().findViewById<AutoFontTextView>(R.id.tv_acc_type).text = it
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        try {
            // Shows the picked nation and sets its text colour to common_text_1.
            viewModel?.bankNation!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                requireView().findViewById<AutoFontTextView>(R.id.ed_bank_nation).text = it
                requireView().findViewById<AutoFontTextView>(R.id.ed_bank_nation)
                    .setTextColor(resources.getColor(R.color.common_text_1))
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        try {
            // Copies every model field into its view. The text watchers were attached before
            // initViewModel ran, so each setText here fires the matching watcher, which writes the
            // value back through modifyCard.
            viewModel?.cardInfo!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<BankCardInfo> {
                requireView().findViewById<AutoResizeEditText>(R.id.ed_bank_account).setText(it.bankAccount)
                if (BankCardInfo.CN_BANK_TYPE == it.bankType) {
                    requireView().findViewById<EditText>(R.id.ed_bank_name_cn).setText(it.bankName)
                } else if (otherBankFlag) {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_bank_name_other).text = "其他"
                    requireView().findViewById<EditText>(R.id.ed_bank_name_other).setText(it.bankName, TextView.BufferType.EDITABLE)
                } else {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_bank_name_other).text = it.bankName
                }
                requireView().findViewById<AutoFontEditText>(R.id.ed_bank_addr).setText(it.bankAddress)
                requireView().findViewById<AutoFontEditText>(R.id.ed_bank_code).setText(it.bankCode)
                requireView().findViewById<AutoFontEditText>(R.id.ed_branch_code).setText(it.branchCode)
                requireView().findViewById<AutoFontEditText>(R.id.ed_swift_code).setText(it.swiftCode)

                requireView().findViewById<AutoFontEditText>(R.id.ed_trans_bank_addr).setText(it.transBankAddress)
                requireView().findViewById<AutoResizeEditText>(R.id.ed_trans_bank_code).setText(it.transBankCode)
                if (transOtherBankFlag) {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_trans_bank_name).text = "其他"

                    requireView().findViewById<EditText>(R.id.ed_trans_bank_name).setText(
                        it.transBankName,
                        TextView.BufferType.EDITABLE
                    )
                } else {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_trans_bank_name).text = it.transBankName
                }
                requireView().findViewById<AutoFontEditText>(R.id.ed_trans_swift_code).setText(it.transSwiftCode)
                // This field and its watcher both map to transBankAccount, not to a branch-code
                // property.
                requireView().findViewById<AutoFontEditText>(R.id.ed_trans_branch_code).setText(it.transBankAccount)
                requireView().findViewById<AutoFontEditText>(R.id.ed_trans_bank_nation).setText(it.transBankNation)
                requireView().findViewById<AutoFontTextView>(R.id.ed_bank_nation).text = it.bankNation
                requireView().findViewById<AutoFontEditText>(R.id.ed_bank_nation_et).setText(it.bankNation)

                // Only the first emission applies the card's stored bank type, defaulting to HK
                // when it is null. firstLoad is cleared afterwards, so selectBankType's first-load
                // paths run exactly once.
                if (firstLoad) {
                    selectBankType(it.bankType ?: BankCardInfo.HK_BANK_TYPE)
                    firstLoad = false
                }
                // An empty enName is filled from the customer's "last first" name if customer info
                // has already loaded. That setText passes through the ed_pinying watcher, which
                // upper-cases the last letter and stores enName.
                if (it.enName.isNullOrEmpty()) {
                    viewModel!!.cusInfo.value?.run {
                        requireView().findViewById<AutoFontEditText>(R.id.ed_pinying).setText("$lastName $firstName")
                    }
                } else {
                    requireView().findViewById<AutoFontEditText>(R.id.ed_pinying).setText(it.enName)
                }
                (requireView().findViewById<AutoFontTextView>(R.id.tv_acc_type)).text =
                    it.getAccTypeName()
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // The add/save button is enabled only while the view model reports the fields as
            // valid.
            viewModel?.fieldsValid!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                requireView().findViewById<AutoFontTextView>(R.id.tv_add_card).isEnabled = it
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // Only hides the keyboard; the Boolean value is not read.
            viewModel?.saveSuccess!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                hideSoftInput()
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            viewModel?.message!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<String> {
                ToastUtils.show(it)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // Every emission shows the duplicate-card dialog; the Int value is not inspected.
            viewModel?.verifyStatus!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int> {
                val dlg = CommonDialogBuilder()
                dlg.setContentText("请不要重复绑定同一张银行卡，换一张银行卡试试吧")
                dlg.setContentGravity(Gravity.CENTER)
                dlg.mWidth = DisplayUtils.dip2px(requireActivity(), 280F)
                val top = DisplayUtils.dip2px(requireActivity(), 23f)
                val bottom = DisplayUtils.dip2px(requireActivity(), 24f)
                dlg.setMargins(top = top, bottom = bottom)
                dlg.setRightAction("确定").setLeftColor(Color.parseColor("#5694F0"))
                dlg.create(requireActivity()).show()
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for this fragment's requestCode with RESULT_OK are handled. The first
        // selected image's compressed file goes to recognizeCard, and an empty selection is
        // ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val images = PictureSelector.obtainMultipleResult(data)
            if (images.size >= 1) {
                viewModel?.recognizeCard(images[0].compressPath)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            card = getParcelable("card")
            // The containsKey check keeps "not given" as null instead of getInt's default of 0.
            tradeAccountType = if (containsKey("TradeAccountType")) getInt("TradeAccountType") else null
            source = if (containsKey("source")) getString("source") else "other"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register in onViewCreated, which runs again when the view is made again.
        EventBus.getDefault().unregister(this)
        // Reports the leave time and the stay time in milliseconds. A second event named
        // "enter_addcard" then carries the source and the same duration as a string.
        SensorsDataHelper.SensorsDataBuilder().withEventName("leave_addcard")
            .withParam("out_time", System.currentTimeMillis())
            .withParam("stay_time", System.currentTimeMillis() - enterTime)
            .withParam("type", getAccountTypeName())
            .track()
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("enter_addcard")
            .withParam("source", source)
            .withParam("type", getAccountTypeName())
            .withParam("time", (System.currentTimeMillis() - enterTime).toString())
            .track()
    }

    companion object {
        /**
         * Puts TradeAccountType only when it is non-null, which matches the containsKey check in
         * onCreate. source is always put.
         */
        fun newInstance(
            tradeAccountType: Int? = null,
            source: String = "other"
        ): AddCardFragment = AddCardFragment().apply {
            arguments = Bundle().apply {
                tradeAccountType?.run {
                    putInt("TradeAccountType", this)
                }
                putString("source", source)
            }
        }
    }

    /**
     * The same code is passed to PictureSelector.forResult and compared in onActivityResult.
     */
    private val requestCode = 100

    /**
     * EventBus delivers this only while the fragment is registered, between onViewCreated and
     * onDestroyView. pickTarget chooses which row receives the bank: 1 the card's bank, 2 the
     * transfer bank, anything else is ignored. Setting the label and code fires their watchers,
     * which store the name and code in the card model.
     */
    @Subscribe
    fun onSelectBankEvent(event: BankSelectEvent) {
        /**
         * 1: others bank name, 2: trans others bank name
         */
        when (pickTarget) {
            1 -> {
                requireView().findViewById<AutoFontTextView>(R.id.tv_bank_name_other).text = event.bankName
                requireView().findViewById<AutoFontEditText>(R.id.ed_bank_code).setText(event.bankCode, TextView.BufferType.EDITABLE)
                // The logo is loaded at 20dp square, with the default bank icon as placeholder and
                // error image.
                Glide.with(this).asDrawable().load(event.bankLogo).apply(RequestOptions()
                    .override(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt())
                    .error(R.drawable.ic_bank_default)
                    .placeholder(R.drawable.ic_bank_default)).into(object : ImageViewTarget<Drawable>(requireView().findViewById<ImageView>(R.id.iv_add_card_name_other)) {
                    // Looks the ImageView up again through the fragment's current view with safe
                    // calls, so a load that finishes after the view is gone sets nothing.
                    override fun setResource(resource: Drawable?) {
                        this@AddCardFragment.view?.findViewById<ImageView>(R.id.iv_add_card_name_other)?.setImageDrawable(resource)
                    }
                })
            }
            2 -> {
                requireView().findViewById<AutoFontTextView>(R.id.tv_trans_bank_name).text = event.bankName
                requireView().findViewById<AutoResizeEditText>(R.id.ed_trans_bank_code).setText(event.bankCode, TextView.BufferType.EDITABLE)
                Glide.with(this).asDrawable().load(event.bankLogo).apply(RequestOptions()
                    .override(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt())
                    .error(R.drawable.ic_bank_default)
                    .placeholder(R.drawable.ic_bank_default)).into(object : ImageViewTarget<Drawable>(requireView().findViewById<ImageView>(R.id.iv_add_trans_card_name)) {
                    override fun setResource(resource: Drawable?) {
                        this@AddCardFragment.view?.findViewById<ImageView>(R.id.iv_add_trans_card_name)?.setImageDrawable(resource)
                    }
                })
            }
        }
    }

    /**
     * Order matters: the EventBus registration, entry tracking and all listeners come first, then
     * the HK layout, and initViewModel last. That way the first data emission finds every watcher
     * attached and flows back into the model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        enterTime = System.currentTimeMillis()
        SensorsDataHelper.SensorsDataBuilder().withEventName("enter_addcard")
            .withParam("in_time", enterTime)
            .withParam("type", getAccountTypeName())
            .track()
        // Edit mode only relabels the title and the button; which save call runs is decided again
        // at confirm time.
        if (card != null) {
            requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setTitle("修改银行卡")
            requireView().findViewById<AutoFontTextView>(R.id.tv_add_card).text = "保存"
        }

        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, viewId: Int) {
                // Only the left-icon tap is handled, and all it does is hide the soft keyboard.
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    hideSoftInput()
                }
            }
        })

        requireView().findViewById<AutoFontTextView>(R.id.tv_outer_card).setOnClickListener {
            val dialog = CommonDialogBuilder()
                .setLayoutId(R.layout.layout_card_custom_dlg)
                .setLeftAction("取消")
                .setRightAction("我知道了")
                .create(context!!)
            dialog.show()

        }

        (requireView().findViewById<LinearLayout>(R.id.ll_acc_type)).setOnClickListener {
            // The dialog opens only when the view model has account types, starting from the
            // card's current type or "" when there is none. A pick goes to setBankAccountType.
            if (viewModel?.queryAccountTypes()!!.isNotEmpty()) {
                AccountTypeDialog(
                    requireActivity(),
                    viewModel!!.cardInfo.value!!.bankAccountType ?: ""
                ).apply {
                    listener = {
                        viewModel?.setBankAccountType(it)
                    }
                }.show()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_bank_type).onClick {
            if (viewModel?.cardInfo != null) {
                // The dialog gets the current bank type and whether this is a China account. A
                // pick runs selectBankType, by which time firstLoad is normally false.
                BankTypeDialog(requireActivity(), viewModel!!.cardInfo.value!!.bankType ?: "", viewModel!!.isChinaAccount()).apply {
                    listener = {
                        selectBankType(it)
                    }
                }.show()
            }
        }

        (requireView().findViewById<TextView>(R.id.tv_camera)).setOnClickListener {
            // Asks for CAMERA and READ_EXTERNAL_STORAGE. Only a true result opens the picker:
            // single image, camera allowed, compressed, returning with requestCode. The tracking
            // event below fires on every tap, granted or not.
            PermissionRequester.with(requireActivity()).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(object : NBSubscriber<Boolean>() {
                override fun onError(e: com.nortevio.nbframework.ApiException?) {
                    super.onError(e)
                }

                override fun onNext(t: Boolean?) {
                    if (t == true) {
                        PictureSelector.create(this@AddCardFragment)
                            .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                            .isCamera(true)
                            .isCompress(true)
                            .hideBottomControls(true)
                            .imageEngine(com.nortevio.support.core.utils.GlideEngine.createGlideEngine())
                            .setPictureStyle(com.luck.picture.lib.style.PictureParameterStyle.ofDefaultStyle())
                            .selectionMode(com.luck.picture.lib.config.PictureConfig.SINGLE)
                            .forResult(requestCode)
                    }

                }
            })
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_addcard_pztk").withParam("type", getAccountTypeName()).track()
        }

        requireView().findViewById<AutoFontTextView>(R.id.tv_add_card).setOnClickListener {

            // Before saving, the user must confirm the trimmed English name, which is highlighted
            // in the text. "返回修改" just closes the dialog.
            val dlg = CommonDialogBuilder()
            dlg.setLayoutId(R.layout.common_txt_dialog_layout)
            dlg.setShowClose(false)
            dlg.setTitle("信息确认")
            val engName = requireView().findViewById<AutoFontEditText>(R.id.ed_pinying).text.toString().trim()
            val detailStr = "请确认英文姓名或拼音：\n$engName  与银行预留的一致。"
            val span = SpannableStringBuilder(detailStr)
            // An empty engName gives indexOf 0 and a zero-length span, so nothing is highlighted.
            val start = span.indexOf(engName)
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.common_label_15)), start, start + engName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            dlg.setContentText(span)
            dlg.setLineExtra(DisplayUtils.dip2px(context, 5F).toFloat())
            dlg.setTextSize(15F)
            dlg.setContentGravity(Gravity.CENTER)
            dlg.mWidth = DisplayUtils.dip2px(requireActivity(), 295F)
            dlg.setLeftAction("返回修改", {})
                .setRightAction("确认并继续", {
                    // With transCheck 0, every transfer-bank field on the current card object is
                    // nulled in place before saving. Any other value, including null, keeps them.
                    when (viewModel?.cardInfo?.value?.transCheck) {
                        0 -> {
                            viewModel?.cardInfo?.value?.apply {
                                transBankAddress = null
                                transBankNation = null
                                transBankCode = null
                                transBankName = null
                                transBankAccount = null
                                transSwiftCode = null
                            }
                        }
                    }
                    // An existing card is updated; otherwise a new one is added.
                    card?.run {
                        viewModel?.updateCard()
                    }
                        ?: run {
                            viewModel?.addCard()
                        }
                    // The popup-confirm event is sent only for AYERS accounts; the add event is
                    // sent for all.
                    if (TradeAccountManager.defaultAccountType == TradeAccountType.AYERS) {
                        SensorsDataHelper.SensorsDataBuilder().withEventName("click_addcard_Popup_next").track()
                    }
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_addcard_add").withParam("type", getAccountTypeName()).track()
                })
                .create(requireActivity())
                .show()


        }
        requireView().findViewById<CheckBox>(R.id.cb_trans_bank).typeface =
            AutoFontTextView.createTypeface(
                requireView().findViewById<CheckBox>(R.id.cb_trans_bank).context,
                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular] ?: ""
            )
        // Ticking or unticking drives the transfer rows, the tip and the view model's transfer
        // flag together through updateTransBankVisibility.
        requireView().findViewById<CheckBox>(R.id.cb_trans_bank).setOnCheckedChangeListener { buttonView, isChecked ->
            updateTransBankVisibility(isChecked)
        }
        requireView().findViewById<AutoResizeEditText>(R.id.ed_bank_account).typeface =
            AutoFontTextView.createTypeface(
                requireView().findViewById<AutoResizeEditText>(R.id.ed_bank_account).context,
                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowMedium] ?: ""
            )
        requireView().findViewById<AutoResizeEditText>(R.id.ed_trans_bank_code).typeface =
            AutoFontTextView.createTypeface(
                requireView().findViewById<AutoResizeEditText>(R.id.ed_trans_bank_code).context,
                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowMedium] ?: ""
            )

        // Lays out the HK case before any data arrives. The card's real type is applied later by
        // the first cardInfo emission, and firstLoad keeps accountHidden null during this call.
        selectBankType(BankCardInfo.HK_BANK_TYPE)

        (requireView().findViewById<AutoFontTextView>(R.id.ed_bank_nation)).setOnClickListener {
            // Opens the nation picker at the card's current nation. A pick is stored on the card
            // and also posted to bankNation, whose observer shows it and sets its colour.
            PickBankLocalDialog(requireActivity(), viewModel!!.cardInfo.value!!.bankNation ?: "").apply {
                listener = {
                    viewModel?.modifyCard { bankNation = it }
                    viewModel?.setBankNation(it)
                }
            }.show()
        }

        (requireView().findViewById<AutoFontEditText>(R.id.ed_pinying)).addTextChangedListener(object : SimpleTextWatcher() {
            // Filters only the last character on each change. A lower-case letter is replaced by
            // its upper-case form: 'a' (97) minus 32 gives 'A' (65). A leading space, or any other
            // character that is neither A–Z nor a space, is deleted. Each replace or delete
            // re-enters this method, which then finds an acceptable last character and stops.
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val length = s!!.length
                if (length == 0) return
                // Upper-case lower-case letters; drop anything else but letters and non-leading spaces
                try {
                    val char = s.last()
                    if (char in 'a'..'z') {
                        s.replace(s.length - 1, s.length, (char - 32).toString())
                    } else if ((char == ' ' && s.length == 1) || (char !in 'A'..'Z' && char != ' ')) {
                        s.delete(s.length - 1, s.length)
                    }

                } catch (ignored: Throwable) {
                }

            }

            // Stores the text before and after each correction; the last call, made after the fix,
            // leaves the filtered name in enName.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { enName = s.toString() }
            }

        })

        (requireView().findViewById<AutoResizeEditText>(R.id.ed_bank_account)).setRawInputType(InputType.TYPE_CLASS_TEXT)
        (requireView().findViewById<AutoResizeEditText>(R.id.ed_bank_account)).addTextChangedListener(object : SimpleTextWatcher() {
            // Combined with the raw text input type, this lets letters and digits through. Only
            // the newly ended character is checked: typing a space or "-" after "62" trims the
            // text back to "62".
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val length = s!!.length
                if (length == 0) return
                // Only letters and digits are allowed
                try {
                    val char = s.last()
                    if (char == ' ' || (char !in 'a'..'z') && (char !in 'A'..'Z') && (char !in '0'..'9')) {
                        s.delete(s.length - 1, s.length)
                    }
                } catch (ignored: Throwable) {
                }

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Every keystroke, and every setText from the cardInfo observer, updates
                // bankAccount in the model.
                viewModel?.modifyCard { bankAccount = s.toString() }
            }
        })

        (requireView().findViewById<AutoFontEditText>(R.id.ed_bank_addr)).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { bankAddress = s.toString() }
            }

        })

        (requireView().findViewById<AutoFontEditText>(R.id.ed_bank_code)).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { bankCode = s.toString() }
            }

        })

        requireView().findViewById<EditText>(R.id.ed_bank_name_cn).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { bankName = s.toString() }
            }
        })

        (requireView().findViewById<AutoFontTextView>(R.id.tv_bank_name_other)).addTextChangedListener(object : SimpleTextWatcher() {
            // An empty label shows the "请选择银行名称" hint and hides the logo. "其他" switches to free
            // text: otherBankFlag is set and an empty ed_bank_name_other appears, whose watcher
            // then supplies bankName. Any other label is stored directly as bankName, and the box
            // is hidden.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (s.isNullOrEmpty()) {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_bank_name_other).hint = "请选择银行名称"
                    requireView().findViewById<ImageView>(R.id.iv_add_card_name_other).visibility = View.GONE
                } else {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_bank_name_other).hint = ""
                    requireView().findViewById<ImageView>(R.id.iv_add_card_name_other).visibility = View.VISIBLE
                }

                viewModel?.modifyCard {
                    if ("其他" == s.toString()) {
                        otherBankFlag = true
                        requireView().findViewById<EditText>(R.id.ed_bank_name_other).visibility = View.VISIBLE
                        requireView().findViewById<EditText>(R.id.ed_bank_name_other).setText("", TextView.BufferType.EDITABLE)
                    } else {
                        otherBankFlag = false
                        bankName = s.toString()
                        requireView().findViewById<EditText>(R.id.ed_bank_name_other).visibility = View.GONE
                    }
                }
            }
        })

        (requireView().findViewById<AutoFontEditText>(R.id.ed_branch_code)).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { branchCode = s.toString() }
            }

        })

        (requireView().findViewById<AutoFontEditText>(R.id.ed_swift_code)).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)

                viewModel?.modifyCard { swiftCode = s.toString() }
            }

        })

        (requireView().findViewById<AutoFontEditText>(R.id.ed_trans_bank_addr)).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { transBankAddress = s.toString() }
            }

        })

        (requireView().findViewById<AutoResizeEditText>(R.id.ed_trans_bank_code)).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { transBankCode = s.toString() }
            }

        })

        (requireView().findViewById<AutoFontTextView>(R.id.tv_trans_bank_name)).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (s.isNullOrEmpty()) {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_trans_bank_name).hint = "请选择银行名称"
                    requireView().findViewById<ImageView>(R.id.iv_add_trans_card_name).visibility = View.GONE
                } else {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_trans_bank_name).hint = ""
                    requireView().findViewById<ImageView>(R.id.iv_add_trans_card_name).visibility = View.VISIBLE
                }
                viewModel?.modifyCard {
                    // Same scheme as the main bank label, except the free-text box is shown only
                    // while the transfer-name row itself is visible.
                    if ("其他" == s.toString()) {
                        transOtherBankFlag = true
                        if (requireView().findViewById<ConstraintLayout>(R.id.ll_trans_bank_name).visibility == View.VISIBLE) {
                            requireView().findViewById<EditText>(R.id.ed_trans_bank_name).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<EditText>(R.id.ed_trans_bank_name).visibility = View.GONE
                        }
                        requireView().findViewById<EditText>(R.id.ed_trans_bank_name).setText("", TextView.BufferType.EDITABLE)
                    } else {
                        transOtherBankFlag = false
                        transBankName = s.toString()
                        requireView().findViewById<EditText>(R.id.ed_trans_bank_name).visibility = View.GONE
                    }
                }
            }

        })

        (requireView().findViewById<AutoFontEditText>(R.id.ed_trans_branch_code)).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { transBankAccount = s.toString() }
            }

        })

        (requireView().findViewById<AutoFontEditText>(R.id.ed_trans_swift_code)).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { transSwiftCode = s.toString() }
            }

        })

        (requireView().findViewById<AutoFontEditText>(R.id.ed_bank_nation_et)).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel!!.modifyCard { bankNation = s.toString() }
            }

        })


        (requireView().findViewById<AutoFontEditText>(R.id.ed_trans_bank_nation)).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel!!.modifyCard { transBankNation = s.toString() }
            }

        })


        // Tracks the user starting to type the card number, once each time the field gains focus.
        requireView().findViewById<AutoResizeEditText>(R.id.ed_bank_account).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_addcard_input_cardnumber").withParam("type", getAccountTypeName()).track()
                }
            }

        requireView().findViewById<AutoFontTextView>(R.id.tv_bank_code_tip).onClick {
            // The bank-code table opens in a web view through the routed app service; if the route
            // does not resolve to AppRouterService, the tap does nothing.
            val router = ARouter.getInstance().build("/appModule/service/appService").navigation()
            if (router is AppRouterService) router.jumpToWebView(requireActivity(), DomainUtil.getPageUrl(PageType.BANK_CODE_LIST), "银行编号对照表", true, true, false, false, false, false)
        }
        requireView().findViewById<ConstraintLayout>(R.id.ll_card_name_other).onClick {
            // pickTarget is set before the bank list opens, so the BankSelectEvent that comes back
            // fills the card's own bank row.
            pickTarget = 1
            val router = ARouter.getInstance().build("/appModule/service/appService").navigation()
            if (router is AppRouterService) router.jumpToWebView(requireActivity(), DomainUtil.getPageUrl(PageType.BANK_LIST), "选择银行名称", true, true, false, false, false, false)
        }
        requireView().findViewById<ConstraintLayout>(R.id.ll_trans_bank_name).onClick {
            // Target 2 sends the returned bank to the transfer-bank row instead.
            pickTarget = 2
            val router = ARouter.getInstance().build("/appModule/service/appService").navigation()
            if (router is AppRouterService) router.jumpToWebView(requireActivity(), DomainUtil.getPageUrl(PageType.BANK_LIST), "选择银行名称", true, true, false, false, false, false)
        }

        // Once "其他" is picked for the card's bank, this box is the source of bankName.
        requireView().findViewById<EditText>(R.id.ed_bank_name_other).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { bankName = s.toString() }
            }
        })

        // Once "其他" is picked for the transfer bank, this box is the source of transBankName.
        requireView().findViewById<EditText>(R.id.ed_trans_bank_name).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel?.modifyCard { transBankName = s.toString() }
            }
        })

        // Runs after every watcher and listener is attached, so the values loaded into the views
        // pass through them into the model.
        initViewModel()
    }
}

/*
 * Drives a deposit guide screen. On view creation it copies the account type from the parent
 * TradeParentViewModel into its own view model, wires the click handlers and banner paging, and
 * then observes the banner, account-label and open-status LiveData. The open-status observer sets
 * depositStatus, which the click handlers later attach to analytics events, so status-dependent
 * tracking only carries a value once that LiveData has emitted. The banner and the BannerIndicator
 * are kept in step both ways: page changes select an indicator position, and indicator changes
 * resize the indicator views.
 */
package com.velretro.trade.module.main

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.mt.trade.base.data.SecType
import com.mt.trade.base.interceptor.TradeClient
import com.velretro.trade.R
import com.velretro.trade.module.ipo.BannerViewHolder
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.ServiceTelephoneDialog
import com.sina.ggt.widget.TextViewUtils
import com.sina.ggt.widget.gridViewPager.BannerIndicator
import org.greenrobot.eventbus.EventBus

class TradeDepositGuideFragment : BaseVMFragment<DepositGuidViewModel>() {
    /**
     * Holds "already" or "never" from the open-status observer and stays null until that LiveData
     * emits. While it is null, the deposit click skips its analytics event, but the question and
     * phone clicks still send theirs with a null type.
     */
    private var depositStatus: String? = null

    override fun getLayoutResId(): Int = R.layout.fragment_trade_deposit_guide

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val guideViewModel = getViewModel()!!
        val parentViewModel = try {
            ViewModelLookup.findFragmentViewModel(this, TradeParentViewModel::class.java)
        } catch (e: Throwable) {
            null
        }
        // Must run before setupViews and observeViewModels, because the tips observer and the
        // check-deposit click read accountType from the guide view model.
        guideViewModel.accountType = parentViewModel!!.accountType
        setupViews()
        observeViewModels()
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Posts the common background colour, wrapped in ColorDrawableHolder, on the EventBus each
        // time visibility changes; the visible flag is not checked, so it posts for both true and
        // false.
        EventBus.getDefault().post(ColorDrawableHolder(ColorDrawable(ContextCompat.getColor(context!!, R.color.common_background))))
    }

    private fun setupViews() {
        // Colours the given keyword inside the deposit_success_tip text with common_text_5 before
        // the result is set on tv_title.
        val title = TextViewUtils.highlight(context, resources.getString(R.string.deposit_success_tip), "入金",
                ContextCompat.getColor(context!!, R.color.common_text_5), 0, 0)
        view?.findViewById<AutoFontTextView>(R.id.tv_title)?.text = title

        requireView().findViewById<AutoFontTextView>(R.id.tv_deposit).setOnClickListener {
            // The init block looks up the parent view model again at click time and passes that
            // accountType, not the copy held by the guide view model.
            TradeClient.sendWithInit(requireActivity(), 31) {
                val parentViewModel = try {
                    ViewModelLookup.findFragmentViewModel(this@TradeDepositGuideFragment, TradeParentViewModel::class.java)
                } catch (e: Throwable) {
                    null
                }
                putParam("accountType", parentViewModel!!.accountType)
            }
            // Only this handler skips tracking when no status has arrived yet.
            if (depositStatus != null) {
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_trading_deposit")
                        .withParam("type", depositStatus)
                        .track()
            }
        }

        // Forwards each selected page index to the indicator so its highlighted position follows
        // swipes.
        requireView().findViewById<ConvenientBanner<BannerData>>(R.id.banner)
            .setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    requireView().findViewById<BannerIndicator>(R.id.banner_indicator).setSelectedPos(position)
                }
            })

        requireView().findViewById<BannerIndicator>(R.id.banner_indicator)
            .setOnListener(object : BannerIndicator.OnIndicatorChangeListener {
                override fun onIndicatorChange(selected: View, unSelectView: View?) {
                    // The selected indicator becomes 28x4 dp and the unselected one becomes 4x4
                    // dp; when unSelectView is null, only the selected view is resized.
                    selected.layoutParams = selected.layoutParams.apply {
                        width = DisplayUtils.dip2px(requireContext(), 28f)
                        height = DisplayUtils.dip2px(requireContext(), 4f)
                    }
                    if (unSelectView != null) {
                        unSelectView.layoutParams = unSelectView.layoutParams.apply {
                            width = DisplayUtils.dip2px(requireContext(), 4f)
                            height = DisplayUtils.dip2px(requireContext(), 4f)
                        }
                    }
                }
            })

        requireView().findViewById<AutoFontTextView>(R.id.tv_check_deposit).setOnClickListener {
            TradeClient.sendWithInit(requireActivity(), 35) {
                // Unlike the deposit click, this reads accountType from the guide view model, and
                // its tracking call sits inside the init block.
                putParam("accountType", getViewModel()!!.accountType)
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_trading_progress")
                        .track()
            }
        }

        requireView().findViewById<AutoFontTextView>(R.id.tv_deposit_info).setOnClickListener {
            TradeClient.send(requireActivity(), 32)
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_trading_question")
                    .withParam("type", depositStatus)
                    .track()
        }

        requireView().findViewById<AutoFontTextView>(R.id.tv_custom_phone).setOnClickListener {
            showServicePhoneDialog()
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_trading_phone")
                    .withParam("type", depositStatus)
                    .track()
        }
    }

    private fun observeViewModels() {
        // Replaces the banner pages, re-binds the indicator to the banner's ViewPager and sets one
        // indicator per banner. For example, 3 banners give 3 indicators and hide iv_def_banner,
        // while an empty list shows that placeholder image instead.
        val bannerObserver = Observer<List<BannerData>> { banners ->
            requireView().findViewById<ConvenientBanner<BannerData>>(R.id.banner)
                .setPages(CBViewHolderCreator<Any> { BannerViewHolder() }, banners)
            requireView().findViewById<BannerIndicator>(R.id.banner_indicator)
                .setViewPager(requireView().findViewById<ConvenientBanner<BannerData>>(R.id.banner).viewPager)
            requireView().findViewById<BannerIndicator>(R.id.banner_indicator).setIndicators(banners.size)
            if (banners.isNotEmpty()) {
                requireView().findViewById<ImageView>(R.id.iv_def_banner).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_def_banner).visibility = View.VISIBLE
            }
        }
        try {
            // Any failure while registering, including a null banners LiveData, is caught and
            // printed, and the banner area is then left unobserved.
            getViewModel()?.banners!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(bannerObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val tipsObserver = Observer<String> { tips ->
            val supportSecType = if (getViewModel()!!.accountType.extra.supportSecType.contains(SecType.STK)) {
                "港美股"
            } else {
                ""
            };
            // Fills deposit_tips with the account name, the tips and that label, in this order, so
            // the resource needs three string placeholders.
            var data = String.format(
                    getString(R.string.deposit_tips),
                    getViewModel()!!.accountType.extra.accName,
                    tips,
                    supportSecType
            )
            val span = SpannableStringBuilder(data)
            // The coloured span covers the first place where tips occurs in the formatted text.
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.common_text_1)),
                    span.indexOf(tips), span.indexOf(tips) + tips.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<AutoFontTextView>(R.id.tv_tips).text = span
        }
        try {
            getViewModel()?.accountLabel!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(tipsObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val statusObserver = Observer<Int> {
            // A status of 5 switches to the next progress image, shows the check-deposit entry and
            // records "already"; any other value does the reverse and records "never".
            updateProgressView(it == 5)
            this.depositStatus = if (it == 5) "already" else "never"
        }
        try {
            // Registers on the parent view model's openStatusData; if the lookup returns null,
            // nothing is observed and depositStatus stays null.
            ViewModelLookup.findFragmentViewModel(this, TradeParentViewModel::class.java)
                    ?.openStatusData
                    ?.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(statusObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun updateProgressView(progress: Boolean) {
        if (!progress) {
            requireView().findViewById<ImageView>(R.id.iv_progress).setImageResource(R.drawable.bg_deposit_progress)
            requireView().findViewById<AutoFontTextView>(R.id.tv_check_deposit).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_progress).setImageResource(R.drawable.bg_deposit_progress_next)
            requireView().findViewById<AutoFontTextView>(R.id.tv_check_deposit).visibility = View.VISIBLE
        }
    }

    private fun showServicePhoneDialog() {
        val serviceTelephoneDialog = ServiceTelephoneDialog(requireActivity(), getString(R.string.custom_phone))
        serviceTelephoneDialog.show()
    }
}

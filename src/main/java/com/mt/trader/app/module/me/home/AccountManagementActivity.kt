/*
 * Lists the stored accounts and lets the user switch to one by tapping its row, or add another
 * through the footer, which opens the login screen. A tap calls the view model's switchUser. Each
 * loadingState change then triggers a full rebind, and the adapter reads loadingState and the view
 * model's user to disable rows, show the spinner on the account being switched and mask the
 * footer. A failed switch emits userEvent, which also opens login, and server messages arrive as
 * toasts. The remaining overrides only bracket lifecycle calls with NBS tracing.
 */
package com.mt.trader.app.module.me.home

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.maskPhone
import com.airbnb.lottie.LottieAnimationView
import com.nortevio.arch.BaseVMActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.me.login.LoginActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.User
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.ToastUtils
import kotlinx.android.synthetic.main.activity_account_management.*

@NBSInstrumented
class AccountManagementActivity : BaseVMActivity<AccountManageViewModel>() {

    // Inflated against rv to get layout params but not attached; the adapter adds it as the
    // footer. Because it reads rv lazily, it is first touched only after super.onCreate.
    private val footerView by lazy {
        LayoutInflater.from(this).inflate(R.layout.footer_add_account, rv, false)
    }

    private val adapter by lazy {
        Adapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(AccountManagementActivity::class.java.name)
        super.onCreate(savedInstanceState)
        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            // Any title bar button closes the screen; type and index are ignored.
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
                finish()
            }
        })

        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter
        adapter.setFooterView(footerView)
        // A row tap starts a switch to that account; while a switch runs, convert disables every
        // row.
        adapter.setOnItemClickListener { _, _, position ->
            viewModel!!.switchUser(adapter.data[position])
        }

        footerView.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // The click is wrapped by NBS enter and exit calls and reports a Sensors event
                // before opening login.
                NBSActionInstrumentation.onClickEventEnter(view, this)
                LoginActivity.start(this@AccountManagementActivity)
                sensorTrack("click_mine_manage_register")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        observeItNonNull({ users }) { adapter.setNewData(it) }
        // Any state change rebinds every row, because convert derives each row's enabled state,
        // spinner and mask from loadingState.
        observeItNonNull({ loadingState }) {
            adapter.notifyDataSetChanged()
            // For example, the value 3 masks and disables the footer, while 1 or any other value
            // unmasks and re-enables it.
            if (it == 3) {
                footerView.findViewById<View>(R.id.iv_mask).visibility = View.VISIBLE
                footerView.isEnabled = false
            } else {
                footerView.findViewById<View>(R.id.iv_mask).visibility = View.GONE
                footerView.isEnabled = true
            }
        }

        // The payload is ignored; the event fires when a switch fails or is rejected, and sends
        // the user to log in.
        observeItNonNull({ userEvent }) {
            LoginActivity.start(this@AccountManagementActivity)
        }
        observeItNonNull({ toastEvent }, ToastUtils::show)

        // Initial fill; later refreshes come from login events handled in the view model.
        viewModel!!.loadUsers()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_account_management
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AccountManagementActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    // NBS hooks surround each lifecycle call so tracing records its start and its end.
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AccountManagementActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AccountManagementActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AccountManagementActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AccountManagementActivity::class.java.name)
        super.onStop()
    }

    // Binds one stored account per row: name, masked phone, avatar, a current-account marker and
    // the switch-progress state.
    inner class Adapter : BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_account) {
        override fun convert(helper: BaseViewHolder, item: User) {
            helper.setText(com.mt.trade.ib.R.id.tv_name, item.nickname)
            // Accounts without a phone show fixed placeholder text instead of a masked number.
            if (item.phone.isNullOrEmpty()) {
                helper.setText(R.id.tv_phone, "暂未绑定手机号")
            } else {
                helper.setText(R.id.tv_phone, maskPhone(item.phone))
            }
            val imageView = helper.getView<ImageView>(R.id.iv_avatar)
            // The avatar loads at 52dp square converted to pixels, for example 52 × 3.0 = 156 px
            // on a density-3.0 screen. The default person icon serves as both placeholder and
            // error image, and the custom target only sets the drawable.
            Glide.with(helper.itemView.context)
                    .asDrawable()
                    .load(item.headImage)
                    .apply(
                            com.bumptech.glide.request.RequestOptions()
                                    .override(
                                            TypedValue.applyDimension(
                                                    TypedValue.COMPLEX_UNIT_DIP,
                                                    52f,
                                                    NBApplication.getInstance().resources.displayMetrics
                                            ).toInt(),
                                            TypedValue.applyDimension(
                                                    TypedValue.COMPLEX_UNIT_DIP,
                                                    52f,
                                                    NBApplication.getInstance().resources.displayMetrics
                                            ).toInt()
                                    )
                                    .placeholder(R.drawable.ic_person_no_login)
                                    .error(R.drawable.ic_person_no_login)
                    )
                    .into(object : ImageViewTarget<Drawable>(imageView) {
                        override fun setResource(drawable: Drawable?) {
                            imageView.setImageDrawable(drawable)
                        }
                    })

            // The marker is shown only for the account that UserManager reports as the signed-in
            // one.
            helper.setGone(R.id.tv_curr_user, UserManager.getInstance().isSameUser(item))
            val loading = helper.getView<LottieAnimationView>(R.id.loading)
            // While a switch runs, every row is disabled. The row equal to the view model's user
            // (compared with equals) shows the spinner and tv_login and hides its mask. All other
            // rows cancel any animation, hide the spinner and tv_login, and show the mask.
            if (viewModel!!.loadingState.value == 3) {
                helper.itemView.isEnabled = false
                if (viewModel!!.user == item) {
                    loading.visibility = View.VISIBLE
                    // Checked so that a rebind during the same switch does not restart the
                    // animation.
                    if (!loading.isAnimating) {
                        loading.playAnimation()
                    }
                    helper.setGone(R.id.tv_login, true)
                    helper.setGone(R.id.iv_mask, false)
                } else {
                    loading.cancelAnimation()
                    loading.visibility = View.GONE
                    helper.setGone(R.id.tv_login, false)
                    helper.setGone(R.id.iv_mask, true)
                }
            } else {
                // When idle, rows are re-enabled and the mask, login label and spinner are
                // cleared, since recycled holders may still carry the switching state.
                helper.itemView.isEnabled = true
                helper.setGone(R.id.iv_mask, false)
                helper.setGone(R.id.tv_login, false)
                loading.cancelAnimation()
                loading.visibility = View.GONE
            }
        }

    }
}

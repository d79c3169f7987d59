/*
 * Hosts the order preview dialog and links its view model to the controller chosen for the order.
 * onCreate reads the "order" argument, gives it to the view model and picks a controller through
 * OrderConfirmFactory. onCreateView inflates that controller's layout, and onViewCreated binds the
 * view model's lifecycle and the controller's views. onActivityCreated sizes the window, routes
 * LiveData to setMode and bindOrder, and starts the first load. Every later callback uses the
 * lateinit controller set in onCreate, so this lifecycle order is required.
 */
package com.velretro.trade.module.order.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.nortevio.arch.FixedDialogFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.velretro.trade.R
import com.sina.ggt.widget.DisplayUtils

/**
 * @description 下单前的信息预览
 */
class OrderPreviewDialogFragment : FixedDialogFragment() {

    /**
     * The view model is first accessed in onCreate, which creates it there. The !! throws if the
     * lookup returns null.
     */
    private val viewModel by lazy {
        ViewModelLookup.createViewModel(this, OrderPreviewViewModel::class.java)!!
    }

    //动作视图
    private lateinit var controller: OrderConfirmDialogBase

    var orderCallback: ((order: AyersOrder) -> Unit)? = null
    var confirmAction: (() -> Unit)? = null
    var cancelAction: (() -> Unit)? = null
    /**
     * When true, dismissing the dialog skips cancelAction. A dismissEvent clears it so a logout
     * dismissal always reports a cancel.
     */
    var suppressCancel = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireDialog().window?.run {
            // 消除 Dialog 默认的边距
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawableResource(android.R.color.transparent)
            // The width is fixed at 300dp converted to pixels, and the height wraps the content.
            setLayout(DisplayUtils.dip2px(activity, 300f), ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        viewModel.run {
            // Observers are tied to viewLifecycleOwner, so they stop delivering once the view is
            // destroyed.
            orderLiveData.observe(viewLifecycleOwner, Observer<AyersOrder> {
                controller.bindOrder(it)
            })

            statusEvent.observe(viewLifecycleOwner, Observer<Int> {
                controller.setMode(it)
            })

            dismissEvent.observe(viewLifecycleOwner, Observer<Boolean> {
                suppressCancel = false
                dismissAllowingStateLoss()
            })

            // Loading starts only after the observers are attached, so the controller receives the
            // loading status.
            loadPreview()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CommonDialog)
        // The cast throws if the "order" argument is missing or has another type.
        val order = arguments?.get("order") as AyersOrder

        viewModel.orderInfo = order
        controller = OrderConfirmFactory.create(order, this);
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(controller.getLayoutId(), container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(!suppressCancel)cancelAction?.let { it() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.bindLifecycle(this);
        controller.initViews(view);
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reruns the preview; loadPreview unsubscribes any request still in flight first.
     */
    val reloadAction: (() -> Unit) = { viewModel.loadPreview() }
}

/*
 * Hosts the IPO purchase screen and swaps its child content according to state held in
 * IpoBuyViewModel. After the activity is created, it reads the "ipo" argument and starts the queue
 * query. It then observes three streams through selector objects: the progress state for
 * ProgressContent, the application status that picks the child page, and a success flag that opens
 * the result screen. Tapping the error view reloads the IPO, and the title bar finishes the
 * activity.
 */
package com.velretro.trade.module.ipo

import android.os.Bundle
import android.view.View
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMFragment
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.ayers.IpoAppResult
import com.mt.trade.base.interceptor.AppNavigator
import com.velretro.trade.R
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.ipo_buy_fragment.*
import org.jetbrains.anko.bundleOf

class IpoBuyFragment : BaseVMFragment<IpoBuyViewModel>() {

  override fun getLayoutResId(): Int {
    return R.layout.ipo_buy_fragment
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The argument is required, so a missing "ipo" parcelable throws here before any query starts.
    val ipo: Ipo = requireArguments().getParcelable("ipo")!!
    viewModel!!.queryQueueResult(ipo)
    observeLiveData(ProgressStateSelector) {
      // A value of 2 shows the spinner, 0 shows the content, and any other value shows the error
      // view.
      if (it == 2) {
        pc_content.showProgress()
      } else if (it == 0) {
        pc_content.showContent()
      } else {
        pc_content.showError()
      }
    }

    observeLiveData(AppStatusSelector) {
      // Each emission replaces the child container. QUEUE loads a web page from the view model's
      // queue URL, and every other status shows the placement form.
      if (it == IpoAppResult.Companion.IpoAppStatus.QUEUE) {
        FragmentNavigator.replace(
          childFragmentManager, R.id.ipo_content,
          AppNavigator.getWebViewFragment2(viewModel!!.getQueueUrl())
        )
      } else {
        FragmentNavigator.replace(
          childFragmentManager, R.id.ipo_content,
          IpoPlaceFragment()
        )
      }
    }

    observeLiveData(SuccessFlagSelector) {
      // False emissions are ignored. On true, the current IPO value is forced non-null and handed
      // to the success screen as its "ipo" argument.
      if (it) {
        FragmentNavigator.replace(
          childFragmentManager,
          R.id.ipo_content,
          IpoBuySuccessFragment().apply { arguments = bundleOf("ipo" to viewModel!!.getIpoLiveData().value!!) })
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    title_bar.setListener { _, _ ->
      requireActivity().finish()
    }

    pc_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
      override fun onEmptyClick() {

      }

      override fun onErrorClick() {
        viewModel!!.reloadIpo()
      }
    })
  }

  override fun isLazyLoadEnabled(): Boolean {
    return true
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}

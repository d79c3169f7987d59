/*
 * Account-check page for the not-bound-phone case, inflated from
 * fragment_me_account_not_bind_phone; its lifecycle overrides only call through to the base
 * fragment.
 */
package com.mt.trader.app.module.me.account.check

import android.os.Bundle
import android.view.View
import com.nortevio.arch.BaseVMFragment
import com.mt.trader.app.R

class NotBindPhoneOpenAccountFragment : BaseVMFragment<NotBindPhoneOpenAccountVM>() {
    override fun getLayoutResId(): Int = R.layout.fragment_me_account_not_bind_phone


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

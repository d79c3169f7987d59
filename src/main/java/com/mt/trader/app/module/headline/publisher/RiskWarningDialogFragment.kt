/*
 * Shows a risk-warning dialog whose only wired action is the confirm area, which records a click
 * event and then closes the dialog.
 */
package com.mt.trader.app.module.headline.publisher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.mt.trader.app.R
import com.sina.ggt.sensorsdata.SensorsDataHelper

class RiskWarningDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_fragment_risk_wraning, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    /**
     * Called from onViewCreated, so view is non-null there; view!! throws if this runs before the
     * view exists or after it is destroyed.
     */
    private fun bindClickListeners() {
        view!!.findViewById<RelativeLayout>(R.id.rl_confirm).setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder("NativeAppClick")
                .withElementContent("Identify_risk_tips")
                .track()
            // The click event is tracked before the dialog closes.
            dismiss()
        }
    }
}

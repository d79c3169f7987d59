/*
 * Builds the statement screen. It adjusts the title bar's right icon, wires the title bar clicks,
 * and connects a two-page ViewPager to a TabLayout styled with a fixed typeface and a colour
 * selector. Selecting a tab reports an analytics event. Both right-side title items open a dialog
 * that explains the statement PDF password, and the left icon only hides the keyboard.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.google.android.material.tabs.TabLayout
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.StandardDialog
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON
import com.sina.ggt.widget.StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_ICON
import com.sina.ggt.widget.StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT
import com.sina.ggt.widget.WidgetUtils

class MyStatementFragment : BaseVMFragment<LifecycleViewModel>() {

    override fun getLayoutResId() = R.layout.fragment_my_statement

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).getViewByType(TYPE_RIGHT_ICON).layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = DisplayUtils.dip2px(context, 4f)
        }
        ((requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).getViewByType(TYPE_RIGHT_ICON) as ViewGroup).getChildAt(0).layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = DisplayUtils.dip2px(context, 16f)
            height = DisplayUtils.dip2px(context, 16f)
        }
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).requestLayout()
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, status: Int) {
                when(type) {
                    // The left icon only hides the keyboard. No navigation happens here.
                    TYPE_LEFT_ICON -> hideSoftInput()
                    TYPE_RIGHT_TEXT -> showPasswordDialog()
                    TYPE_RIGHT_ICON -> showPasswordDialog()
                    else -> {}
                }
            }
        })
        // The child fragment manager nests the statement pages inside this fragment's lifecycle.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = MyStatementViewpagerAdapter(childFragmentManager)
        // setupWithViewPager builds the tabs from the adapter, taking their labels from
        // getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(TabTypeTracker())
        WidgetUtils.setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, requireView().findViewById<TabLayout>(R.id.tab_layout))
        WidgetUtils.setTextColorListForTabLayout(resources.getColorStateList(R.color.common_tab_selector), requireView().findViewById<TabLayout>(R.id.tab_layout))
    }

    private class TabTypeTracker: TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        /**
         * Position 0 is reported as "day" and every other position as "month". With two pages,
         * "month" means the monthly tab.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_statement_tab").withParam("type", if (tab.position == 0) "day" else "month").track()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showPasswordDialog() {
        // context!! throws if the fragment is detached. The dialog is only opened from title bar
        // clicks, while the view exists.
        val dialog = StandardDialog(context!!)
        dialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_TITLE, "结单密码")
        dialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_CONTENT, "结单为pdf格式文件，打开结单的密码为手机号后四位" +
                "+开户证件号码后四位（字母必须大写，不包含括号）\n" +
                "例如：手机号是12345678，证件号码是A123456(X)，则开启密码为5678456X")
        dialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY, "我知道了")

        // Only the primary button dismisses the dialog. Any other click type is ignored.
        dialog.setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
        // The event is tracked once for every opening of the dialog.
        SensorsDataHelper.SensorsDataBuilder().withEventName("click_statement_Password").track()
    }

    /**
     * Holds the dialog it belongs to so that the primary-button click can dismiss it.
     */
    private class DialogDismissListener(private val dialog: StandardDialog): StandardDialog.StandardDialogOnClickListener {
        override fun onClick(type: StandardDialog.StandardDialogInterfaceType) {
            when(type) {
                StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY -> dialog.dismiss()
                else -> {

                }
            }
        }

    }
}

/*
 * Shows a bottom-anchored dialog that lists sector tags, each with a checkbox, and reports the
 * ticked tags when it closes. Callers go through show(), which packs the tag array and any earlier
 * selection into the fragment arguments. onViewCreated reads them back into selectedTags, and
 * every row's checkbox both reflects and edits that one shared set. When the dialog is dismissed,
 * the set is posted on the default EventBus wrapped in SelectedCodes. Most lifecycle overrides
 * also wrap the super call in tracing and analytics hooks, so the begin and end calls keep their
 * order around super.
 */
package com.mt.trader.app.module.setctor

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.setctor.event.SelectedCodes
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.NBLoadMoreView
import java.util.HashSet
import org.greenrobot.eventbus.EventBus

@NBSInstrumented
class FilterFragment : DialogFragment() {
    //底部筛选板块
    private var tags: Array<String>? = null
    /**
     * Shared selection. It is replaced by the argument set in onViewCreated, changed by the
     * checkbox listeners, and read by onDismiss and getSelectedTags.
     */
    private var selectedTags: HashSet<String>? = HashSet()
    private var adapter: BaseQuickAdapter<String, BaseViewHolder>? = null


    companion object Launcher {
        private const val KEY_FILTER_TAGS = "key_filter_tags"
        const val KEY_TAGS = "key_tags"

        /**
         * Does nothing if a fragment under this class's simple name is already attached, so
         * repeated calls never stack a second dialog.
         */
        fun show(
            fm: FragmentManager,
            tags: Array<String>,
            selectedTags: HashSet<String>?
        ) {
            val fragment = fm.findFragmentByTag(FilterFragment::class.java.simpleName) as FilterFragment?
            if (fragment == null) {
                val dialogFragment = FilterFragment()
                val map = Bundle()
                map.putStringArray(KEY_TAGS, tags)
                // The key returned by getKey() must match the KEY_FILTER_TAGS read in
                // onViewCreated. A null selectedTags is stored as null there, and onViewCreated
                // falls back to an empty set.
                map.putSerializable(getKey(), selectedTags)
                dialogFragment.arguments = map
                dialogFragment.show(fm, FilterFragment::class.java.simpleName)
            }
        }

        fun getKey(): String {
            return KEY_FILTER_TAGS
        }

    }

    fun getSelectedTags(): HashSet<String>? {
        return selectedTags
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and its end is marked after it, so the measured
        // span covers the framework's work.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.mt.trader.app.module.setctor.FilterFragment",
            container
        )
        val inflate = inflater.inflate(R.layout.fragment_sector_filter, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.mt.trader.app.module.setctor.FilterFragment"
        )
        return inflate
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Posts the same set object the checkboxes edited, on every dismiss, including the one
        // from the close button.
        EventBus.getDefault().post(SelectedCodes(selectedTags))
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(
                javaClass.name,
                "com.mt.trader.app.module.setctor.FilterFragment"
            )
        super.onStart()
        // Pins the dialog window to the bottom edge at full width, with its height sized to the
        // list content.
        if (dialog != null) {
            val window: Window = requireDialog().window!!
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.mt.trader.app.module.setctor.FilterFragment"
        )
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.mt.trader.app.module.setctor.FilterFragment"
        )
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.mt.trader.app.module.setctor.FilterFragment"
        )
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SuppressLint("WrongConstant")
    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tags = requireArguments().getStringArray(KEY_TAGS)
        // If the arguments hold no selection, the current value is kept, which starts as an empty
        // HashSet.
        selectedTags = (requireArguments().getSerializable(KEY_FILTER_TAGS) ?: selectedTags) as HashSet<String>
        if (selectedTags == null) {
            selectedTags = HashSet()
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = object : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_sector_filter){
            override fun convert(helper: BaseViewHolder, tag: String?) {
                helper.setText(R.id.tv_tag_name, tag)
                // The checkbox carries its row's tag, so the listener can tell which item it
                // belongs to even when the view holder is reused for another row.
                helper.getView<View>(R.id.check_box).tag = tag
                // The tag is set before isChecked for a reason. Setting isChecked can fire the
                // listener left over from a reused row, and that listener reads the new tag. For
                // example, if the new row's tag is already in the set, the box is checked and the
                // old listener adds a tag that is already there, which changes nothing. The set
                // therefore stays consistent until the fresh listener below replaces the old one.
                helper.getView<CheckBox>(R.id.check_box).isChecked = if (selectedTags != null) selectedTags!!.contains(tag) else false
                helper.getView<CheckBox>(R.id.check_box).setOnCheckedChangeListener(object :
                    CompoundButton.OnCheckedChangeListener {
                    @SensorsDataInstrumented
                    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {//正数选中
                            // Adding a tag that is already present leaves the HashSet unchanged,
                            // so a repeated check does no harm.
                            selectedTags!!.add(button.tag as String)
                        } else {//反选
                            selectedTags!!.remove(button.tag)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(button)
                    }

                })
            }

        }

        recyclerView.adapter = adapter
        adapter?.setLoadMoreView(NBLoadMoreView(20))
        // Requires a non-null tag array under KEY_TAGS in the arguments, which show() always
        // supplies. Without it this line throws.
        adapter!!.setNewData(tags!!.asList())
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object :
            View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // Dismissing here triggers onDismiss, so the close button also publishes the
                // current selection.
                dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }


    /**
     * Applies the LoginDialog style to the dialog this fragment creates.
     */
    override fun getTheme(): Int {
        return R.style.LoginDialog
    }

}

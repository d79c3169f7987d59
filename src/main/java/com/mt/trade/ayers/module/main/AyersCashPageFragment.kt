/*
 * Lays out a horizontally scrolling row of three cards: a total-fund card in card_1, then one fund
 * card per currency, HKD in card_2 and USD in card_3, each given its currency through a "ccy"
 * argument. After the first layout pass in which the card row has a non-zero height, each card's
 * width is set from that height. When scrolling goes idle, the scroll view snaps to the start, to
 * the end, or so that the middle card is centred. All listeners and child fragments are set up in
 * onActivityCreated, after the view exists.
 */
package com.mt.trade.ayers.module.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseFragment
import com.mt.trade.ayers.R
import com.mt.trade.base.data.entity.TradeCurrency
import com.sina.ggt.widget.StateHorizontalScrollView
import org.jetbrains.anko.bundleOf

class AyersCashPageFragment:BaseFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_ayers_fund_page
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Widths depend on the row's measured height, so the listener waits for a pass with a
        // positive height and then removes itself, which sets the widths only once.
        requireView().findViewById<LinearLayout>(R.id.ll_card).addOnLayoutChangeListener(object :View.OnLayoutChangeListener{

            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if(v!!.height>0){
                    // cards keep a fixed width-to-height ratio of the row
                    val newHeight=(1.6577541f*v.height).toInt()
                    requireView().findViewById<FrameLayout>(R.id.card_1).apply {
                        layoutParams.width=newHeight
                    }
                    requireView().findViewById<FrameLayout>(R.id.card_2).apply {
                        layoutParams.width=newHeight
                    }
                    requireView().findViewById<FrameLayout>(R.id.card_3).apply {
                        layoutParams.width=newHeight
                    }
                    v.removeOnLayoutChangeListener(this)

                }

            }

        })

        // The cards are added through childFragmentManager, so they are tied to this fragment, and
        // each goes into its own FrameLayout id.
        FragmentNavigator.addFragment(
            childFragmentManager,
            AyersTotalFundCardFragment(),
            com.mt.trade.ayers.R.id.card_1
        )

        FragmentNavigator.addFragment(
            childFragmentManager,
            AyersFundCardFragment::class.java.newInstance().apply {
                // AyersFundCardFragment reads this "ccy" key in its ccy property and falls back to
                // HKD when the key is missing.
                this.arguments= bundleOf("ccy"  to TradeCurrency.HKD.type)
            },
            com.mt.trade.ayers.R.id.card_2
        )

        FragmentNavigator.addFragment(
            childFragmentManager,
            AyersFundCardFragment::class.java.newInstance().apply {
                this.arguments= bundleOf("ccy"  to TradeCurrency.USD.type)
            },
            com.mt.trade.ayers.R.id.card_3
        )

        requireView().findViewById<StateHorizontalScrollView>(R.id.h_scrollview)
            .setScrollListener(object : StateHorizontalScrollView.ScrollViewListener {
                override fun onScrollChanged(
                    scrollView: StateHorizontalScrollView?,
                    scrollType: StateHorizontalScrollView.ScrollType?
                ) {
                    // snap to the first, last or middle card once scrolling stops
                    if (scrollType == StateHorizontalScrollView.ScrollType.IDLE) {
                        // The three branches are checked in order. For example, with a row width
                        // of 900 and a viewport of 400: scrollX below 150 snaps to 0; above 450
                        // snaps to 500, which is the last scroll position; anything else centres
                        // card_2, so with left 331 and width 331 the target is 331 + 165 − 200 =
                        // 296.
                        when {
                            // width / 3 / 2 is half of one third of the row, which is the midpoint
                            // of the first card when the three cards are equal.
                            scrollView!!.scrollX < (requireView()
                                .findViewById<LinearLayout>(R.id.ll_card).width / 3 / 2) -> {
                                scrollView.smoothScrollTo(0, 0)
                            }
                            scrollView.scrollX > (requireView().findViewById<LinearLayout>(
                                R.id.ll_card
                            ).width / 2) -> {
                                // row width minus viewport width is the largest scrollX, which
                                // brings the last card fully into view.
                                scrollView.smoothScrollTo(
                                    requireView().findViewById<LinearLayout>(
                                        R.id.ll_card
                                    ).width - scrollView.width, 0
                                )
                            }
                            else -> {
                                scrollView.smoothScrollTo(
                                    requireView().findViewById<FrameLayout>(
                                        R.id.card_2
                                    ).left + (requireView().findViewById<FrameLayout>(
                                        R.id.card_2
                                    ).width / 2) - scrollView.width / 2, 0
                                )
                            }
                        }

                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

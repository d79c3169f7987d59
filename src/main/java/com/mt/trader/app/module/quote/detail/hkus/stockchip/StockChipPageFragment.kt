/*
 * One page of the chip help pager. The factory stores the page index in the arguments, and
 * onViewCreated maps that index to a matching text and image resource pair.
 */
package com.mt.trader.app.module.quote.detail.hkus.stockchip

import android.os.Bundle
import android.view.View
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import kotlinx.android.synthetic.main.fragment_stock_chip_page.*

class StockChipPageFragment : BaseVMFragment<LifecycleViewModel>() {

    // Holds the page index read from the arguments. It is set only in onViewCreated.
    private var position = 0

    override fun getLayoutResId(): Int {

        return R.layout.fragment_stock_chip_page
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key "postion" has to match the spelling used in newInstance. A fragment made without
        // arguments throws here because of the !!.
        position = arguments?.getInt("postion")!!
        // Only indexes 0 to 3 are handled. Any other value leaves the text and image as the layout
        // defines them.
        when(position){
            0 -> {
                text.text = resources.getString(R.string.stock_chip_text_1)
                image.setImageResource(R.mipmap.image_stock_chip_1)
            }
            1-> {
                text.text = resources.getString(R.string.stock_chip_text_2)
                image.setImageResource(R.mipmap.image_stock_chip_2)
            }
            2 -> {
                text.text = resources.getString(R.string.stock_chip_text_3)
                image.setImageResource(R.mipmap.image_stock_chip_3)
            }
            3-> {
                text.text = resources.getString(R.string.stock_chip_text_4)
                image.setImageResource(R.mipmap.image_stock_chip_4)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Putting the index into the arguments Bundle keeps it when the system recreates the fragment.
    // A constructor parameter would not survive that.
    companion object PageFragmentFactory {
        fun newInstance(position: Int): StockChipPageFragment {
            val fragment = StockChipPageFragment()
            val args = Bundle()
            args.putInt("postion", position)
            fragment.arguments = args
            return fragment
        }
    }
}

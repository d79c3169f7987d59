/*
 * Hosts another fragment, named by its class in the arguments, and builds it only when the
 * container is first shown. newInstance stores that class name under "fname". On first visibility,
 * the child fragment manager's FragmentFactory instantiates the class, and
 * FragmentNavigator.replace places it into R.id.container.
 */
package com.nortevio.quotation.list.gm

import android.os.Bundle
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.R

class LazyContainerFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {

    companion object {
        fun newInstance(fname: String): LazyContainerFragment {
            val fragment = LazyContainerFragment()
            fragment.arguments = Bundle().apply {
                putString("fname", fname)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_container

    override fun onFirstVisible() {
        super.onFirstVisible()
        // requireArguments throws IllegalStateException when no arguments bundle was set, so
        // instances should be created through newInstance.
        val cls = requireArguments().getString("fname", "")
        // The named class is loaded with this class's own class loader, which means it must be
        // reachable from that loader.
        FragmentNavigator.replace(
            childFragmentManager, R.id.container, childFragmentManager.fragmentFactory.instantiate(
            LazyContainerFragment::class.java.classLoader, cls))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

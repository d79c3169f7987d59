/*
 * Obtains ViewModels from a ViewModelProvider for view delegates and nested fragments.
 * findViewModel walks a class and its superclasses, reading the type arguments of each generic
 * superclass, and fetches the LifecycleViewModel subtype it meets from the given owner's store.
 * findFragmentViewModel instead picks a scope: the nearest ancestor BaseVMFragment with lazy load
 * enabled, else the outermost parent fragment, else the activity. Both end in createViewModel,
 * which yields null for any owner that is neither a FragmentActivity nor a Fragment.
 */
package com.nortevio.arch.lifecycle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import java.lang.reflect.ParameterizedType

class ViewModelLookup {
    companion object {

        @SuppressWarnings("unchecked")
        fun <T : LifecycleViewModel> findViewModel(context: Any, clazzSrc: Class<*>): T? {
            var viewModel: T? = null
            var view: Class<*>? = clazzSrc
            // The walk stops at the first level that yields a model or at the top of the
            // hierarchy; for MyDelegate : ViewVMDelegate<MyVM>, the first pass finds MyVM.
            while (null == viewModel && view != null) {
                // A class whose superclass is not parameterized has no type arguments to check.
                val parameterizedType = view.genericSuperclass as? ParameterizedType
                for (model in parameterizedType?.actualTypeArguments.orEmpty()) {
                    if (model is Class<*>) {
                        val modelClass = model
                        if (LifecycleViewModel::class.java.isAssignableFrom(modelClass)) {
                            // If several type arguments at one level qualify, the last one
                            // overwrites the earlier ones.
                            viewModel = createViewModel(context, modelClass as Class<T>)
                        }
                    }
                }
                view = view.superclass
            }
            return viewModel
        }

        @SuppressWarnings("unchecked")
        fun <T : ViewModel?> findFragmentViewModel(fragment: Fragment, clazzSrc: Class<T>): T? {
            var parentFragment = fragment.parentFragment
            while (parentFragment != null){
                if (isVmFragmentVisible(parentFragment)){
                    break
                }
                // With no further parent the loop keeps the outermost fragment, so once any parent
                // exists the scope never falls back to the activity.
                if (parentFragment.parentFragment == null){
                    break
                }else{
                    parentFragment = parentFragment.parentFragment!!
                }
            }
            val target: Any = parentFragment ?: fragment.requireActivity()
            return createViewModel(target, clazzSrc)
        }

        private fun isVmFragmentVisible(fragment: Fragment): Boolean {
            return fragment is BaseVMFragment<*> && fragment.isLazyLoadEnabled()
        }

        fun <T : ViewModel?> createViewModel(context: Any, tClass: Class<T>): T? {
            return when (context) {
                is FragmentActivity -> ViewModelProvider(context).get(tClass)
                is Fragment -> ViewModelProvider(context).get(tClass)
                else -> null
            }
        }
    }
}

package com.nortevio.arch.lifecycle.extension

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup

/**
 * The view model of type T that this fragment shares: the one of the nearest lazy-loading
 * view-model parent fragment, else the activity's.
 */
inline fun <reified T : ViewModel> Fragment.viewModel(): T? =
    ViewModelLookup.findFragmentViewModel(this, T::class.java)

/*
 * Fragment base whose presenter type must extend SimpleNBPresenter; adds no members.
 */
package com.nortevio.nbframework;

import com.nortevio.appframework.BaseFragment;

public abstract class SimpleNBBaseFragment<T extends SimpleNBPresenter> extends BaseFragment<T>  {
}

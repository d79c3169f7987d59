/*
 * LazyFragment subtype bound to a LazyPresenter, with no members.
 */
package com.nortevio.nbframework;

import com.nortevio.appframework.LazyFragment;
import com.nortevio.appframework.LazyPresenter;

public class SimpleNBLazyFragment<T extends LazyPresenter> extends LazyFragment<T> {


}

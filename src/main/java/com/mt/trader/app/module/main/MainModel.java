/*
 * Declares an empty model type that only inherits ObservableConverter.
 */
package com.mt.trader.app.module.main;

import com.nortevio.mvp.framework.model.ObservableConverter;

public class MainModel extends ObservableConverter {
}

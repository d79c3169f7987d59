/*
 * Model for the settings screen; it adds nothing to ObservableConverter.
 */
package com.mt.trader.app.module.me.setting;

import com.nortevio.mvp.framework.model.ObservableConverter;

public class SettingModel extends ObservableConverter {
}

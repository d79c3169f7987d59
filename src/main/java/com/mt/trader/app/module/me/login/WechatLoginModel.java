/*
 * Empty model passed to the presenter; it adds nothing to ObservableConverter.
 */
package com.mt.trader.app.module.me.login;

import com.nortevio.mvp.framework.model.ObservableConverter;

public class WechatLoginModel extends ObservableConverter {
}

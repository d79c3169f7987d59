/*
 * ARouter provider that returns its view delegate typed as Any, so callers must cast it.
 */
package com.soltetec.superstar.routerService

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 新股打新提供接口
 */
interface IpoService :IProvider {
    fun getQuoteIpoViewDelegate():Any
}

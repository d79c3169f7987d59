/*
 * Lists mini-program share targets. userName and path are constructor-only parameters, so url is
 * the only readable property.
 */
package com.mt.trader.app.provider.sharesdk

enum class MiniProgramConfig(userName: String, path: String, val url: String) {

    TEST("gh_xxxxxxxxxxxx", "pages/topLine/index", "http://www.baidu.com")
}

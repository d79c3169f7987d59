/*
 * Starts an Activity of the given class from any Context and, when a handler is given, fills a
 * fresh Bundle through it and attaches that as the Intent's extras.
 */
package com.nortevio.arch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 *
 * { 在当前Context中启动一个Activity }
 *
 * @param context 当前的Context
 * @param clazz 要启动的Activity的Class
 * @param intentHandler 配置要放入Intent的Bundle
 *
 */
object ActivityLauncher {
  @JvmStatic
  fun startActivity(
    context: Context,
    clazz: Class<out Activity>,
    intentHandler: ((Bundle) -> Unit)? = null
  ) {
    val intent = Intent(context, clazz)

    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an Activity from a Context that is not
    // an Activity, such as the application, because there is no task to join.
    if (context !is Activity) {
      // 非Activity的Context启动时添加NEW_TASK标志
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    // With a null handler no Bundle is built and the Intent carries no extras.
    intentHandler?.let {
      val bundle = Bundle().apply(intentHandler)
      intent.putExtras(bundle)
    }
    context.startActivity(intent)
  }
}

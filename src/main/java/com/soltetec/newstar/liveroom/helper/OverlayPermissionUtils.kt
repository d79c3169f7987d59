/*
 * Reports whether the app may draw overlay windows. From API 23 it asks Settings.canDrawOverlays;
 * below that it checks an app-op through AppOpsManager by reflection.
 */
package com.soltetec.newstar.liveroom.helper

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.provider.Settings

object OverlayPermissionUtils {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	fun isOpAllowed(context: Context, op: Int): Boolean {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true
		}
		val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
		var result = true
		try {
			// 反射获取权限值，出现异常时默认返回true
			val checkOp = AppOpsManager::class.java.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String::class.java)
			// Checks the op for the calling uid and this app's package name.
			val invokeResult = checkOp.invoke(manager, op, Binder.getCallingUid(), context.packageName)
			result = AppOpsManager.MODE_ALLOWED == invokeResult as Int
		} catch (e: Exception) {
		}

		return result
	}

	fun canDrawOverlays(context: Context): Boolean {
		return if (Build.VERSION.SDK_INT >= 23) {
			Settings.canDrawOverlays(context)
		} else isOpAllowed(context, opSystemAlertWindow)
	}

	private const val opSystemAlertWindow = 24
}

/*
 * Carries code, message, ok flag and a nullable CoursePermissionBean list.
 */
package com.sina.ggt.httpprovider.data.home

data class TotalPermissionResult(val code: Int, val msg: String = "", val ok: Boolean, val data: MutableList<CoursePermissionBean>? = null)

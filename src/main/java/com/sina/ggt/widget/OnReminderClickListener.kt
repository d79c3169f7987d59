/*
 * Callback interface reporting the position of the reminder that was clicked.
 */
package com.sina.ggt.widget

interface  OnReminderClickListener {
    /**
     * 当点击提醒时触发
     */
    fun onClick(position: Int)
}

/*
 * Empty marker type carrying no data, used as an event object.
 */
package com.sina.ggt.widget

class NewMessageEvent

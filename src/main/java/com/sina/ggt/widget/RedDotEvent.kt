/*
 * Event that carries whether the red dot badge should be shown.
 */
package com.sina.ggt.widget

class RedDotEvent(val show: Boolean)

/*
 * Wraps a nullable set of selected code strings in one object.
 */
package com.mt.trader.app.module.setctor.event

import java.util.HashSet

class SelectedCodes(val codes: HashSet<String>?)

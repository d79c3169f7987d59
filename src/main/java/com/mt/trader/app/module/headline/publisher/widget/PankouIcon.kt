/*
 * Declares an empty class with no members or behavior.
 */
package com.mt.trader.app.module.headline.publisher.widget

class PankouIcon {
}

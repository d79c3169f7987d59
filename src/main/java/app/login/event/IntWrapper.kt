/*
 * Declares a class whose constructor takes an Int but stores nothing.
 */
package app.login.event

class IntWrapper(value: Int)

/*
 * Holds one read-only boolean that is fixed at construction.
 */
package app.login.event

class FlagHolder(val isTrueCondition: Boolean)

/*
 * A class built from one Boolean constructor argument; it declares no members.
 */
package com.nortevio.quotation.list.event

class FlagWrapper(flag: Boolean)

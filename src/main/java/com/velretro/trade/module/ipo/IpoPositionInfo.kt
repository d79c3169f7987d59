/*
 * Holds IPO positions for one apply type: a primary and a secondary position, the pending
 * positions and the full list, all starting empty. Equality and hashing use only the type, so two
 * instances with the same type but different positions compare equal.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.data.entity.IpoApply

class IpoPositionInfo(private val type: IpoApply.TYPE) {

    var primary: IpoPosition
    var secondary: IpoPosition

    var pendingPositions: List<IpoPosition>
    var allPositions: MutableList<IpoPosition>

    init {
        primary = IpoPosition.empty
        secondary = IpoPosition.empty
        pendingPositions = arrayListOf()
        allPositions = arrayListOf()
    }

    // 所有持仓是否为空
    fun isAllPositionsEmpty(): Boolean {
        return allPositions.isEmpty()
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is IpoPositionInfo && type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "IpoPositionInfo(type=$type)"
    }


}

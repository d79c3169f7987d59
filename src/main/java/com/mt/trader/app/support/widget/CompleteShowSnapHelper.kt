/*
 * Snaps a RecyclerView so that an item's leading edge lines up with the start of the list.
 * findSnapView picks either the first visible item or the next one, depending on how much of the
 * first is still showing. calculateDistanceToFinalSnap measures how far that item's start is from
 * the list start. findTargetSnapPosition turns fling velocity into a jump of whole items, using an
 * average item size taken from the attached children. Snapping only happens with a
 * LinearLayoutManager whose last item is not already completely visible. The two orientation
 * helpers are created lazily and cached for later calls.
 */
package com.mt.trader.app.support.widget

import android.graphics.PointF
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView.SmoothScroller.ScrollVectorProvider
import androidx.recyclerview.widget.SnapHelper

class CompleteShowSnapHelper : SnapHelper() {
    /**
     * Created on the first getVerticalHelper call with that call's layout manager, then returned
     * as is on every later call.
     */
    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    /**
     * Measures from pixel 0 when clipToPadding is false, otherwise from the start padding. For
     * example, a decorated start of 40 with padding 16 gives a 24 pixel scroll.
     */
    private fun distanceToStart(layoutManager: LayoutManager, targetView: View, helper: OrientationHelper): Int {
        return helper.getDecoratedStart(targetView) - if (!layoutManager.clipToPadding) 0 else helper.startAfterPadding
    }

    /**
     * Returns null when there are no children, the manager is not a LinearLayoutManager, or
     * nothing is completely visible. It also returns null when the last item is completely
     * visible, so the end of the list is left where it settled.
     */
    private fun findStartSnapView(layoutManager: LayoutManager, helper: OrientationHelper): View? {
        if (layoutManager.childCount == 0) {
            return null
        }

        if (layoutManager is LinearLayoutManager) {
            if (layoutManager.findLastCompletelyVisibleItemPosition() != -1 && layoutManager.findLastCompletelyVisibleItemPosition() != layoutManager.itemCount - 1) {
                if (layoutManager.findFirstVisibleItemPosition() == -1) {
                    return null
                }

                if (layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition()) == null) {
                    return null
                }

                return chooseSnapCandidate(layoutManager.findFirstVisibleItemPosition(), layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())!!, layoutManager, helper)
            }

            return null

        }

        return null
    }

    /**
     * Moves to the next position when the candidate has scrolled fully off (end at or before 0) or
     * less than half of it remains. For example, a 200 px item whose end is at 80 yields the next
     * item, while one whose end is at 120 stays. The next view can be null if it is not laid out.
     */
    private fun chooseSnapCandidate(candidatePosition: Int, candidateView: View, manager: LinearLayoutManager, helper: OrientationHelper): View? {
        if (helper.getDecoratedEnd(candidateView) <= 0) {
            return manager.findViewByPosition(candidatePosition + 1)
        } else if (helper.getDecoratedEnd(candidateView) < helper.getDecoratedMeasurement(candidateView) / 2) {
            return manager.findViewByPosition(candidatePosition + 1)
        }

        return candidateView
    }

    /**
     * Averages pixel extent per adapter position. It takes the span from the smaller start to the
     * larger end of the lowest and highest positioned children and divides by their position
     * count. For example, positions 3 to 6 spanning 0 to 800 give 800 / 4 = 200. It returns 1 when
     * no child has a valid position or the span is zero.
     */
    private fun computeDistancePerChild(layoutManager: LayoutManager, helper: OrientationHelper): Float {
        if (layoutManager.childCount == 0) return 1.0f
        var minPosView: View? = null
        var maxPosView: View? = null
        var minPos = Int.MAX_VALUE
        var maxPos = Int.MIN_VALUE
        val count = layoutManager.childCount

        var position: Int
        for (i in 0 until count) {
            val child = layoutManager.getChildAt(i)!!
            position = layoutManager.getPosition(child)
            // Children reporting -1 have no adapter position and are skipped.
            if (position != -1) {
                if (position < minPos) {
                    minPos = position
                    minPosView = child
                }
                if (position > maxPos) {
                    maxPos = position
                    maxPosView = child
                }
            } else continue
        }

        if (minPosView == null || maxPosView == null) {
            return 1.0f
        }

        position = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView))
        val end = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView))
        val distance = end - position
        if (distance == 0) {
            return 1.0f
        } else {
            val avgCount = maxPos - minPos + 1
            return 1.0f * distance / avgCount
        }
    }

    /**
     * Uses SnapHelper's calculateScrollDistance for the fling distance, takes the axis with the
     * larger magnitude, and rounds distance over per-child size. For example, a 1000 px fling over
     * 200 px items jumps 5 positions.
     */
    private fun estimateNextPositionDiffForFling(layoutManager: LayoutManager, helper: OrientationHelper, velocityX: Int, velocityY: Int): Int {
        val distances = calculateScrollDistance(velocityX, velocityY)
        val distancePerChild = computeDistancePerChild(layoutManager, helper)
        if (distancePerChild <= 0) {
            return 0
        } else {
            val distance = if (Math.abs(distances[0]) > Math.abs(distances[1])) distances[0] else distances[1]
            return Math.round(distance / distancePerChild)
        }
    }

    private fun getHorizontalHelper(layoutManager: LayoutManager): OrientationHelper {
        if (this.horizontalHelper == null) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }

        return this.horizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: LayoutManager): OrientationHelper {
        if (this.verticalHelper == null) {
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }

        return this.verticalHelper!!
    }

    override fun calculateDistanceToFinalSnap(layoutManager: LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager))
        } else {
            out[0] = 0
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(layoutManager, targetView, getVerticalHelper(layoutManager))
        } else {
            out[1] = 0
        }

        return out
    }

    override fun findSnapView(layoutManager: LayoutManager): View? {
        if (layoutManager.canScrollVertically()) {
            return findStartSnapView(layoutManager, getVerticalHelper(layoutManager))
        } else {
            return if (layoutManager.canScrollHorizontally()) findStartSnapView(layoutManager, getHorizontalHelper(layoutManager)) else null
        }
    }

    /**
     * A return of -1 declines to pick a target, leaving the fling to RecyclerView's default
     * handling.
     */
    override fun findTargetSnapPosition(layoutManager: LayoutManager, velocityX: Int, velocityY: Int): Int {
        if (layoutManager !is ScrollVectorProvider) {
            return -1
        }
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return -1
        }
        val currentView = findSnapView(layoutManager) ?: return -1
        val currentPosition = layoutManager.getPosition(currentView)
        if (currentPosition == -1) {
            return -1
        } else {
            // The vector points toward the last item; a negative component means higher positions
            // lie in the negative scroll direction, so the jump is negated.
            val vectorForEnd: PointF? = (layoutManager as ScrollVectorProvider).computeScrollVectorForPosition(itemCount - 1)
            if (vectorForEnd == null) {
                return -1
            }
            var deltaJump: Int = 0
            if (layoutManager.canScrollHorizontally()) {
                deltaJump = estimateNextPositionDiffForFling(layoutManager, getHorizontalHelper(layoutManager), velocityX, 0)
                if (vectorForEnd.x < 0.0f) {
                    deltaJump = -deltaJump
                }
            }

            var deltaJumpY: Int = 0
            if (layoutManager.canScrollVertically()) {
                deltaJumpY = estimateNextPositionDiffForFling(layoutManager, getVerticalHelper(layoutManager), 0, velocityY)
                if (vectorForEnd.y < 0.0f) {
                    deltaJumpY = -deltaJumpY
                }
            }

            // When vertical scrolling is possible, the vertical estimate replaces the horizontal
            // one.
            if (layoutManager.canScrollVertically()) {
                deltaJump = deltaJumpY
            }

            if (deltaJump == 0) {
                return -1
            } else {
                // The target is clamped to the adapter range. For example, with current 8, jump 5
                // and 10 items, 13 becomes 9.
                var targetPos = currentPosition + deltaJump
                if (targetPos < 0) {
                    targetPos = 0
                }

                if (targetPos >= itemCount) {
                    targetPos = itemCount - 1
                }

                return targetPos
            }
        }
    }
}

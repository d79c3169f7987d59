package com.velretro.trade.support.widget

/**
 * What a SegmentProgressBar shows: the stages in order, each a title and a text under it (a date),
 * and how far along they are, as a stage index (1.3 = past the second stage, not yet at the third).
 */
data class SegmentProgressData(val progress: Float, val stages: List<Pair<String, String>>)

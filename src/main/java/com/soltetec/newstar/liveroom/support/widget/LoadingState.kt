/*
 * Names two loading states, LOADING_OUT and LOADING_INNER, with no other members.
 */
package com.soltetec.newstar.liveroom.support.widget

enum class LoadingState {
    LOADING_OUT,
    LOADING_INNER
}

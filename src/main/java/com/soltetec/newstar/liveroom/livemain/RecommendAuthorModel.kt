/*
 * Gives RecommendAuthorPresenter the LiveRoomRepository requests without adding any.
 */
package com.soltetec.newstar.liveroom.livemain

import com.soltetec.newstar.liveroom.LiveRoomRepository

class RecommendAuthorModel: LiveRoomRepository()

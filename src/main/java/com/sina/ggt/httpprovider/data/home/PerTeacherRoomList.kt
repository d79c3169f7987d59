/*
 * Pairs an optional teacher with a list of MiniLiveInfo rooms.
 */
package com.sina.ggt.httpprovider.data.home

/**
 * Only teacher is var; miniLive defaults to an empty list.
 */
data class PerTeacherRoomList(var teacher: TeacherLiveBean? = null,
                              val miniLive: List<MiniLiveInfo> = listOf())

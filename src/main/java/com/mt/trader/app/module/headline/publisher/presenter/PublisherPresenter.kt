/*
 * Loads the publisher detail screen through a chain that setRoomId starts: an access check, then
 * the room's author, then that author's rooms, then the full data for the matching room. Each step
 * starts the next one only from its onNext, so the author is shown before the room. An error in
 * the first three steps shows the empty view and stops the chain. roomId is the state the access
 * check reads, and currentRoom is filled last and asynchronously.
 */
package com.mt.trader.app.module.headline.publisher.presenter

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.module.headline.publisher.contract.PublisherDetailView
import com.mt.trader.app.module.headline.publisher.model.PublisherRepository
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.sina.ggt.httpprovider.data.LiveAuthResult
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TeacherLiveRoomInfo
import com.sina.ggt.httpprovider.data.TeacherLiveRoomPeriod
import com.sina.ggt.httpprovider.data.TeacherLiveRoomPeriodAttr
import com.sina.ggt.httpprovider.data.TeacherLiveRoomVideo
import com.sina.ggt.widget.ToastUtils
import rx.functions.Action1

class PublisherPresenter(model: PublisherRepository?, view: PublisherDetailView?) :
    NBMvpPresenter<PublisherRepository, PublisherDetailView>(model, view) {


    /**
     * Set only in loadRoom's success callback, so it stays null until that final request succeeds;
     * its errors are swallowed.
     */
    var currentRoom: NewLiveRoom? = null
        private set

    private var roomId: String = ""

    private fun checkPermission() {
        //权限查看
        model!!.liveAuthentication(roomId).subscribe(object : NBSubscriber<Result<LiveAuthResult>>() {
            override fun onError(exception: ApiException) {
                super.onError(exception)
                view!!.showEmptyView()
                ToastUtils.show("鉴权失败!")
            }

            override fun onNext(liveAuthResultNewResult: Result<LiveAuthResult>) {
                // Proceeds only on new-style success with havePermission exactly true, so a null
                // flag counts as denied.
                if (liveAuthResultNewResult.isNewSuccess && liveAuthResultNewResult.data.havePermission == true) {
                    loadAuthor(roomId)
                } else {
                    view!!.showLoadFailed()
                    val userManager = UserManager.getInstance()
                    // Denied users who are not logged in get the loading state. Logged-in users
                    // get the headline error with the result's URL, or an empty string when data
                    // is null.
                    if (!userManager.isLoggedIn) {
                        view!!.showLoading()
                    } else {
                        view!!.showHeadlineError(liveAuthResultNewResult.data?.url ?: "")
                    }
                }
            }
        })
    }

    private fun loadRoom(info: TeacherLiveRoomInfo) {
        val roomNo: String = info.roomNo
        val periodNo: String = info.periodBean.periodNo
        model!!.getRoomByRoomNo2(roomNo, periodNo)
            .subscribe(Action1<Result<NewLiveRoom>> { listResult -> currentRoom = listResult.data },
                Action1<Throwable> { })
    }

    /**
     * Scans the whole list and keeps the last match, so with duplicate roomNo entries the later
     * one wins; no match returns null.
     */
    private fun findRoomInList(list: List<TeacherLiveRoomInfo>?, roomNo: String): TeacherLiveRoomInfo? {
        var info: TeacherLiveRoomInfo? = null
        for (i in list!!.indices) {
            if (list[i].roomNo == roomNo) {
                info = list[i]
            }
        }
        return info
    }

    private fun loadRoomsByAuthor(authorId: String, roomNo: String) {
        model!!.getPublisherRooms(authorId)
            .subscribe(object : NBSubscriber<Result<List<TeacherLiveRoomInfo>>>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    view!!.showEmptyView()
                }

                override fun onNext(listResult: Result<List<TeacherLiveRoomInfo>>) {
                    if (listResult.isNewSuccess && listResult.data != null && listResult.data.size > 0) {
                        // When a non-empty list lacks the room, a blank TeacherLiveRoomInfo stands
                        // in so the view still renders.
                        var info = findRoomInList(listResult.data, roomNo)
                        view!!.hideLoading()
                        if (info == null) {
                            info = TeacherLiveRoomInfo()
                        }
                        // The null fields that loadRoom and the view read are replaced with empty
                        // strings or new objects, so later code can dereference them directly.
                        if (info.periodBean == null) {
                            info.periodBean = TeacherLiveRoomPeriod()
                        }
                        if (info.periodBean?.periodNo == null) {
                            info.periodBean?.periodNo = ""
                        }
                        if (info.periodBean?.periodName == null) {
                            info.periodBean?.periodName = ""
                        }
                        if (info.periodBean?.coverImage == null) {
                            info.periodBean?.coverImage = ""
                        }
                        if (info.periodBean?.attribute == null) {
                            info.periodBean?.attribute = TeacherLiveRoomPeriodAttr()
                        }
                        if (info.periodBean?.attribute?.reportBeginTime == null) {
                            info.periodBean?.attribute?.reportBeginTime = ""
                        }
                        if (info.roomVideoBean == null) {
                            info.roomVideoBean = TeacherLiveRoomVideo()
                        }
                        if (info.roomVideoBean.roomNo == null) {
                            info.roomVideoBean.roomNo = ""
                        }
                        if (info.roomName == null) {
                            info.roomName = ""
                        }
                        if (info.roomNo == null) {
                            info.roomNo = ""
                        }
                        // loadRoom reads periodBean.periodNo, which the defaults above have made
                        // non-null.
                        loadRoom(info)
                        view!!.showLiveRoom(info)
                    } else {
                        view!!.showLoadFailed()
                    }
                }
            })
    }

    private fun loadAuthor(roomNo: String) {
        model!!.getRecommendAuthorByRoom(roomNo)
            .subscribe(object : NBSubscriber<Result<RecommendAuthor>>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    view!!.showEmptyView()
                }

                override fun onNext(recommendAuthorResult: Result<RecommendAuthor>) {
                    // The author's id, not the room number, drives the next lookup of rooms, while
                    // roomNo is passed along to pick the room.
                    if (recommendAuthorResult.data != null) {
                        view!!.showAuthor(recommendAuthorResult.data)
                        loadRoomsByAuthor(recommendAuthorResult.data.id, roomNo)
                    } else {
                        view!!.showLoadFailed()
                    }
                }
            })
    }

    fun setRoomId(roomId: String?) {
        // A null id becomes an empty string, which is still sent to the access check.
        this.roomId = roomId ?: ""
        checkPermission()
    }
}

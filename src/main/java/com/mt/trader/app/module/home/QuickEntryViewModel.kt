/*
 * Opens a live room for the user's first master subscription, or the master list when none fits.
 * loadMasterSubscriptions fetches the subscriptions and handles the result on the main thread
 * behind a loading dialog. It then passes the list to openSubscribedRoom, which checks the first
 * entry and either opens a room through startTeacherRoom or falls back to openMasterList. Only one
 * request is kept, because the stored subscription is cancelled before each new one.
 */
package com.mt.trader.app.module.home

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.module.home.master.MasterListActivity
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.provider.navigation.NavigationUrls
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.MasterSubcriInfoBean
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.widget.LoadingDialog
import com.sina.ggt.widget.ToastUtils
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class QuickEntryViewModel : LifecycleViewModel() {
    private var subscription: Subscription? = null

    private fun startTeacherRoom(
        context: Context,
        teacherId: String,
        companyId: String,
        roomId: String,
        teachName: String
    ) {
        // The URL carries the token of the user logged in at the moment of the call.
        val url = NavigationUrls.getMasterRoomUrl(
            UserManager.getInstance().token,
            companyId, teacherId, roomId
        )

        val intent = WebViewActivityUtil.masterIntent(context, url, teachName)
        context.startActivity(intent)

    }

    fun loadMasterSubscriptions(context: Context) {
        // Cancels a request still in flight, so an earlier response cannot also navigate.
        subscription?.unsubscribe()

        subscription = HttpApiFactory.getMasterListApi().queryMasterSubcriInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<Result<List<MasterSubcriInfoBean>>>() {
                // One dialog per request: it is shown in onStart and dismissed on either outcome.
                private val dialog = LoadingDialog(context)
                // On failure the user still lands somewhere: a toast is shown and the master list
                // opens.
                override fun onError(exception: ApiException?) {
                    super.onError(exception)
                    ToastUtils.show("网络异常 请重试")
                    dialog.dismiss()
                    openMasterList(context)
                }

                override fun onStart() {
                    super.onStart()
                    dialog.show()
                }

                // A null or empty list falls back to the master list; otherwise the first
                // subscription is tried. The dialog is closed after navigation has started.
                override fun onNext(t: Result<List<MasterSubcriInfoBean>>) {
                    if (t.data != null) {
                        if (t.data.isNotEmpty()) {
                            openSubscribedRoom(context, t.data)
                        } else {
                            openMasterList(context)
                        }
                    } else {
                        openMasterList(context)
                    }
                    dialog.dismiss()
                }
            })
    }

    /**
     * Only the first entry is used, and list must be non-null because !! throws otherwise. The
     * master list opens when the teacher id is empty, the room ids are null or empty, or the first
     * room id or the teacher name is empty. companyId is passed on without a check.
     */
    fun openSubscribedRoom(context: Context, list: List<MasterSubcriInfoBean>?) {
        if (list!!.isEmpty()) {
            openMasterList(context)
            return
        }
        val roomIds = list.get(0).roomId
        if (TextUtils.isEmpty(
                list.get(0).teacherId
            ) || roomIds == null || roomIds.isEmpty()
        ) {
            openMasterList(context)
            return
        }
        if (!TextUtils.isEmpty(list.get(0).roomId.get(0)) && !TextUtils.isEmpty(
                list.get(0).teachName
            )
        ) {
            startTeacherRoom(
                context,
                list.get(0).teacherId,
                list.get(0).companyId,
                list.get(0).roomId.get(0),
                list.get(0).teachName
            )
        } else {
            openMasterList(context)
        }

    }


    fun openMasterList(context: Context) {
        context.startActivity(Intent(context, MasterListActivity::class.java))
    }

}

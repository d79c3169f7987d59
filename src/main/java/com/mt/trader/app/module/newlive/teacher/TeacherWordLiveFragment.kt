/*
 * Shows one word live room as a pager page. The room bean and author id arrive as fragment
 * arguments built by the factory, and onViewCreated reads them before binding the cover, title and
 * introduction. A tap runs a live authentication request: access opens the live room, otherwise a
 * logged-out user goes to login and a logged-in one to the room's market page. onDestroyView drops
 * a pending request.
 */
package com.mt.trader.app.module.newlive.teacher

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mt.trader.app.R
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TeacherLiveList
import com.sina.ggt.widget.AutoFontTextView
import app.login.freelogin.FreeLoginManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

@NBSInstrumented
class TeacherWordLiveFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>(), View.OnClickListener {

    /**
     * Read from the arguments in onViewCreated before initViews uses it; reading it earlier throws
     * because it is lateinit.
     */
    private lateinit var roomData: TeacherLiveList.WordRoomListBean
    private lateinit var imageView: ImageView
    private lateinit var itemContainer: ConstraintLayout
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var btnView: TextView
    /**
     * After onViewCreated this is never null, because getString with a default returns the empty
     * string when the key is missing or holds null.
     */
    private var authorId:String?=null
    private var authSubscription: Subscription? = null

    private fun initViews(view: View) {
        imageView = view.findViewById(R.id.image)
        itemContainer = view.findViewById(R.id.item_container)
        titleView = view.findViewById(R.id.title)
        contentView = view.findViewById(R.id.content)
        contentView .  setTypeface(AutoFontTextView.createTypeface(view.context, AutoFontTextView.defaultTypefaceMap[
            AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular] ?: ""))
        btnView = view.findViewById(R.id.btn)

        titleView.text = roomData.roomName
        contentView.text = roomData.introduction

        // The default word logo shows while loading and on failure; thumbnail(0.1f) first shows a
        // copy at a tenth of the full size.
        Glide.with(this)
            .load(roomData.roomImg)
            .apply(
                RequestOptions().placeholder(R.mipmap.home_word_default_log)
                    .error(R.mipmap.home_word_default_log)
            )
            .thumbnail(0.1f)
            .into(imageView)

        // Card and button share onClick, so both start the same authentication request.
        itemContainer.setOnClickListener(this)
        btnView .  setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_teacher_list_fragment
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {

        // Checks the user's token against this room's course code; results come on the main thread
        // because the handlers start activities and show toasts.
        authSubscription = HttpApiFactory.getHomeNewsLiveApi().liveAuthentication("301", UserManager.getInstance().token, roomData.courseCode)
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<Boolean>>() {
                    override fun onNext(result: Result<Boolean>) {
                        // Only a successful response whose data is true opens the live room;
                        // anything else falls through to login or the market page.
                        if (result.isNewSuccess && result.data!!) {
                           startActivity(WordLiveRoomActivity.newIntent(context!!,authorId!!,roomData.roomCode))
                        }else{
                            if (!UserManager.getInstance().isLoggedIn){
                                FreeLoginManager.getInstance().startLoginFlow(activity, "authentication")
                            }else{
                                // A logged-in user without access sees the market page loaded from
                                // its URL, with the H5 title shown, no token and reload disabled.
                                val builder = WebViewData.Builder(WebDataType.LOAD_FROM_URL, roomData.marketPageUrl)
                                    .canShowH5Title(true)
                                    .isNeedWithToken(false)
                                    .canReload(false)
                                startActivity(WebViewActivityUtil.createIntent(activity?.applicationContext, builder.build()))
                            }
                        }

                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        ToastUtils2.showToast("鉴权失败")
                    }
                })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values must be read before initViews, which binds roomData; newInstance writes them
        // under these keys.
        roomData = requireArguments().getParcelable("data")!!
        authorId = requireArguments().getString("authorId","")
        initViews(view)
    }

    override fun onDestroyView() {
        // Cancelling stops onNext from starting an activity after the view is gone.
        authSubscription?.unsubscribe()
        authSubscription = null
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * The keys "data" and "authorId" must match the ones read in onViewCreated.
         */
        fun newInstance(result: TeacherLiveList.WordRoomListBean, authorId:String?): TeacherWordLiveFragment {
            val fragment = TeacherWordLiveFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", result)
            bundle.putString("authorId", authorId)
            fragment.arguments = bundle
            return fragment
        }
    }

}

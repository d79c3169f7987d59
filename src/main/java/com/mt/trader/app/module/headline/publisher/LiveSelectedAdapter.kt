/*
 * Binds live-room comments into list rows, in three layouts picked by message type: a single
 * image, a JSON text-and-image card, or plain text with an optional quoted parent comment. convert
 * looks up the row's views, stores them in the lateinit fields, then fills them. applyTextSize and
 * setDividerVisible read those fields, so they work only after convert has assigned them for the
 * current holder. Image URLs from every bound row build up in imageUrls, the gallery list that the
 * image click handlers open. Stock symbols in any of the four text views open through
 * StockLinkHandler.
 */
package com.mt.trader.app.module.headline.publisher

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.format.DateFormatter
import com.nortevio.support.core.utils.ScreenUtils
import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideUtils
import com.mt.trader.app.module.support.PatternTextView
import com.sina.ggt.widget.view.RoundedImageView
import com.mt.trader.app.support.widget.picture.MultiPictureDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.NewLiveComment
import com.sina.ggt.httpprovider.data.TextImageJson
import com.soltetec.newstar.liveroom.helper.StockLinkHandler
import de.hdodenhof.circleimageview.CircleImageView

@NBSInstrumented
class LiveSelectedAdapter : BaseQuickAdapter<NewLiveComment, BaseViewHolder>(R.layout.item_new_live_seleted) {
    /**
     * These hold the views of whichever holder was bound most recently. They are reassigned at the
     * start of every convert call, so they must not be read outside a bind.
     */
    private lateinit var timeView: TextView
    private lateinit var liveTitleView: PatternTextView
    private lateinit var liveSubTitleView: PatternTextView
    private lateinit var parentCommentView: PatternTextView
    private lateinit var commentDivider: View
    private lateinit var commentView: PatternTextView
    private lateinit var headAvatarView: CircleImageView
    private lateinit var teacherTagView: ImageView
    /**
     * Parses the JSON content of text-and-image messages into TextImageJson.
     */
    private val gson: Gson = Gson()

    /**
     * Shared by all rows and never cleared here, so the gallery shows every distinct URL bound so
     * far, in first-bind order.
     */
    val imageUrls: java.util.ArrayList<String> = java.util.ArrayList<String>()
    /**
     * Read only when a comment has a non-empty visibleType: 0 shows the focus container, any other
     * value shows the comment container.
     */
    private var focusMode: Int? = 0


    /**
     * Every branch sets the visibility of each view it uses, because recycled holders keep
     * whatever state the previous row left on them.
     */
    override fun convert(helper: BaseViewHolder, item: NewLiveComment) {
        val rivImage = helper.getView<RoundedImageView>(R.id.iv_comment)
        timeView = helper.getView(R.id.tv_time)

//        findViews
        commentView = helper.getView(R.id.tv_comment)
        val tvFocus = helper.getView<TextView>(R.id.tv_live_focus)
        val rlFocus = helper.getView<RelativeLayout>(R.id.rl_focus_container)
        val rlComment = helper.getView<RelativeLayout>(R.id.rl_comment_container)
        liveTitleView = helper.getView(R.id.tv_live_title)
        liveSubTitleView = helper.getView(R.id.tv_sub_live_title)
        parentCommentView = helper.getView(R.id.tv_parent_comment)
        commentDivider = helper.getView(R.id.v_comment_divider)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        headAvatarView = helper.getView(R.id.iv_head)
        teacherTagView = helper.getView(R.id.iv_big_v)

//        listeners add
        helper.addOnClickListener(R.id.tv_live_focus)

//        assign values
        timeView.text = DateFormatter.formatDateSmart(item.time)
        helper.setText(R.id.tv_name, item.userName)
        GlideUtils.getGlideRequests(mContext)
            .load(item.userAvatar)
            .placeholder(R.mipmap.ic_login_avatar_default)
            .error(R.mipmap.ic_login_avatar_default)
            .into(headAvatarView)
        // The teacher badge shows only for teacher comments and is hidden again when the holder is
        // reused.
        teacherTagView.visibility = if (item.isTeacherComment) View.VISIBLE else View.GONE

        if (item.messageType == NewLiveComment.TYPE_IMG) {
            rivImage.visibility = View.VISIBLE
            commentView.visibility = View.GONE
            liveTitleView.setVisibility(View.GONE)
            liveSubTitleView.setVisibility(View.GONE)
            this.setDividerVisible(false)

            // the content holds "###"-separated image urls; the first one is shown
            val replyContent = item.content
            // Trailing empty pieces are dropped; for example, "a.jpg###b.jpg###" gives [a.jpg,
            // b.jpg], and only a.jpg is loaded and recorded.
            val split: Array<String> = replyContent.split("###".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // The request is sized to full screen width with about a 1.67:1 ratio; for a 1080 px
            // screen the height is (1080 + 0.1) / 1.67 ≈ 646.77, truncated to 646.
            Glide.with(rivImage.context)
                .load(split[0])
                .apply(
                    RequestOptions().placeholder(R.mipmap.placeholder_live_default)
                        .override(ScreenUtils.getScreenWidth(rivImage.context), ((ScreenUtils.getScreenWidth(rivImage.context) +.1f) / 1.67).toInt())
                        .error(R.mipmap.placeholder_live_default)
                )
                .into(rivImage)


            rivImage.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    NBSActionInstrumentation.onClickEventEnter(
                        v,
                        this
                    )
                    val dialog = MultiPictureDialog(rivImage.context)
                    // The gallery opens at this row's first URL within the shared list, or at 0 if
                    // that URL is not found.
                    dialog.showPictures(imageUrls, indexOfImage(imageUrls, split!![0]))
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
            // The URL is appended once, on the first bind that shows it. The click
            // handler opens the whole accumulated list, not only this row's images.
            if (!imageUrls.contains(split[0])) imageUrls.add(split[0])
        } else {
            // The labelled run block lets return@textImage leave only this branch.
            if (item.messageType == NewLiveComment.TYPE_TEXT_IMAGE) run textImage@{
                rivImage.visibility = View.GONE
                commentView.visibility = View.GONE
                liveTitleView.setVisibility(View.GONE)
                liveSubTitleView.setVisibility(View.GONE)
                this.setDividerVisible(false)

                // Both early returns leave only this branch, so the text size, the stock listeners
                // and the focus/comment container setup below still run for this holder.
                if (StringUtils2.isEmpty(item.content)) {
                    return@textImage
                }
                // A null parse result also leaves the branch early, with the image and texts still
                // hidden from above.
                val textImageJson =
                    gson.fromJson(item.content, TextImageJson::class.java) ?: return@textImage

                if (!StringUtils2.isEmpty(textImageJson.url)) {
                    rivImage.visibility = View.VISIBLE
                    Glide.with(rivImage.context)
                        .load(textImageJson.url)
                        .apply(
                            RequestOptions().placeholder(R.mipmap.placeholder_live_default)
                                .override(ScreenUtils.getScreenWidth(rivImage.context), ((ScreenUtils.getScreenWidth(rivImage.context) +.1f) / 1.67).toInt())
                                .error(R.mipmap.placeholder_live_default)
                        )
                        .into(rivImage)
                } else {
                    // The image stays hidden when the JSON carries no url, and no URL is added to
                    // the gallery.
                    rivImage.visibility = View.GONE
                }
                // The margins are reapplied on every bind: 9 dp each on the left, right and
                // bottom, and 0 on top. At a density of 3.0 that is 27 px each.
                val relativeLayout = rivImage.layoutParams as RelativeLayout.LayoutParams
                val left =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        9f,
                        rivImage.context.resources.displayMetrics).toInt()
                val right =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        9f,
                        rivImage.context.resources.displayMetrics).toInt()
                val bottom =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        9f,
                        rivImage.context.resources.displayMetrics).toInt()
                relativeLayout.setMargins(left, 0, right, bottom)
                rivImage.layoutParams = relativeLayout

                // Each of the three texts is shown only when its JSON field is non-empty.
                commentView.setContentText(textImageJson.context)
                liveTitleView.setContentText(textImageJson.title)
                liveSubTitleView.setContentText(textImageJson.subTitle)
                liveTitleView.setVisibility(if (StringUtils2.isEmpty(textImageJson.title)) View.GONE else View.VISIBLE)
                liveSubTitleView.setVisibility(if (StringUtils2.isEmpty(textImageJson.subTitle)) View.GONE else View.VISIBLE)
                commentView.setVisibility(if (StringUtils2.isEmpty(textImageJson.context)) View.GONE else View.VISIBLE)
                // For replies, the reply text moves into parentCommentView and commentView is
                // overwritten with the quoted parent, replacing the JSON text set just above.
                if (item.isReplyComment) {
                    this.setDividerVisible(true)
                    // keep only the text after the full-width colon
                    var replyContent = item.content
                    // The text from item.content is kept after the first full-width colon; for
                    // example, "Tom：hi" gives index 4 and "hi". With no colon, indexOf returns -1,
                    // so index is 0 and the whole string is kept.
                    val index = replyContent.indexOf("：") + 1
                    replyContent = replyContent.substring(index)
                    parentCommentView!!.setContentText(replyContent)
                    commentView.setContentText(item.parentInfo!!.userName + ": " + item.parentInfo!!.content)
                } else {
                    this.setDividerVisible(false)
                }


                rivImage.setOnClickListener(object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        NBSActionInstrumentation.onClickEventEnter(
                            v,
                            this
                        )
                        val dialog = MultiPictureDialog(rivImage.context)
                        dialog.showPictures(
                            imageUrls,
                            indexOfImage(imageUrls, textImageJson.url)
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
                // A URL is added only when it is non-empty and not already in the list, so
                // duplicates across rows are collapsed.
                if (!StringUtils2.isEmpty(textImageJson.url) && !imageUrls.contains(textImageJson.url)) imageUrls.add(textImageJson.url)
            } else {
                // Plain text: only commentView carries content unless the comment is a reply.
                rivImage.visibility = View.GONE
                commentView.visibility = View.VISIBLE
                liveTitleView.setVisibility(View.GONE)
                liveSubTitleView.setVisibility(View.GONE)

                commentView.setContentText(item.content)
                if (item.isReplyComment) {
                    this.setDividerVisible(true)
                    // The reply's own text appears in parentCommentView, while commentView shows
                    // the parent's user name and content.
                    parentCommentView!!.setContentText(item.content)
                    commentView.setContentText(item.parentInfo!!.userName + ": " + item.parentInfo!!.content)
                } else {
                    this.setDividerVisible(false)
                }
            }
        }
        // A size whose integer part is 0 falls back to scale 1; for example, 0.5 truncates to 0,
        // so the default sizes apply.
        if (item.textSize.toInt() == 0) {
            this.applyTextSize(1f)
        } else {
            this.applyTextSize(item.textSize)
        }

        // All four text views route stock clicks through commentView's context to the same
        // handler.
        commentView.setStockClickListener(object : PatternTextView.StockClickListener {
            override fun onStockClick(symbol: String) {
                jumpToStock(commentView, symbol)
            }
        })
        parentCommentView!!.setStockClickListener(object : PatternTextView.StockClickListener {
            override fun onStockClick(symbol: String) {
                jumpToStock(commentView, symbol)
            }
        })

        liveSubTitleView.setStockClickListener(object : PatternTextView.StockClickListener {
            override fun onStockClick(symbol: String) {
                jumpToStock(commentView, symbol)
            }
        })

        liveTitleView.setStockClickListener(object : PatternTextView.StockClickListener {
            override fun onStockClick(symbol: String) {
                jumpToStock(commentView, symbol)
            }
        })

        // Comments without a visibleType always show the comment container; otherwise focusMode
        // chooses which of the two containers is visible.
        if (StringUtils2.isEmpty(item.visibleType)) {
            rlFocus!!.visibility = View.GONE
            rlComment!!.visibility = View.VISIBLE
        } else {
            if (focusMode == 0) {
                rlFocus!!.visibility = View.VISIBLE
                rlComment!!.visibility = View.GONE
            } else {
                rlFocus!!.visibility = View.GONE
                rlComment!!.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Time text is 14 sp × scale and the four content texts are 15 sp × scale, truncated; for
     * example, scale 1.1 gives 15.4 for the time and (16.5).toInt() = 16 sp for the content.
     */
    private fun applyTextSize(scale: Float) {
        timeView.textSize = 14 * scale
        val commentTextSize = (15 * scale).toInt()


        liveTitleView.setContentTextSize(TypedValue.COMPLEX_UNIT_SP, commentTextSize.toFloat())
        liveSubTitleView.setContentTextSize(TypedValue.COMPLEX_UNIT_SP, commentTextSize.toFloat())

        commentView.setContentTextSize(TypedValue.COMPLEX_UNIT_SP, commentTextSize.toFloat())
        parentCommentView.setContentTextSize(TypedValue.COMPLEX_UNIT_SP, commentTextSize.toFloat())
    }

    /**
     * The divider and the parent-comment view are always shown or hidden together.
     */
    private fun setDividerVisible(visible: Boolean) {
        if (visible) {
            commentDivider.visibility = View.VISIBLE
            parentCommentView!!.setVisibility(View.VISIBLE)
        } else {
            commentDivider.setVisibility(View.GONE)
            parentCommentView!!.setVisibility(View.GONE)
        }
    }

    /**
     * Returns the index of the first entry equal to image. The result is 0 when the list is null,
     * image is empty, or no entry matches, so the gallery then opens at its first picture.
     */
    private fun indexOfImage(imageUrls: ArrayList<String>?, image: String?): Int {
        if (imageUrls == null) return 0
        var index = 0
        for (i in imageUrls.indices) {
            if (!StringUtils2.isEmpty(image) && image == imageUrls[i]) {
                index = i
                break
            }
        }
        return index
    }



    /**
     * The view supplies only the context for opening the stock link.
     */
    private fun jumpToStock(v: View, symbol: String) {
        StockLinkHandler.openStockLink(symbol, v.context)
    }

}

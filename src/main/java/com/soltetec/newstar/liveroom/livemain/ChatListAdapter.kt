/*
 * Binds each live-room chat message to one recycled row layout and decides, by message type, which
 * parts of the row show: an entry line, a sender-and-text line, a quoted parent comment, a content
 * image, an article card or a live-room card. convert looks up the row's views into fields and
 * picks the display text into messageText. It then calls bindContent, the parent binding and the
 * visibility helpers, which all read those fields, so they only work after that lookup and only
 * for that row. imageUrls is a chat-wide gallery list kept up to date by updateImageUrls and
 * addImageUrl, and it is read when a content image is tapped.
 */
package com.soltetec.newstar.liveroom.livemain

import android.util.TypedValue
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.nortevio.support.core.utils.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.soltetec.newstar.liveroom.helper.RouterServiceProvider
import com.soltetec.newstar.liveroom.support.widget.LiveRoomChatTextView
import com.sina.ggt.httpprovider.data.NewLiveComment
import com.sina.ggt.widget.view.RoundedImageView
import app.news.json.LinkNewsParser
import app.news.json.NewsModelParser

/**
 * Description:   聊天列表
 *
 */
class ChatListAdapter : BaseQuickAdapter<NewLiveComment, BaseViewHolder>(R.layout.live_room_item_chat) {

    /**
     * These view fields point at the row bound most recently; convert reassigns every one before
     * any helper reads them, so they hold no meaningful row outside a convert call.
     */
    private var enterText: LiveRoomChatTextView? = null
    private var contentText: LiveRoomChatTextView? = null
    private var parentContentText: LiveRoomChatTextView? = null

    private var tradePlanIcon: ImageView? = null
    private var commentDividerView: ImageView? = null

    private var contentImage: RoundedImageView? = null
    private var textImageLayout: ConstraintLayout? = null

    private var articleTitleView: TextView? = null
    private var articleIntroView: TextView? = null
    private var articleImage: RoundedImageView? = null
    private var roomLayout: RelativeLayout? = null
    private var roomCoverImage: RoundedImageView? = null
    private var roomIntroView: TextView? = null
    private var videoCoverLayout: RelativeLayout? = null

    private var textImageContainer: RelativeLayout? = null

    /**
     * Display text of the current message, set by convert before bindContent reads it; parentText
     * likewise holds the quoted comment's content before bindParentContent reads it.
     */
    private var messageText: String = ""
    private var parentText: String = ""

    /**
     * Image URLs of every image-bearing message in the chat, in list order; the image dialog opens
     * on this whole list, so it must be kept in step with the data through updateImageUrls and
     * addImageUrl.
     */
    private val imageUrls = ArrayList<String>()

    private fun getSenderName(comment: NewLiveComment) : String {
        return comment.displayName
    }

    /**
     * Returns the position of content in list, or 0 when list is null, content is null or empty,
     * or nothing matches; with duplicate URLs the first match wins. For example, list [a, b, c]
     * with b gives 1, and with x gives 0.
     */
    private fun findImageIndex(list: ArrayList<String>?, content: String?): Int {
        list ?: return 0
        list.forEachIndexed { index, s ->
            if (content.isNullOrEmpty()) {
                return 0
            }
            if (content == s) {
                return index
            }
        }
        return 0
    }

    /**
     * 加载图片
     */
    private fun loadContentImage(url: String?) {
        Glide.with(mContext).asBitmap()
                .load(url)
                .run {
                    // Requests a bitmap as wide as the screen, with height (width + 0.1) / 1.67
                    // truncated; on a 1080-pixel screen that is 1080.1 / 1.67 ≈ 646.77, so 646.
                    this.override(ScreenUtils.getScreenWidth(mContext), ((ScreenUtils.getScreenWidth(mContext) + 0.1f).toDouble() / 1.67).toInt())
                }.run {
                    apply(RequestOptions()
                            .placeholder(R.mipmap.placeholder_live_default)
                            .error(R.mipmap.placeholder_live_default))
                }.run {
                    // The non-null assertion throws if the row has no iv_content view.
                    into(contentImage!!)
                }
    }

    /**
     * 设置直播间图文模块可见性
     */
    private fun setTextImageVisibility(messageType: String) {
        // The article card shows only for LINK_NEWS messages.
        if (messageType == NewLiveComment.LINK_NEWS) {
            textImageLayout?.visibility = VISIBLE
        } else {
            textImageLayout?.visibility = GONE
        }
    }

    /**
     * 设置文章/直播分割线可见性
     */
    private fun setDividerVisibility(messageType: String) {
        // convert calls this after the parent-comment block, so its result replaces the divider
        // visibility set there; a reply of any other type ends with the divider hidden.
        if (messageType == NewLiveComment.LINK_NEWS || messageType == NewLiveComment.LINK_ROOM) {
            commentDividerView?.visibility = VISIBLE
        } else {
            commentDividerView?.visibility = GONE
        }
    }

    private fun bindContentImage(comment: NewLiveComment) {
        // Picks the displayed URL: the raw content for TYPE_IMG and PLAN_IMG, and the parsed url
        // for TYPE_TEXT_IMAGE. bindContent only calls this for those three types, so it never
        // reaches the empty fallback.
        val url = when (comment.messageType) {
            NewLiveComment.TYPE_IMG -> {
                comment.content
            }
            NewLiveComment.TYPE_TEXT_IMAGE -> {
                NewsModelParser.parseTextImage(comment.content).url
            }
            NewLiveComment.PLAN_IMG -> {
                comment.content
            }
            else -> {
                ""
            }
        }
        contentImage?.run { visibility = View.VISIBLE }
        loadContentImage(url)
        // On tap, the dialog gets the full gallery and the index of this URL, so the viewer starts
        // at this image, or at the first one if the URL is not in imageUrls.
        contentImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: android.view.View) {
                RouterServiceProvider.getAppService().showLiveImageDialog(mContext, imageUrls, findImageIndex(imageUrls, url))
            }

        })
    }

    /**
     * 直播间卡片
     */
    private fun bindRoomCard(messageType: String, comment: NewLiveComment) {
        if (messageType == NewLiveComment.LINK_ROOM) {
            roomLayout?.visibility = VISIBLE
            val liveModel = NewsModelParser.parseLive(comment.content)
            Glide.with(mContext).load(liveModel.img)
                    .placeholder(R.mipmap.placeholder_live_default)
                    .error(R.mipmap.placeholder_live_default)
                    .into(roomCoverImage!!)
            roomIntroView?.text = liveModel.title
            // roomType 1 marks a video room: the play cover shows and a tap reloads the current
            // activity with the room and period numbers. Any other value opens the text-and-image
            // live room instead.
            if (liveModel.roomType == 1) {
                //视频课
                videoCoverLayout?.visibility = VISIBLE
                // The cast requires the adapter's context to be a PopularLiveRoomActivity; any
                // other context makes the tap throw ClassCastException.
                roomLayout?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: android.view.View) {
                        //跳转至视频直播间
                        (mContext as PopularLiveRoomActivity).loadRoom(liveModel.roomNo, liveModel.periodNo, true)
                    }
                })
            } else {
                videoCoverLayout?.visibility = GONE
                roomLayout?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: android.view.View) {
                        //跳转至图文直播间
                        LiveRoomJumper.accessor.jumpToWordLive(mContext, liveModel.roomNo)
                    }
                })

            }
        } else {
            // Rows are recycled, so the card must be hidden explicitly or a row could keep an
            // earlier room card.
            roomLayout?.visibility = GONE
        }
    }

    /**
     * 绑定父级评论的内容
     */
    private fun bindParentContent(holder: BaseViewHolder, comment: NewLiveComment) {
        val color = R.color.color_858585
        // For reply comments this uses the parent sender's name and asserts that parentInfo is
        // non-null; convert only calls this when parentInfo is set.
        val senderName = when {
            comment.isReplyComment -> getSenderName(comment.parentInfo!!) + "："
            else -> ""
        }
        // The same grey is passed for both colour arguments.
        parentContentText?.bindComment(false, senderName, parentText, color, color, comment)
        parentContentText?.setStockClickListener(ParentStockClickListener(comment, this, holder, comment))
        // This runs after bindContent, so a row with a parent comment ends with the content image
        // hidden, even for image messages.
        contentImage?.run { visibility = View.GONE }
    }

    /**
     * 绑定聊天内容
     */
    private fun bindContent(holder: BaseViewHolder, comment: NewLiveComment) {
        // Teachers' names get a different colour from other users' names.
        val senderColor = when {
            comment.isTeacherComment -> R.color.common_label_12
            else -> R.color.common_live_user_name_color
        }
        // Entry notices use the separate enterText line and hide the whole text-and-image
        // container; every other type does the reverse.
        if (comment.messageType == NewLiveComment.TYPE_ENTER) {
            val senderName = getSenderName(comment)
            textImageContainer?.visibility = View.GONE
            enterText?.visibility = View.VISIBLE
            enterText?.bindComment(true, senderName, messageText, senderColor, R.color.common_text_1, comment)
        } else {
            textImageContainer?.visibility = View.VISIBLE
            enterText?.visibility = View.GONE
            // Each branch sets the text size again because views are recycled: 12sp for system
            // announcements and 15sp otherwise. The pair holds the sender prefix and the content
            // colour. Announcements carry no sender, follow and share use the bare name before
            // their space-led text, and other types add a full-width colon.
            val knowledgeModel = when (comment.messageType) {
                NewLiveComment.TYPE_FOLLOW -> {
                    contentText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    Pair(getSenderName(comment), R.color.color_FF6C86)
                }
                NewLiveComment.TYPE_SHARE -> {
                    contentText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    Pair(getSenderName(comment), R.color.color_FF9562)
                }
                NewLiveComment.TYPE_SYSTEM_ANNOUNCEMENT -> {
                    contentText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    Pair("", R.color.common_label_12)
                }
                else -> {
                    contentText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    Pair(getSenderName(comment) + "：", R.color.common_text_1)
                }
            }

            // 如果是评论回复
            val senderName = if (comment.isReplyComment) {
                // A reply always shows the name with a colon, which overrides the type's prefix
                // but keeps its content colour.
                getSenderName(comment) + "："
            } else {
                knowledgeModel.first
            }
            contentText?.bindComment(true, senderName, messageText, senderColor, knowledgeModel.second, comment)
            contentText?.setStockClickListener(StockClickListener(comment, this, holder, comment))
        }

        // Only the three image types show the content image; the others hide it so a recycled row
        // drops any earlier image.
        if (comment.messageType == NewLiveComment.TYPE_IMG || comment.messageType == NewLiveComment.TYPE_TEXT_IMAGE
                || comment.messageType == NewLiveComment.PLAN_IMG) {
            bindContentImage(comment)
        } else {
            contentImage?.run { visibility = View.GONE }
        }
    }

    /**
     * 设置交易计划图标的显示与否
     */
    private fun setTradePlanIconVisibility(messageType: String) {
        // The trade-plan badge marks the plan text, plan voice and plan image types.
        if (messageType == NewLiveComment.PLAN_TEXT || messageType == NewLiveComment.PLAN_VOICE
                || messageType == NewLiveComment.PLAN_IMG) {
            tradePlanIcon?.visibility = VISIBLE
        } else {
            tradePlanIcon?.visibility = GONE
        }
    }

    /**
     * Rebuilds the gallery from a full message list in its order, using the same type-to-URL
     * mapping as bindContentImage; messages of other types add nothing.
     */
    fun updateImageUrls(datas: List<NewLiveComment>) {
        imageUrls.clear()
        datas.forEachIndexed { index, newLiveComment ->
            when (datas[index].messageType) {
                NewLiveComment.TYPE_IMG -> {
                    imageUrls.add(newLiveComment.content)
                }
                NewLiveComment.TYPE_TEXT_IMAGE -> {
                    imageUrls.add(NewsModelParser.parseTextImage(newLiveComment.content).url)
                }
                NewLiveComment.PLAN_IMG -> {
                    imageUrls.add(newLiveComment.content)
                }
            }
        }
    }

    /**
     * Appends one message's image URL using the same mapping as updateImageUrls; calling it for a
     * message already counted adds the URL a second time.
     */
    fun addImageUrl(newLiveComment: NewLiveComment) {
        when (newLiveComment.messageType) {
            NewLiveComment.TYPE_IMG -> {
                imageUrls.add(newLiveComment.content)
            }
            NewLiveComment.TYPE_TEXT_IMAGE -> {
                imageUrls.add(NewsModelParser.parseTextImage(newLiveComment.content).url)
            }
            NewLiveComment.PLAN_IMG -> {
                imageUrls.add(newLiveComment.content)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: NewLiveComment) {
        val context = helper.itemView.context
        // All view lookups run first because every helper below reads these fields.
        enterText = helper.getView(R.id.tv_enter)
        contentText = helper.getView(R.id.tv_content)
        contentImage = helper.getView(R.id.iv_content)
        commentDividerView = helper.getView(R.id.iv_comment_divider)
        parentContentText = helper.getView(R.id.tv_parent_content)
        tradePlanIcon = helper.getView(R.id.ivTradePlan)
        textImageLayout = helper.getView(R.id.text_image_layout)
        articleTitleView = helper.getView(R.id.tv_article_title)
        articleIntroView = helper.getView(R.id.tv_article_introduction)
        articleImage = helper.getView(R.id.iv_article)
        roomCoverImage = helper.getView(R.id.iv_room_cover)
        roomIntroView = helper.getView(R.id.tv_room_introduction)
        videoCoverLayout = helper.getView(R.id.rl_video_cover)
        textImageContainer = helper.getView(R.id.rl_text_image)
        roomLayout = helper.getView(R.id.rl_room)

        // The background and the content click listener are reset on each bind; only
        // TYPE_TEXT_IMAGE sets a listener again, so a recycled row never keeps an earlier one.
        textImageContainer?.setBackgroundResource(R.drawable.live_room_bg_gray_radius_8)
        contentText?.setOnClickListener(null)

        // messageText is chosen here and later read by bindContent. Image and voice types show no
        // text, and text-image shows its parsed text. Room links, articles, entry, follow and
        // share use fixed phrases, and any other type shows its raw content.
        when (item.messageType) {
            NewLiveComment.TYPE_IMG -> {
                messageText = ""
            }
            NewLiveComment.PLAN_IMG -> {
                messageText = ""
            }
            NewLiveComment.TYPE_TEXT_IMAGE -> {
                contentText?.setOnClickListener(VideoOpenListener(item, context, this, helper, item))
                messageText = NewsModelParser.parseTextImage(item.content).context
            }
            NewLiveComment.LINK_ROOM -> {
                messageText = "发布了新的直播"
            }
            NewLiveComment.TYPE_VOICE -> {
                messageText = ""
            }
            NewLiveComment.LINK_NEWS -> {
                val linkNewsModel = LinkNewsParser.parseLinkNews(item.content)

                messageText = "发布了新的文章"
                articleTitleView?.text = linkNewsModel.title
                articleIntroView?.text = linkNewsModel.introduction
                // An empty image address hides the article picture instead of loading a
                // placeholder.
                if (linkNewsModel.img.isEmpty()) {
                    articleImage!!.visibility = GONE
                } else {
                    articleImage!!.visibility = VISIBLE
                    Glide.with(mContext).load(linkNewsModel.img)
                            .placeholder(R.mipmap.placeholder_live_default)
                            .error(R.mipmap.placeholder_live_default)
                            .into(articleImage!!)
                }
                //根据类型决定进入哪一个页面
                when (linkNewsModel.dataType) {
                    // dataType 3 opens the article through NewsRecommendListener and 4 opens the
                    // detail page through NewsDetailListener; any other value leaves the card with
                    // no click action.
                    3 -> textImageLayout?.setOnClickListener(NewsRecommendListener(linkNewsModel, this, context, helper, item))
                    4 -> textImageLayout?.setOnClickListener(NewsDetailListener(linkNewsModel, this, context, helper, item))
                    else -> textImageLayout?.setOnClickListener(null)
                }
            }
            NewLiveComment.TYPE_ENTER -> {
                messageText = " 进入直播间"
            }
            NewLiveComment.TYPE_FOLLOW -> {
                messageText = " 关注了老师"
            }
            NewLiveComment.TYPE_SHARE -> {
                messageText = " 分享了直播"
            }
            else -> {
                messageText = item.content
            }
        }

        // bindContent runs before the parent block, so bindParentContent's hiding of the content
        // image is the one that takes effect.
        bindContent(helper, item)

        // parentText must be set before bindParentContent reads it.
        if (item.parentInfo != null) {
            parentText = item.parentInfo!!.content
            commentDividerView?.visibility = VISIBLE
            parentContentText?.visibility = VISIBLE
            bindParentContent(helper, item)
        } else {
            commentDividerView?.visibility = GONE
            parentContentText?.visibility = GONE
        }

        // These calls run last, so for the divider they override the visibility set just above.
        setTradePlanIconVisibility(item.messageType)
        setDividerVisibility(item.messageType)
        setTextImageVisibility(item.messageType)
        bindRoomCard(item.messageType, item)
    }
}

/*
 * Shows push messages in a RecyclerView as three row kinds: clickable message rows with title,
 * description and optional image, display-only rows with just time and content, and one trailing
 * "no more" footer. The footer is present only when the list is non-empty. replaceMessages and
 * appendMessages fill the messages list and redraw everything. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it and forwards
 * clicks on message rows to the listener. Both message holders cache their findViewById lookups.
 */
package com.mt.trader.app.module.quote.optional.news.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.nortevio.ytxemotionkeyboard.util.StringUtils2 as StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mt.trader.app.R
import com.mt.trader.app.util.DateUtil
import com.mt.trader.app.module.NBApplication
import com.sina.ggt.widget.view.RoundedImageView
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult.PushMessageBean

import kotlinx.android.extensions.LayoutContainer

/**
 * 推送消息中心适配器
 */
class PushMessageCenterFragmentAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This list is public and mutable; after changing it directly, call refresh() so the rows are
     * redrawn.
     */
    val messages = ArrayList<PushMessageBean>()
    /**
     * These three constants must match the branches in onCreateViewHolder.
     */
    private val footerViewType = -1
    private val onlyShowViewType = 1
    private val newsViewType = 0

    private var listener: MessageCenterListener? = null

    /**
     * The footer adds one slot after the messages: 3 messages give 4 items, while 0 messages give
     * 0 items and no footer.
     */
    override fun getItemCount(): Int {
        return if (messages.size > 0) (messages.size + 1) else messages.size
    }

    /**
     * The footer check runs first so messages is never indexed one past its end. dataType 0 always
     * gives the display-only row. dataType 3 gives a clickable row only when ext exists with a
     * non-empty id, and any other non-zero type is clickable. For example, type 3 with an empty
     * ext.id falls to onlyShowViewType.
     */
    override fun getItemViewType(position: Int): Int {
        if (messages.size > 0 && position == messages.size) {
            return footerViewType
        }
        return if((messages[position].dataType != 0) && ((messages[position].dataType==3 && messages[position].ext!=null && !StringUtils.isEmpty(messages[position].ext?.id)) || messages[position].dataType !=3)) {
            newsViewType
        }else {
            onlyShowViewType
        }
    }

    /**
     * Clearing and then appending gives a single notifyDataSetChanged for the whole replacement.
     */
    fun replaceMessages(news: List<PushMessageBean>) {
        this.messages.clear()
        appendMessages(news)
    }

    fun appendMessages(news: List<PushMessageBean>) {
        this.messages.addAll(news)
        notifyDataSetChanged()
    }

    /**
     * Returns null for the footer position or any index outside the list.
     */
    fun getMessageAt(index: Int): PushMessageBean? {
        return if (index in 0 until messages.size) messages[index] else null
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * The footer text and colours are set on every bind from application resources. The message
     * click is attached to the ll_container_msg container.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NewsViewHolder) {
            val newsItem = getMessageAt(position) ?: return
            holder.bindNews(newsItem,position)
            holder.itemView.findViewById<LinearLayout>(R.id.ll_container_msg).setOnClickListener {
                dispatchItemClick(newsItem)
            }
        } else if (holder is FootHolder){
            holder.itemView.findViewById<ConstraintLayout>(R.id.cs_common_footer).setBackgroundColor(
                NBApplication.getInstance().resources.getColor(R.color.optional_view_bg_color))
            holder.itemView.findViewById<TextView>(R.id.tv_common_footer).text = " — 没有更多了 — "
            holder.itemView.findViewById<TextView>(R.id.tv_common_footer).setTextColor(
                NBApplication.getInstance().resources.getColor(R.color.optional_normol_text_color))
        }else if (holder is NewsOnlyShowHolder){
            getMessageAt(position)?.let {
                holder.bindNews(it)
            }
        }
    }

    /**
     * Any view type other than footer or news inflates the display-only layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == footerViewType){
            FootHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_common_footer, parent, false))

        }else if (viewType == newsViewType) {
            NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_push_message_fragment, parent, false))
        } else {
            NewsOnlyShowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_push_message_only_show, parent, false))
        }
    }

    fun setListener(messageCenterListener: MessageCenterListener) {
        this.listener = messageCenterListener
    }

    /**
     * containerView must not be null, because the non-null assertion throws when the holder is
     * built.
     */
    class NewsViewHolder(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {

        /**
         * The description depends on how many lines the title wraps to, which is only known after
         * layout, so it is filled in a pre-draw listener. With an image, a one-line title allows
         * two description lines and a longer title allows one. Without an image, the description
         * always gets two lines.
         */
        fun bindNews(newsItem: PushMessageBean, position: Int ) {
            var titleLines:Int =0

            val colorTitleRead=Color.parseColor("#162641")
            val colorTitleUnread=Color.parseColor("#B9BEC6")
            val colorDescriptionRead=Color.parseColor("#5D667A")
            val colorDescriptionUnread=Color.parseColor("#C6C9D0")


            findChildView<TextView>(R.id.tv_time_msg).text = DateUtil.formatSmartShort(newsItem.createTime)
            findChildView<TextView>(R.id.tv_title_msg).apply {
                viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        titleLines= findChildView<TextView>(R.id.tv_title_msg).lineCount
                      if(!StringUtils.isEmpty(newsItem.ext.imageUrl)){
                          if(titleLines<=1) {
                              findChildView<TextView>(R.id.tv_desc_msg).maxLines =2
                              findChildView<TextView>(R.id.tv_desc_msg).ellipsize =TextUtils.TruncateAt.END
                          }else {
                              findChildView<TextView>(R.id.tv_desc_msg).maxLines =1
                              findChildView<TextView>(R.id.tv_desc_msg).ellipsize =TextUtils.TruncateAt.END
                          }
                      }else{
                          findChildView<TextView>(R.id.tv_desc_msg).maxLines =2
                          findChildView<TextView>(R.id.tv_desc_msg).ellipsize =TextUtils.TruncateAt.END
                      }

                        findChildView<TextView>(R.id.tv_desc_msg).text = newsItem.messageContent
                        // A readStatus of exactly "0" selects the colour named Read; any other
                        // value, including null, selects the Unread one.
                        findChildView<TextView>(R.id.tv_desc_msg).setTextColor(if (newsItem.readStatus == "0") colorDescriptionRead else colorDescriptionUnread)

                        // Runs once per bind; returning true lets this frame draw.
                        viewTreeObserver.removeOnPreDrawListener(this)
                        return true
                    }
                })
                text = newsItem.messageTitle
                setTextColor(if (newsItem.readStatus == "0") colorTitleRead else colorTitleUnread)
            }

            // Glide still loads even when the icon is hidden. The placeholder, error and fallback
            // images are the same logo, and RoundedCorners(2) rounds the corners by 2 pixels.
            findChildView<RoundedImageView>(R.id.iv_icon_msg).visibility = if(StringUtils.isEmpty(newsItem.ext.imageUrl)) View.GONE else View.VISIBLE
            val cornerOptions = RequestOptions().transform(RoundedCorners(2)).placeholder(R.mipmap.home_default_banner_logo)
                .error(R.mipmap.home_default_banner_logo).fallback(R.mipmap.home_default_banner_logo)
            Glide.with(itemView.context)
                .load(newsItem.ext.imageUrl)
                .apply(cornerOptions)
                .into(findChildView<RoundedImageView>(R.id.iv_icon_msg))

        }

        /**
         * Each holder builds this cache lazily. A lookup that returns null is not kept, so it is
         * retried on the next call.
         */
        private val viewCache by lazy { hashMapOf<Int, View?>() }
        fun <T : View?> findChildView(id: Int): T {
            var view = viewCache[id]
            if (null == view) {
                view = itemView.findViewById<T>(id)
                viewCache[id] = view
            }
            // This is an unchecked cast; asking for the wrong view type fails only where the
            // result is used.
            return view as T
        }
    }


    /**
     * Rows of this kind have no click handler; they only show the time and the content in a read
     * or unread colour.
     */
    class NewsOnlyShowHolder constructor(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {

        fun bindNews(newsItem: PushMessageBean) {

            val colorRead=Color.parseColor("#5D667A")
            val colorUnread=Color.parseColor("#C6C9D0")
            findChildView<TextView>(R.id.tv_time_only_show).text = DateUtil.formatSmartShort(newsItem.createTime)
            findChildView<TextView>(R.id.tv_content_only_show).apply {
                text = newsItem.messageContent
                setTextColor(if (newsItem.readStatus == "0") colorRead else colorUnread)
            }
        }

        private val viewCache by lazy { hashMapOf<Int, View?>() }
        fun <T : View?> findChildView(id: Int): T {
            var view = viewCache[id]
            if (null == view) {
                view = itemView.findViewById<T>(id)
                viewCache[id] = view
            }
            return view as T
        }
    }

    /**
     * The footer holder has no fields of its own; its text and colours are set in
     * onBindViewHolder.
     */
    class FootHolder constructor(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer{

    }



    /**
     * Without a listener set, message clicks are ignored.
     */
    private fun dispatchItemClick(bean: PushMessageBean) {
        listener?.onMessageClick(bean)
    }

    interface MessageCenterListener {
        fun onMessageClick(bean: PushMessageBean)
    }

}

/*
 * Binds SongInfo rows of an audio list with title, duration, date and play count. For the song
 * that MusicManager reports as current, while playback is not idle, the row swaps its info block
 * for a seek-bar block. The play icon and progress are read from the shared MusicManager singleton
 * at bind time, so a row changes only when the adapter rebinds it. When a seek-bar drag ends, the
 * progress goes to seekListener, which the owner must assign first.
 */
package com.mt.trader.app.module.headline.publisher

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.nortevio.ytxinformation.datetime.DateFormatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzx.starrysky.manager.MusicManager
import com.lzx.starrysky.model.SongInfo
import com.mt.trader.app.R
import com.mt.trader.app.module.headline.publisher.audio.AudioBannerStore
import com.mt.trader.app.util.NumberFormatter
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView

import java.text.SimpleDateFormat
import java.util.TimeZone

open class PublisherMomentAudioAdapter() : BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_publisher_audio_list, emptyList()) {

    override fun convert(helper: BaseViewHolder, item: SongInfo) {
        val itemView = helper.itemView
        val context = itemView.context
        // Makes taps on rl_root_view reach the base adapter's child-click listener instead of a
        // plain item click.
        helper.addOnClickListener(R.id.rl_root_view)
        val tvTitle: TextView = helper.getView(com.mt.trade.ib.R.id.tv_title)
        tvTitle.typeface =
                AutoFontTextView.createTypeface(
                        context,
                        AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular]
                                ?: "")
        helper.setText(com.mt.trade.ib.R.id.tv_title, item.songName)
        // Formats the millisecond duration as a UTC time, so 125000 becomes "02:05". Hours are
        // dropped, so 3725000 also shows "02:05".
        helper.setText(R.id.tv_duration, SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(item.duration))
        helper.setText(com.nortevio.ytxinformation.R.id.tv_date, DateFormatUtils.formatSmartDateTime(item.publishTime.toLong()))
        helper.setText(R.id.tv_play_count, NumberFormatter.formatLargeNumber(item.playCount.toLong()).toString())

        val audioManager = MusicManager.getInstance()
        // Only when both sameAudio and !isStop hold is progress shown and info hidden; a current
        // but idle track looks like any other row.
        val sameAudio = audioManager.isCurrMusicIsPlayingMusic(item.songId)
        val isStop = audioManager.isIdea
        helper.getView<View>(R.id.ll_info).visibility = if (sameAudio && !isStop) View.GONE else View.VISIBLE
        helper.getView<View>(R.id.ll_progress).visibility = if (sameAudio && !isStop) View.VISIBLE else View.GONE

        // Play icon by default; state 3 selects the playing icon and 6 the loading icon, and any
        // other state keeps play.
        var icon: Int =R.drawable.icon_audio_play
        if (sameAudio) {
            when (audioManager.state) {
                3 -> icon = R.drawable.icon_audio_playing
                6 -> icon = R.drawable.icon_audio_loading
            }

            // Prefers the item's own duration over the player's. With item 0 and player 90000, the
            // max is 90000; if neither is positive, the max is 0.
            val duration = when {
                item.duration > 0 -> item.duration
                audioManager.duration > 0 -> audioManager.duration
                else -> 0L
            }

            // A zero or negative player position is shown as 0.
            val current = when {
                audioManager.playingPosition > 0 -> audioManager.playingPosition
                else -> 0L
            }
            helper.setMax(R.id.seek_bar, duration.toInt())
            helper.setProgress(R.id.seek_bar, current.toInt())
            helper.setText(R.id.tv_current_time, AudioBannerStore.formatDuration(current))
            helper.setText(R.id.tv_total_time, AudioBannerStore.formatDuration(duration))
            helper.setImageResource(R.id.iv_status, icon)

        } else {
            helper.setImageResource(R.id.iv_status, icon)
        }
        // Rows are recycled, so each bind replaces the listener. Seek-bar progress uses the same
        // units as duration.
        helper.getView<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                SensorsDataHelper.SensorsDataBuilder("NativeAppClick")
                    .withElementContent("hold_drag_player")
                    .track()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeking only when the drag ends gives one seek per drag rather than one per
                // progress step.
                seekListener(seekBar.progress)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

        })
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)

    }

    /**
     * Must be set before any drag can end, or the drag end throws.
     */
    lateinit var seekListener: (Int) -> Unit

}

/*
 * Five share-card tiers, each bundling the side icons, name colour, header image and title icon.
 * ProfitLossItemView.setupWithLevel reads these to restyle the card.
 */
package com.mt.trader.app.module.quote.share

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.mt.trader.app.R

/**
 * Every constructor argument is an Android resource id, checked by the annotations at compile
 * time.
 */
enum class ProfitLossLevel(
        @DrawableRes val leftIconRes: Int,
        @DrawableRes val rightIconRes: Int,
        @ColorRes val colorRes: Int,
        @DrawableRes val headIconRes: Int,
        @DrawableRes val titleIconRes: Int
) {

    HIGHEST(R.drawable.icon_pl_share_left_highest,
            R.drawable.icon_pl_share_right_highest,
            R.color.profit_loss_highest_color,
            R.drawable.icon_pl_share_head_highest,
            R.drawable.icon_pl_share_title_highest),
    /**
     * HIGH and MEDIUM share icons, colour and header, and differ only in titleIconRes.
     */
    HIGH(R.drawable.icon_pl_share_left_medium,
            R.drawable.icon_pl_share_right_medium,
            R.color.profit_loss_medium_color,
            R.drawable.icon_pl_share_head_medium,
            R.drawable.icon_pl_share_title_high),
    MEDIUM(R.drawable.icon_pl_share_left_medium,
            R.drawable.icon_pl_share_right_medium,
            R.color.profit_loss_medium_color,
            R.drawable.icon_pl_share_head_medium,
            R.drawable.icon_pl_share_title_medium),
    /**
     * LOW and LOWEST also differ only in their title icon.
     */
    LOW(R.drawable.icon_pl_share_left_lowest,
            R.drawable.icon_pl_share_right_lowest,
            R.color.profit_loss_lowest_color,
            R.drawable.icon_pl_share_head_lowest,
            R.drawable.icon_pl_share_title_low),
    LOWEST(R.drawable.icon_pl_share_left_lowest,
            R.drawable.icon_pl_share_right_lowest,
            R.color.profit_loss_lowest_color,
            R.drawable.icon_pl_share_head_lowest,
            R.drawable.icon_pl_share_title_lowest)
}

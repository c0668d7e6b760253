/*
 * Lets a winner's prize travel in a Parcel, for example inside an Intent or Bundle, through a
 * hand-written Parcelable. writeToParcel writes the four strings in field order, and CREATOR reads
 * them back in that same order. Adding, removing or reordering a field therefore means changing
 * both sides together.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The prize of a promotion's winner: what it is, its picture, and where and until when the winner
 * enters the shipping address.
 */
data class ShoppingLiveSessionIoPromotionWinnerDataRewardResult(
    val giveawayName: String?,
    val giveawayImageUrl: String?,
    val shipmentInputUrl: String?,
    val shipmentInputDeadline: String?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString accepts null and readString returns it, so missing values survive the round
        // trip.
        out.writeString(giveawayName)
        out.writeString(giveawayImageUrl)
        out.writeString(shipmentInputUrl)
        out.writeString(shipmentInputDeadline)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShoppingLiveSessionIoPromotionWinnerDataRewardResult> =
            object : Parcelable.Creator<ShoppingLiveSessionIoPromotionWinnerDataRewardResult> {
                override fun createFromParcel(parcel: Parcel) = ShoppingLiveSessionIoPromotionWinnerDataRewardResult(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )

                override fun newArray(size: Int): Array<ShoppingLiveSessionIoPromotionWinnerDataRewardResult?> = arrayOfNulls(size)
            }
    }
}

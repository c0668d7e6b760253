/*
 * Holds the nullable outcome of a short-clip reward action, uses payPoint and ended to decide
 * whether the event resets or shows a finished popup, and passes between components as a
 * Parcelable. Each nullable number, flag and enum is written as a presence int (0 for null, 1 for
 * set) followed by its value. Strings go straight through Parcel's own null handling.
 * createFromParcel must read fields in exactly the order writeToParcel writes them, or every later
 * field shifts.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ShortClipRewardResult(
    val userActionType: ShortClipUserActionType?,
    val payPoint: Int?,
    val maxPayPoint: Int?,
    val maximum: Boolean?,
    val title: String?,
    val historyLinkUrl: String?,
    val detailLinkUrl: String?,
    val received: Boolean?,
    val ended: Boolean?, //종료된 이벤트인지 체크하는 필드
    val durationTimeInSeconds: Int?,
) : Parcelable {
    /**
     * A null ended counts as not finished.
     */
    fun isEventFinished(): Boolean = ended == true
    /**
     * A null payPoint is not equal to 0, so it counts as a participant.
     */
    fun isNotParticipant(): Boolean = payPoint?.toInt() == 0

    /**
     * For example, ended=false and payPoint=0 gives true; once ended is true, both this and the
     * popup check are false.
     */
    fun isResetEvent(): Boolean = !isEventFinished() && isNotParticipant()

    /**
     * True when the event is not ended and payPoint is null or nonzero, so it is never true at the
     * same time as isResetEvent.
     */
    fun isShowRewardsEventFinishedPopup(): Boolean = !isEventFinished() && !isNotParticipant()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShortClipRewardResult> = object : Parcelable.Creator<ShortClipRewardResult> {
            override fun createFromParcel(parcel: Parcel) : ShortClipRewardResult = ShortClipRewardResult(
                if (parcel.readInt() == 0) null else ShortClipUserActionType.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun newArray(size: Int): Array<ShortClipRewardResult?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.userActionType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(this.userActionType.name)
        }
        if (this.payPoint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.payPoint)
        }
        if (this.maxPayPoint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.maxPayPoint)
        }
        if (this.maximum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.maximum == true) 1 else 0)
        }
        parcel.writeString(this.title)
        parcel.writeString(this.historyLinkUrl)
        parcel.writeString(this.detailLinkUrl)
        if (this.received == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.received == true) 1 else 0)
        }
        if (this.ended == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.ended == true) 1 else 0)
        }
        if (this.durationTimeInSeconds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.durationTimeInSeconds)
        }
    }
}

package com.navercorp.android.selective.livecommerceviewer.ui.live

import android.os.Parcel
import android.os.Parcelable
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveSessionIoPromotionWinnerDataRewardResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import kotlinx.parcelize.parcelableCreator
import parcel.ParcelableModel

@ParcelableModel
public class ShoppingLiveViewerPromotionWinnerData constructor(
    val userData: ShoppingLiveViewerUserResult?,
    val reward: ShoppingLiveSessionIoPromotionWinnerDataRewardResult?,
    val winnerResultMessage: String?,
    val clickAction: ((String?, IntArray) -> Unit)? = null
) : Parcelable {

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
     * For example, if the object will include a file descriptor in the output of writeToParcel,
     * the return value of this method must include the CONTENTS_FILE_DESCRIPTOR bit.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable object instance.
     */
    public override fun describeContents(): Int {
        // No file descriptors are written, so no special content bits are reported.
        return 0
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [PARCELABLE_WRITE_RETURN_VALUE].
     */
    public override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable nested object is preceded by an int flag: 1 when present, 0 when null.
        // createFromParcel reads that flag before deciding whether to read the object. Both sides
        // must therefore keep the same field order: userData, reward, winnerResultMessage,
        // clickAction.
        userData?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }

        reward?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }

        out.writeString(winnerResultMessage)
        // clickAction is written with Java serialization when it can be serialized, otherwise as
        // null. A null value round-trips as null.
        out.writeSerializable(serializableClickAction())
    }

    private fun serializableClickAction(): Serializable? {
        val action = clickAction as? Serializable ?: return null
        return runCatching { ObjectOutputStream(ByteArrayOutputStream()).use { it.writeObject(action) } }
            .map { action }
            .getOrNull()
    }

    public class Creator : Parcelable.Creator<ShoppingLiveViewerPromotionWinnerData> {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * [Parcelable.writeToParcel].
         *
         * @param parcel The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        override fun createFromParcel(parcel: Parcel): ShoppingLiveViewerPromotionWinnerData {
            // Reads must mirror writeToParcel exactly. A flag of 0 yields null and consumes no
            // further bytes for that field, so the next read starts at the following field.
            val userData = parcel.readInt().let { if (it == 0) null else parcelableCreator<ShoppingLiveViewerUserResult>().createFromParcel(parcel) }
            val reward = parcel.readInt().let { if (it == 0) null else ShoppingLiveSessionIoPromotionWinnerDataRewardResult.CREATOR.createFromParcel(parcel) }
            val winnerResultMessage = parcel.readString()
            // The unchecked cast restores the function type that writeToParcel wrote as
            // Serializable.
            val clickAction = parcel.readSerializable() as ((String?, IntArray) -> Unit)?
            return ShoppingLiveViewerPromotionWinnerData(
                userData = userData,
                reward = reward,
                winnerResultMessage = winnerResultMessage,
                clickAction = clickAction
            )
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        override fun newArray(size: Int): Array<ShoppingLiveViewerPromotionWinnerData?> {
            return arrayOfNulls(size)
        }
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<ShoppingLiveViewerPromotionWinnerData> = Creator()
    }
}

/*
 * Carries a special sale registration result across Android parcels. writeToParcel writes the flag
 * as an int, then the discount rate, then the discount price. CREATOR reads three ints back in
 * that same order, so the writer and the reader must change together.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ClassRetainedMarker

@ClassRetainedMarker
data class ShoppingLiveSpecialSaleRegistrationResult(
    val specialSale: Boolean, //스페셜 할인가 등록 여부
    val discountRate: Int,    //할인율
    val discountPrice: Int,   //할인가
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // The flag is stored as 1 or 0, and createFromParcel treats any nonzero int as true.
        parcel.writeInt(if (specialSale) 1 else 0)
        parcel.writeInt(discountRate)
        parcel.writeInt(discountPrice)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShoppingLiveSpecialSaleRegistrationResult> {
            override fun createFromParcel(parcel: Parcel): ShoppingLiveSpecialSaleRegistrationResult {
                return ShoppingLiveSpecialSaleRegistrationResult(
                    specialSale = parcel.readInt() != 0,
                    discountRate = parcel.readInt(),
                    discountPrice = parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<ShoppingLiveSpecialSaleRegistrationResult?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }
    }
}

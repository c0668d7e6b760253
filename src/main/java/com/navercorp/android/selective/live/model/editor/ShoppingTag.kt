/*
 * Bundles an editor's optional brand, item and place tag lists into one Parcelable. Each list is
 * written and read in a fixed order through its element type's CREATOR.
 */
package com.navercorp.android.selective.live.model.editor

import android.os.Parcel
import android.os.Parcelable

data class ShoppingTag(
    var brandTags: List<BrandTag>? = null,
    var itemTags: List<ItemTag>? = null,
    var placeTags: List<PlaceTag>? = null
) : Parcelable {

    /**
     * Reads the lists in the order writeToParcel writes them; a list written as null comes back
     * null rather than empty.
     */
    constructor(parcel: Parcel) : this(
        brandTags = parcel.createTypedArrayList(BrandTag.CREATOR),
        itemTags = parcel.createTypedArrayList(ItemTag.CREATOR),
        placeTags = parcel.createTypedArrayList(PlaceTag.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeTypedList(brandTags)
            writeTypedList(itemTags)
            writeTypedList(placeTags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ShoppingTag> {
        override fun createFromParcel(parcel: Parcel): ShoppingTag {
            return ShoppingTag(parcel)
        }

        override fun newArray(size: Int): Array<ShoppingTag?> {
            return arrayOfNulls(size)
        }
    }
}

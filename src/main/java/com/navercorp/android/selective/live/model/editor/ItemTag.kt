/*
 * ItemTag is a product tag placed on the editor at a point, and Android can pass it in a Parcel.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, so a change
 * to one needs the same change to the other. Equality and hashing use only the search result's
 * linkUrl, and equalsPoint also compares position.
 */
package com.navercorp.android.selective.live.model.editor

import android.os.Parcel
import android.os.Parcelable
import com.navercorp.android.selective.common.model.Point
import com.navercorp.android.selective.live.model.addproduct.DisplayDuration
import com.navercorp.android.selective.live.model.addproduct.EditorDisplayDuration
import com.navercorp.android.selective.live.model.addproduct.EditorTag
import com.navercorp.android.selective.live.model.addproduct.ItemSearchResult

data class ItemTag @JvmOverloads constructor(
    var itemSearchResult: ItemSearchResult = ItemSearchResult(),
    var id: Long? = null,
    val isSelect: Boolean? = false,
    val productNo: Long? = 0,
    val bridgeLink: String? = "",
    override var point: Point = Point(),
    var editTarget: Boolean = false,
    override var displayDuration: DisplayDuration? = null,
    override var editorDisplayDuration: EditorDisplayDuration? = null
) : EditorTag(itemSearchResult), Parcelable {

    /**
     * A missing itemSearchResult or point comes back as a default instance, and a null isSelect
     * comes back as false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ItemSearchResult::class.java.classLoader) ?: ItemSearchResult(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readParcelable(Point::class.java.classLoader) ?: Point(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(DisplayDuration::class.java.classLoader),
        parcel.readParcelable(EditorDisplayDuration::class.java.classLoader)
    )

    // Starts from a default tag; isSelect, productNo and bridgeLink keep their defaults.
    override fun clone(): ItemTag {
        val tag = ItemTag()
        // References are assigned directly, so the clone and the source share the same
        // itemSearchResult, point and duration objects.
        tag.itemSearchResult = this.itemSearchResult
        tag.id = this.id
        tag.point = this.point
        tag.editTarget = this.editTarget
        tag.displayDuration = this.displayDuration
        tag.editorDisplayDuration = this.editorDisplayDuration
        return tag
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ItemTag) {
            return false
        }
        // Two tags whose linkUrl is null compare equal, and id, point and productNo are ignored.
        return this.itemSearchResult.linkUrl == other.itemSearchResult.linkUrl
    }

    override fun equalsPoint(other: Any?): Boolean {
        if (other !is ItemTag) {
            return false
        }
        // Example: two tags with the same linkUrl at different points are equal but fail
        // equalsPoint.
        return this == other && this.point == other.point
    }

    override fun hashCode(): Int {
        // This matches equals, since it hashes only linkUrl, and a null linkUrl hashes to 0.
        return itemSearchResult.linkUrl?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(itemSearchResult, flags)
        parcel.writeValue(id)
        // A null isSelect is written as 0.
        parcel.writeByte(if (isSelect == true) 1 else 0)
        parcel.writeValue(productNo)
        parcel.writeString(bridgeLink)
        parcel.writeParcelable(point, flags)
        parcel.writeByte(if (editTarget) 1 else 0)
        parcel.writeParcelable(displayDuration, flags)
        parcel.writeParcelable(editorDisplayDuration, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ItemTag> {
        override fun createFromParcel(parcel: Parcel): ItemTag {
            return ItemTag(parcel)
        }

        override fun newArray(size: Int): Array<ItemTag?> {
            return arrayOfNulls(size)
        }
    }
}

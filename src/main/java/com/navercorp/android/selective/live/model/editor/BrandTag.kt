/*
 * Holds a brand chosen from search as an editor tag, with its position and optional display
 * durations, and passes it between Android components as a Parcelable. Equality and hashing use
 * only the brand name, so same-named brands count as duplicates, while equalsPoint also requires
 * the same position. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.navercorp.android.selective.live.model.editor

import android.os.Parcel
import android.os.Parcelable
import com.navercorp.android.selective.common.model.Point
import com.navercorp.android.selective.live.model.addproduct.BrandSearchResult
import com.navercorp.android.selective.live.model.addproduct.DisplayDuration
import com.navercorp.android.selective.live.model.addproduct.EditorDisplayDuration
import com.navercorp.android.selective.live.model.addproduct.EditorTag

data class BrandTag @JvmOverloads constructor(
    var brandSearchResult: BrandSearchResult = BrandSearchResult(),
    var id: Long? = null,
    override var point: Point = Point(),
    override var displayDuration: DisplayDuration? = null,
    override var editorDisplayDuration: EditorDisplayDuration? = null,
) : EditorTag(productResult = brandSearchResult), Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. A missing brand result or point falls
     * back to a default instance.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(BrandSearchResult::class.java.classLoader) ?: BrandSearchResult(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readParcelable(Point::class.java.classLoader) ?: Point(),
        parcel.readParcelable(DisplayDuration::class.java.classLoader),
        parcel.readParcelable(EditorDisplayDuration::class.java.classLoader),
    ) {
    }

    override fun clone(): BrandTag {
        // Builds a default tag and then assigns the same field references to it.
        val clone = BrandTag()
        clone.brandSearchResult = brandSearchResult
        clone.id = id
        clone.point = point
        clone.displayDuration = displayDuration
        clone.editorDisplayDuration = editorDisplayDuration
        return clone
    }

    /**
     * 브랜드 명으로 중복 체크
     */
    override fun equals(other: Any?): Boolean {
        if (other is BrandTag) {
            // Tags with the same brand name are equal even if their id, point or durations differ.
            return brandSearchResult.name == other.brandSearchResult.name
        }
        return false
    }

    override fun equalsPoint(other: Any?): Boolean {
        if (other is BrandTag) {
            return this == other && this.point == other.point
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashes the name only, so it stays consistent with equals.
        return brandSearchResult.name.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(brandSearchResult, flags)
        // writeValue stores a null id as null.
        parcel.writeValue(id)
        parcel.writeParcelable(point, flags)
        parcel.writeParcelable(displayDuration, flags)
        parcel.writeParcelable(editorDisplayDuration, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires the creator to be reachable as a static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<BrandTag> {
        override fun createFromParcel(parcel: Parcel): BrandTag {
            return BrandTag(parcel)
        }

        override fun newArray(size: Int): Array<BrandTag?> {
            return arrayOfNulls(size)
        }
    }
}
